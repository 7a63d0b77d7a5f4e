/*
 * Extends the new-document component so that choosing an object type rebuilds the format list from
 * the formats of content stored under /Templates for that type, then refreshes the template list.
 * onSelectType calls updateFormatCombo, which queries the repository, passes the rows through a
 * configured format filter, and fills, selects and enables or disables the formatList control. The
 * base class's private setupTemplateList and getConfigDefaultFormat are reached through
 * invokePrivateMethod, which calls them by reflection. The format list must be filled before the
 * template list is set up, since the template setup takes the format list's selected value.
 */
package com.vellevex.wt.dxi.component.create;

import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.form.control.databound.DataDropDownList;
import com.documentum.web.form.control.databound.TableResultSet;
import com.documentum.web.formext.config.Context;
import com.documentum.web.formext.control.docbase.DocbaseObject;
import com.documentum.web.preset.Entry;
import com.documentum.web.preset.FormatSelector;
import com.documentum.web.util.DfcUtils;
import com.vellevex.common.dxi.util.DXIDebug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NewDocument2 extends com.documentum.webcomponent.library.create.NewDocument
{

 
	
    public void onSelectType(DataDropDownList typeList, ArgumentList arg)
    {
    	DataDropDownList formatList = (DataDropDownList)getControl("formatList", DataDropDownList.class);
       String strType = typeList.getValue();
        updateFormatCombo(strType);
        // Template setup is skipped only when the list holds exactly one option and the selected
        // value is empty, for example just the empty 'none' row; with two rows, or one non-empty
        // format selected, templates are listed for that type and format.
        if(formatList != null && (formatList.getOptions().size() != 1 || !formatList.getValue().equals("")))
        {
        	Object[] args = {strType, formatList.getValue()};
        	// setupTemplateList is private in the base class, so it is called by reflection; the
        	// args must match its (type, format) parameters in that order.
        	invokePrivateMethod(this, com.documentum.webcomponent.library.create.NewDocument.class, "setupTemplateList", args);        	
        }
        attachAutoAttributesPresetItem(null);
    }

    private void updateFormatCombo(String strSelectedType)
    {
    	if( DXIDebug._DEBUG)
    	{
    		System.out.println("updateFormatCombo");
    	}
    	
    	DataDropDownList formatList = (DataDropDownList)getControl("formatList", DataDropDownList.class);
    	if(formatList == null)
            return;
        TableResultSet formatResultSet = new TableResultSet(new String[] {
            "name", "description"
        });
        // Fallback selection used when the configured default format is not among the listed
        // formats; it stays empty, selecting the 'none' row, unless no-content is disallowed.
        String strIndirectlySelectableFormat = "";
        boolean validateConfigDefaultFormat = false;
        
        
        // Reads the base class's default format by reflection; a null result never equals a format
        // name, so no default is then applied.
        String strConfigDefaultFormat = (String)invokePrivateMethod(this, com.documentum.webcomponent.library.create.NewDocument.class, "getConfigDefaultFormat", new Object[0]);
  
        if(strSelectedType != null && strSelectedType.length() > 0)
        {
            // Looked up without creating it; when present, it gets the selected type, which the
            // base class uses as the type of the new object.
            DocbaseObject docbaseObj = this.getDocbaseObjectControl(false);
            if(docbaseObj != null)
                docbaseObj.setType(strSelectedType);
            // Lists visible formats used by content of objects of exactly this type under
            // /Templates and its subfolders, ordered by description.
            StringBuffer sbFormatQuery = new StringBuffer(280);
            sbFormatQuery.append("SELECT name, description FROM dm_format WHERE name IN (");
            sbFormatQuery.append("SELECT a_content_type FROM dm_sysobject WHERE FOLDER('/Templates', DESCEND) AND r_object_type ");
            sbFormatQuery.append("= '");
            // quotes are doubled so the type name stays inside the DQL string literal
            sbFormatQuery.append(strSelectedType.replace("'", "''"));
            sbFormatQuery.append("'");
            sbFormatQuery.append(") AND is_hidden=0 ORDER BY description");
            IDfCollection iCollection = null;
            IDfQuery query = DfcUtils.getClientX().getQuery();
            query.setDQL(sbFormatQuery.toString());
            String strName = null;
            String strDescription = null;
            IDfSession dfSession = null;
            try
            {
                dfSession = getDfSession();
                iCollection = query.execute(dfSession, IDfQuery.DF_READ_QUERY);
                List filterLists = new ArrayList();
                while(iCollection.next()) 
                {
                    strName = iCollection.getString("name");
                    strDescription = iCollection.getString("description");
                    Entry entry = new Entry(strName, strDescription);
                    filterLists.add(entry);
                }
                // The filter config is resolved in a copy of the component context that carries
                // the selected type, so the filter can differ per type.
                Context context = new Context(getContext());
                context.set("type", strSelectedType);
                FormatSelector formatSelector = new FormatSelector(getConfigBasePath(), "format_filter", context);
                formatSelector.setDefaultList(filterLists);

                filterLists = formatSelector.getSelection();
                String allowNoContentValue = formatSelector.getAllowNoContentNode();
                // Any value other than a case-insensitive 'false', including null, adds an
                // empty-valued 'none' row at the top of the list.
                if(allowNoContentValue != null && !allowNoContentValue.equalsIgnoreCase("false"))
                    formatResultSet.add(new String[] {
                        "", getString("MSG_NONE_FORMAT")
                    });
                for(Entry entry : (List<Entry>)filterLists)
                {
                    String strFormatName = entry.getName();
                    String strFormatDesc = entry.getDescription();
                    // Only when no-content is disallowed, exactly as 'false', does the first
                    // filtered format become the fallback selection.
                    if("".equals(strIndirectlySelectableFormat) && "false".equals(allowNoContentValue))
                        strIndirectlySelectableFormat = strFormatName;
                    // Only the first match of the configured default is recorded; it then wins
                    // over the fallback at the selection step below.
                    if(!validateConfigDefaultFormat && strFormatName.equals(strConfigDefaultFormat))
                    {
                        strIndirectlySelectableFormat = strName;
                        validateConfigDefaultFormat = true;
                    }
                    formatResultSet.add(new String[] {
                        strFormatName, strFormatDesc
                    });
                }
    
            }
            catch(DfException e)
            {
                // Query failures surface as an unchecked exception carrying the localized message.
                throw new WrapperRuntimeException(getString("MSG_FORMAT_QUERY_FAILED"), e);
            }
            finally
            {
            // The collection is closed whether or not the query succeeded; an error while closing
            // is ignored.
            try
            {
                if(iCollection != null)
                {
                    iCollection.close();
                    iCollection = null;
                }
            }
            catch(DfException dfe) { }
            }
        }
        // With a null or empty type nothing is queried, so the list gets an empty result set, the
        // empty value and is disabled below.
        formatList.getDataProvider().setScrollableResultSet(formatResultSet);
        if(validateConfigDefaultFormat)
            formatList.setValue(strConfigDefaultFormat);
        else
            formatList.setValue(strIndirectlySelectableFormat);
        // One row or none leaves no real choice: for example only the 'none' row, or a single
        // format with no-content disallowed, disables the list.
        if(formatResultSet.getResultsCount() <= 1)
            formatList.setEnabled(false);
        else
            formatList.setEnabled(true);
    }
    
	/**
	 * Searches only the methods declared by klass itself, not inherited ones, and invokes the
	 * first one with a matching name on o; overloads are not told apart by parameters.
	 */
	public static Object invokePrivateMethod(Object o, Class klass,
			String methodName, Object[] params) {
		Method[] methods = klass.getDeclaredMethods();
		for (int i = 0; i < methods.length; ++i) {
			if (methodName.equals(methods[i].getName())) {
				try {
					methods[i].setAccessible(true);
					// Returns the method's result, or null for a void method; an argument mismatch
					// throws IllegalArgumentException, which is not caught here.
					return methods[i].invoke(o, params);
				} catch (IllegalAccessException ex) {
				      // Access or target failures are only printed; the loop goes on to any later
				      // same-named method and otherwise ends at the 'not found' message and null.
				      System.out.println("IllegalAccessException accessing "
				      + methodName);
				} catch (InvocationTargetException ite) {
				     System.out.println("InvocationTargetException accessing "
				      + methodName);
				}
			}
		}
		System.out.println("Method '" + methodName + "' not found");
		return null;
	}	
}
