/*
 * Extends the content import container so that the files to import come from a comma-separated
 * path list passed as the filePathListString argument instead of from the upload request. onInit
 * parses that argument and removes it before base initialization; getUploadedFilesFromRequest
 * turns each path into an ImportFile with a directory flag and parent path;
 * initContainedComponents then builds one argument list per file for the contained import
 * components and makes the first current. OLE scanning is offered as a checkbox on the container
 * but set off in every contained component's arguments.
 */
package com.vellevex.wt.dxi.component.importconent;

import com.documentum.web.common.AcsService;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.form.Control;
import com.documentum.web.form.control.Checkbox;
import com.documentum.web.form.control.Panel;
import com.documentum.web.form.control.fileselector.FileSelector;
import com.documentum.web.formext.docbase.VdmUtil;
import com.documentum.webcomponent.library.contenttransfer.importcontent.ImportContentContainer;
import com.vellevex.common.dxi.util.DXIDebug;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.collections.set.ListOrderedSet;

public class UcfImportContainer extends ImportContentContainer
{	
    private static final String CONTROL_OLE_SCAN_ENABLE = "oleScanEnable";
    /**
     * Entries of filePathListString split at commas, in order; null until an init sees the
     * argument.
     */
    private String[] filePathList;    

    private void initFromArgs(ArgumentList args) {
        String filePathListString = args.get("filePathListString");

        if (filePathListString != null)
        {
            // String.split drops trailing empty strings, so 'a,b,' yields two entries.
            this.filePathList = filePathListString.split(",");
        }

        // Removed so later readers of these arguments do not see the list; initContainedComponents
        // strips it from the contained-component arguments too.
        args.remove("filePathListString");
    }
	
    @Override
    public void onInit(ArgumentList args) {

        // use the filePathListString once to set the files, then mask it
	this.initFromArgs(args);
	
        // Runs after the list is parsed, so filePathList is set for any later call to
        // getUploadedFilesFromRequest.
        super.onInit(args);
        initOkButtonControl();
        initOLEScanPanel();
    }
	
    @Override
    protected void setFilesToImport(Collection files) 
    { 	
        super.setFilesToImport(files);
    } 	
	
    /**
     * Debug listing of each entry's fields; every element must be an ImportFile or the cast fails.
     */
    private void dumpFiles(Collection files)
    {
        System.out.println("UcfImportContainer::dumpFiles");
        Object[] importFiles = files.toArray();
        System.out.println(importFiles.length);
        for(int idx = 0;idx < importFiles.length;idx++)
        {
            ImportFile importFile = (ImportFile)importFiles[idx];
            System.out.println("FileName -- " + importFile.getFileName());
            System.out.println("FilePath -- " + importFile.getFilePath());
            System.out.println("Format -- " + importFile.getFormat());
            System.out.println("LocalFilePath -- " + importFile.getLocalFilePath());
            System.out.println("ParentPath -- " + importFile.getParentPath());
            System.out.println("isDirectory -- " + importFile.isDirectory());
        }
    }
	
    public void onOk(Control button, ArgumentList args)
    {
        if(DXIDebug._DEBUG)
            System.out.println("UcfImportContainer::onOK");

        super.onOk(button, args);
    }

    protected Collection getUploadedFilesFromRequest()
    {
        if(DXIDebug._DEBUG)
            System.out.println("UcfImportContainer::getUploadedFilesFromRequest");

        // Keeps the paths in insertion order while dropping an entry equal to one already added,
        // as ImportFile defines equality.
        Set set = ListOrderedSet.decorate(new HashSet()); 
        
        for (int idx = 0; idx < this.filePathList.length; idx++)
        {
            String s = this.filePathList[idx];
            // An empty entry, from an empty argument or two adjacent commas, names no file.
            if (s.length() == 0)
                continue;
            
            // Only backslashes count as separators; a path with forward slashes only is treated as
            // a file with no parent path.
            int idxOfLastSlash = s.lastIndexOf("\\");
            int idxOfDblSlash= s.indexOf("\\\\");

            // import a file or a directory
            boolean isDirectory = (idxOfLastSlash == s.length()-1);

            // a directory ends with a slash; cut at the double slash if present, else at the last slash
            if ( isDirectory)
            {
                // For C:\base\\sub\ the cut at the double slash leaves C:\base; for C:\docs\sub\
                // the cut at the last slash leaves C:\docs\sub.
                if(idxOfDblSlash > 0)
                {
                    s = s.substring(0, idxOfDblSlash); 
                }
                else
                {
                    s = s.substring(0, idxOfLastSlash); 
                }
            }
            
            // Taken on the cut string, so a directory's parent is the folder above it:
            // C:\docs\sub\ gets parent C:\docs.
            int parentDirSlash = s.lastIndexOf("\\");
            
            // Stays empty for any path containing a double slash, and when the only slash is at
            // index 0 or there is none, as for a.txt.
            String parentPath ="";

            // without a double slash, the parent is everything before the last slash
            if(idxOfDblSlash < 0 && parentDirSlash > 0)
            {
                parentPath = s.substring(0, parentDirSlash); 
            }
            
            ImportFile importFile = new ImportFile(null,s,null,parentPath,isDirectory, null,null);
            set.add(importFile);
        }
        
        if(DXIDebug._DEBUG)
            dumpFiles(set);
            
        return set;
    }
    
