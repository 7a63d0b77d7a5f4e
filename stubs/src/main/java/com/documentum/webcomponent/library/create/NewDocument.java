/*
 * Stand-in for the host framework (WDK): the component that creates a new document, with its type, format and
 * template, in the folder of its "objectId" argument. The page posts the fields objectName, formatList and
 * templateList (under the control element names, as render shows them); the type is the one the DocbaseObject
 * control holds (dm_document until set). The component's config may name a <default_format>.
 */
package com.documentum.webcomponent.library.create;

import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfUtil;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.form.Control;
import com.documentum.web.form.control.StringInputControl;
import com.documentum.web.form.control.databound.DataDropDownList;
import com.documentum.web.form.control.databound.TableResultSet;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.control.docbase.DocbaseObject;
import com.documentum.web.util.DfcUtils;

import standin.host.Host;

public class NewDocument extends Component
{
    private String m_folderId;
    private String m_newObjectId;

    public void onInit(ArgumentList args)
    {
        super.onInit(args);
        m_folderId = args.get("objectId");
        getControl("objectName", StringInputControl.class);
        getControl("formatList", DataDropDownList.class);
        getControl("templateList", DataDropDownList.class);
        getDocbaseObjectControl(true);
    }

    /** The id of the object made by createNewObject, null before. */
    public String getNewObjectId()
    {
        return m_newObjectId;
    }

    public String getNewType()
    {
        String type = getDocbaseObjectControl(true).getType();
        return type == null || type.isEmpty() ? "dm_document" : type;
    }

    public boolean isFormatAndTemplateSupplied()
    {
        return !value("formatList").isEmpty() && !value("templateList").isEmpty();
    }

    /** Creates the object from the posted fields, with the template's content when a format and template are given. */
    public boolean createNewObject()
    {
        for (Control control : getControls())
            control.updateStateFromRequest();
        try
        {
            boolean content = isFormatAndTemplateSupplied();
            m_newObjectId = Host.repository().createDocument(m_folderId, value("objectName"), getNewType(),
                    content ? value("formatList") : "", content ? Host.repository().content(value("templateList")) : null,
                    Host.userName());
            return true;
        }
        catch (DfException e)
        {
            Host.emit("error new document: " + e.getMessage());
            return false;
        }
    }

    /** Discards the new object, when there is one. */
    public void onCancelChanges(IDfSessionManager sessionManager)
    {
        try
        {
            if (m_newObjectId != null)
                Host.repository().destroy(m_newObjectId);
            m_newObjectId = null;
        }
        catch (DfException e)
        {
            Host.emit("error cancel new document: " + e.getMessage());
        }
    }

    protected DocbaseObject getDocbaseObjectControl(boolean create)
    {
        return (DocbaseObject) (create ? getControl("docbaseObj", DocbaseObject.class) : getControl("docbaseObj"));
    }

    /** Presets of attribute values are not kept by the stand-in: nothing to attach. */
    protected void attachAutoAttributesPresetItem(Object presetItem)
    {
    }

    /** Lists the templates of the type in that format under /Templates; the first one is selected. */
    private void setupTemplateList(String type, String format)
    {
        TableResultSet templates = new TableResultSet(new String[] {"r_object_id", "object_name"});
        IDfQuery query = DfcUtils.getClientX().getQuery();
        query.setDQL("SELECT r_object_id, object_name FROM dm_sysobject WHERE FOLDER('/Templates', DESCEND) AND r_object_type = '"
                + DfUtil.escapeQuotedString(type) + "' AND a_content_type = '" + DfUtil.escapeQuotedString(format)
                + "' ORDER BY object_name");
        try
        {
            IDfCollection rows = query.execute(getDfSession(), IDfQuery.DF_READ_QUERY);
            while (rows.next())
                templates.add(new String[] {rows.getString("r_object_id"), rows.getString("object_name")});
            rows.close();
        }
        catch (DfException e)
        {
            throw new WrapperRuntimeException(e);
        }
        DataDropDownList list = (DataDropDownList) getControl("templateList");
        list.getDataProvider().setScrollableResultSet(templates);
        list.setValue(list.getOptions().isEmpty() ? "" : ((String[]) list.getOptions().get(0))[0]);
    }

    private String getConfigDefaultFormat()
    {
        return lookupString("default_format");
    }

    /** Draws the page: the type, the name field and the format and template lists. */
    public void onRender()
    {
        StringBuilder html = new StringBuilder("<div type='" + getNewType() + "'><input name='"
                + getControl("objectName").getElementName() + "' value='" + value("objectName") + "'>");
        for (String name : new String[] {"formatList", "templateList"})
        {
            DataDropDownList list = (DataDropDownList) getControl(name);
            html.append("<select name='").append(list.getElementName()).append(list.isEnabled() ? "'>" : "' disabled>");
            for (Object option : list.getOptions())
            {
                String[] row = (String[]) option;
                html.append("<option value='").append(row[0]).append(row[0].equals(value(name)) ? "' selected>" : "'>")
                        .append(row[1]).append("</option>");
            }
            html.append("</select>");
        }
        Host.emit("html " + html.append("</div>"));
    }

    private String value(String controlName)
    {
        String value = ((StringInputControl) getControl(controlName)).getValue();
        return value == null ? "" : value;
    }
}
