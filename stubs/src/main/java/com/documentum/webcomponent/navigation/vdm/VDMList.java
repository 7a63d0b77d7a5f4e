/* Stand-in for the host framework (WDK): the component that lists the structure of a virtual document. */
package com.documentum.webcomponent.navigation.vdm;

import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.formext.component.Component;

public class VDMList extends Component
{
    protected String getStartingFolderPath()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected String stripDocbaseRoot(String path)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected String getObjectIdFromPath(String vdmPath)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected String getVdmNodeIdFromPath(String vdmPath)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected String getCurrentVdmPath()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void setOldVdmPath(String vdmPath)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void setJumpingFolderPath(String folderPath)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void setExitState(int state)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void saveChanges()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void updateVdmTreeGrid(String objectId, String vdmNodeId)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void updateCurrentVdm(String objectId, String vdmPath)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void updateAndViewVDM(IDfSysObject object, String vdmNodeId, String objectId)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void openNonVDMObject(IDfSysObject object, ArgumentList args)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void onVirtualDocumentUpdated()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void onError(DfException e)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