    @Override
    protected void initContainedComponents() 
    {
        if(DXIDebug._DEBUG)
            System.out.println("UcfImportContainer::initContainedComponents");
	
        Collection filesToImport = getFilesToImport();
        // One argument list per file, in the collection's iteration order.
        ArgumentList[] containedComponentsArgs = new ArgumentList[filesToImport.size()];
        ArgumentList compArgs = getContainedComponentArgs();
        compArgs.remove("filePathListString");

        if(DXIDebug._DEBUG)
            System.out.println(compArgs);
	
        int i = 0;
	
        ArgumentList args;
        String customImportComponent = null;
        for(Iterator iter = filesToImport.iterator(); iter.hasNext();)
        {
            // Each file starts from a fresh copy of the shared contained arguments, so per-file
            // values never carry over to the next file.
            args = new ArgumentList(compArgs);
            Object o = iter.next();
            customImportComponent =null;
		
            if(o instanceof ImportFile)
            {
                ImportFile ifile = (ImportFile)o;
                if(ifile.getFilePath() != null)
                    args.add("filenameWithPath", ifile.getFilePath());

                if(ifile.getLocalFilePath() != null)
                    args.add("localFilePath", ifile.getLocalFilePath());
		    
                if(ifile.getParentPath() != null)
                    args.add("parentPath", ifile.getParentPath());
	
                args.add("isDirectory", String.valueOf(ifile.isDirectory()));
                if(ifile.getAttributes() != null && !ifile.getAttributes().isEmpty())
                    args.add("defaultAttributesValues", ArgumentList.encode(ifile.getAttributes()));
		    
                if(ifile.getFormat() != null)
                    args.add("format", ifile.getFormat());
                // Directories never get a custom import component; a file may get one chosen from
                // its format and path.
                if(!ifile.isDirectory())
                    customImportComponent = getCustomImportComponent(ifile.getFormat(), ifile.getFilePath());
            } 
            else
            {
                // Entries that are not ImportFile objects use their string form as the file path,
                // with no format.
                customImportComponent = getCustomImportComponent(null,o.toString());
                args.add("filenameWithPath", o.toString());
            }

            if (customImportComponent!=null)
            {
                // The custom component replaces the one named by the 'component' argument for this
                // file only.
                args.replace("component",customImportComponent);
            }

            // Each contained component gets OLE scanning off, whatever the container's checkbox
            // shows.
            args.add(CONTROL_OLE_SCAN_ENABLE,"false");
            containedComponentsArgs[i] = args;
            i++;
        }

        // The argument array must be set before super.initContainedComponents builds the
        // components from it; the first component is then made current.
        setContainedComponentsArgs(containedComponentsArgs);
        super.initContainedComponents();
        setCurrentComponent(0);
    }	
	
    protected FileSelector getFileselectorControl(boolean create)
    {
        return (FileSelector)(create ? getControl("fileselector", FileSelector.class) : getControl("fileselector"));
    }	
    
    private void initOkButtonControl()
    {
        AcsService acsService = AcsService.getInstance();
        // The OK button starts disabled whenever the ACS service reports that the default BOCS
        // write mode can be overridden.
        if(acsService.canOverrideDefaultBocsWriteMode())
            getOkButtonControl(true).setEnabled(false);
    }
    
    protected void initOLEScanPanel()
    {
        boolean bOLEScanSupported = VdmUtil.isOLEScanSupported();

        // Without OLE scan support the whole panel is hidden and the checkbox keeps its state.
        if (bOLEScanSupported == false)
        {
            getControl("oleScanPanel", Panel.class).setVisible(false);
            return;
        }

        Checkbox chkOLEScan = (Checkbox)getControl(CONTROL_OLE_SCAN_ENABLE, Checkbox.class);

        chkOLEScan.setValue(VdmUtil.getOLEScanPreference());
    }
    
    protected boolean getOLEScanEnableFromRequest()
    {
        boolean bOLEScanEnable = false;
        // Looked up without creating it; when no such control exists, the result is false.
        Checkbox chkOLEScan = (Checkbox)getControl(CONTROL_OLE_SCAN_ENABLE);

        if (chkOLEScan!=null)
        {
            bOLEScanEnable = chkOLEScan.getValue();
        }

        return bOLEScanEnable;
    }
    
}
