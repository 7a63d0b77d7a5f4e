/* Stand-in for the host framework (WDK): the container of the new-document component and the tabs that follow it. */
package com.documentum.webcomponent.library.create;

import java.util.ArrayList;

import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.common.DfException;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.form.control.Tab;
import com.documentum.web.formext.component.Component;

public class NewDocContainer extends Component
{
    public boolean canCommitChanges()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public boolean onCommitChanges()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public boolean onCancelChanges()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected boolean validateNameChange()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Cancels the new object when the HTTP session goes away. */
    public void unbound(IDfSessionManager sessionManager)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected Component getContainedComponent()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected ArrayList getContainedComponents()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected ArgumentList getContainedComponentArgs()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void setContainedComponentArgs(ArgumentList args)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void setCurrentComponent(String componentId)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected String getNewComponentName()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void removeFromNameIndex(Component component)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void numberTab(Tab tab, String label, int number)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected String getDetailsMessage(DfException e)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
