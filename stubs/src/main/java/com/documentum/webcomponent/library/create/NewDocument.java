/* Stand-in for the host framework (WDK): the component that creates a new document, with its type, format and template. */
package com.documentum.webcomponent.library.create;

import com.documentum.fc.client.IDfSessionManager;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.control.docbase.DocbaseObject;

public class NewDocument extends Component
{
    public String getNewObjectId()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public String getNewType()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public boolean isFormatAndTemplateSupplied()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Creates the object from the component's input; true when it was created. */
    public boolean createNewObject()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Discards the uncommitted new object through the session manager. */
    public void onCancelChanges(IDfSessionManager sessionManager)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected DocbaseObject getDocbaseObjectControl(boolean create)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void attachAutoAttributesPresetItem(Object presetItem)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    private void setupTemplateList(String type, String format)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    private String getConfigDefaultFormat()
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
