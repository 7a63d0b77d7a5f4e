/*
 * Stand-in for the host framework (WDK): the container that imports files of the client (this
 * machine; client paths may use backslashes), one contained component a file. The files are the
 * request's "file" parameters unless a subclass gives them; each contained component (the
 * "component" argument, else the stock "import") opens with its file's arguments. On OK each
 * file becomes a document (format from the arguments, else from its extension) and each
 * directory a folder, in the "objectId" folder or in the folder made for its parent directory;
 * the container returns with "newObjectIds" (a list) and "success".
 */
package com.documentum.webcomponent.library.contenttransfer.importcontent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.documentum.fc.common.DfException;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.form.Control;
import com.documentum.web.form.control.Button;
import com.documentum.web.formext.component.Component;

import standin.host.Host;
import standin.repo.Repository;

public class ImportContentContainer extends Component
{
    /** A file or directory to import. */
    public static class ImportFile
    {
        private final String m_fileName;
        private final String m_filePath;
        private final String m_format;
        private final String m_parentPath;
        private final boolean m_isDirectory;
        private final String m_localFilePath;
        private final Map m_attributes;

        public ImportFile(String fileName, String filePath, String format, String parentPath, boolean isDirectory,
                          String localFilePath, Map attributes)
        {
            m_fileName = fileName;
            m_filePath = filePath;
            m_format = format;
            m_parentPath = parentPath;
            m_isDirectory = isDirectory;
            m_localFilePath = localFilePath;
            m_attributes = attributes;
        }

        public String getFileName()
        {
            return m_fileName;
        }

        public String getFilePath()
        {
            return m_filePath;
        }

        public String getFormat()
        {
            return m_format;
        }

        public String getParentPath()
        {
            return m_parentPath;
        }

        public boolean isDirectory()
        {
            return m_isDirectory;
        }

        public String getLocalFilePath()
        {
            return m_localFilePath;
        }

        /** Attribute values the imported object gets. */
        public Map getAttributes()
        {
            return m_attributes;
        }

        public boolean equals(Object o)
        {
            if (!(o instanceof ImportFile))
                return false;
            ImportFile f = (ImportFile) o;
            return m_isDirectory == f.m_isDirectory && Objects.equals(m_fileName, f.m_fileName)
                    && Objects.equals(m_filePath, f.m_filePath) && Objects.equals(m_format, f.m_format)
                    && Objects.equals(m_parentPath, f.m_parentPath) && Objects.equals(m_localFilePath, f.m_localFilePath)
                    && Objects.equals(m_attributes, f.m_attributes);
        }

        public int hashCode()
        {
            return Objects.hash(m_fileName, m_filePath, m_format, m_parentPath, m_isDirectory, m_localFilePath, m_attributes);
        }
    }

    private Collection m_files = List.of();
    private ArgumentList[] m_containedArgs;
    private final List<Component> m_contained = new ArrayList<>();

    public void onInit(ArgumentList args)
    {
        super.onInit(args);
        setFilesToImport(getUploadedFilesFromRequest());
        initContainedComponents();
    }

    protected Collection getUploadedFilesFromRequest()
    {
        List<ImportFile> files = new ArrayList<>();
        String[] paths = Host.request().getParameterValues("file");
        for (String path : paths == null ? new String[0] : paths)
        {
            Path file = clientFile(path);
            files.add(new ImportFile(String.valueOf(file.getFileName()), path, null,
                    file.getParent() == null ? "" : file.getParent().toString(), Files.isDirectory(file), null, null));
        }
        return files;
    }

    public void onOk(Control button, ArgumentList args)
    {
        try
        {
            Repository repository = Host.repository();
            Map<String, String> folders = new HashMap<>();
            ArrayList<String> newObjectIds = new ArrayList<>();
            for (Component component : m_contained)
            {
                ArgumentList fileArgs = component.getInitArgs();
                String path = fileArgs.get("filenameWithPath");
                String name = clientFile(path).getFileName().toString();
                String folderId = folders.getOrDefault(fileArgs.get("parentPath"), getInitArgs().get("objectId"));
                String id;
                if (Boolean.parseBoolean(fileArgs.get("isDirectory")))
                    folders.put(path, id = repository.createFolder(folderId, name, "dm_folder", Host.userName()));
                else
                {
                    String local = fileArgs.get("localFilePath");
                    String format = fileArgs.get("format") != null ? fileArgs.get("format") : formatOf(path);
                    id = repository.createDocument(folderId, name, "dm_document", format,
                            Files.readAllBytes(clientFile(local != null ? local : path)), Host.userName());
                }
                newObjectIds.add(id);
            }
            setReturnValue("newObjectIds", newObjectIds);
            setReturnValue("success", "true");
            setComponentReturn();
        }
        catch (DfException | IOException e)
        {
            Host.emit("error import: " + e);
        }
    }

    protected void setFilesToImport(Collection files)
    {
        m_files = files;
    }

    protected Collection getFilesToImport()
    {
        return m_files;
    }

    /** Creates the contained components from their argument sets, by default one a file with its path. */
    protected void initContainedComponents()
    {
        if (m_containedArgs == null)
        {
            List<ArgumentList> list = new ArrayList<>();
            for (Object o : m_files)
            {
                ArgumentList args = getContainedComponentArgs();
                args.add("filenameWithPath", ((ImportFile) o).getFilePath());
                args.add("parentPath", ((ImportFile) o).getParentPath());
                args.add("isDirectory", String.valueOf(((ImportFile) o).isDirectory()));
                list.add(args);
            }
            m_containedArgs = list.toArray(new ArgumentList[0]);
        }
        String componentId = getInitArgs().get("component") != null ? getInitArgs().get("component") : "import";
        for (ArgumentList args : m_containedArgs)
        {
            Component component = Host.create(args.get("component") != null ? args.get("component") : componentId,
                    getContext(), this, this);
            component.onInit(args);
            m_contained.add(component);
        }
    }

    /** The arguments every contained component gets: the container's "componentArgs". */
    protected ArgumentList getContainedComponentArgs()
    {
        return ArgumentList.decode(getInitArgs().get("componentArgs"));
    }

    protected void setContainedComponentsArgs(ArgumentList[] args)
    {
        m_containedArgs = args;
    }

    /** Pages are not drawn here, so there is no shown component to switch. */
    protected void setCurrentComponent(int index)
    {
    }

    /** The import component the definition names for the file's format (<customimport format="...">id</customimport>), or null. */
    protected String getCustomImportComponent(String format, String filePath)
    {
        try
        {
            return lookupString("customimport[format=" + (format != null ? format : formatOf(filePath)) + "]");
        }
        catch (DfException e)
        {
            return null;
        }
    }

    protected Control getOkButtonControl(boolean create)
    {
        return create ? getControl("ok", Button.class) : getControl("ok");
    }

    /** The format of the file's extension, or null. */
    private static String formatOf(String path) throws DfException
    {
        String name = clientFile(path).getFileName().toString();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : Host.repository().formatOfExtension(name.substring(dot + 1));
    }

    /** A client path, backslashes allowed, as a file of this machine. */
    private static Path clientFile(String path)
    {
        return Paths.get(path.replace('\\', '/'));
    }
}
