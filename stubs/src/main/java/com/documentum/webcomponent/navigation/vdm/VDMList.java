/*
 * Stand-in for the host framework (WDK): the component that lists the structure of a virtual
 * document. It opens on "objectId" from the folder holding it (the starting folder); its path is
 * that folder's path, then the names of the virtual documents opened down the structure, and its
 * grid "vdmgrid" shows the components of the current one. When drawn, a list that is leaving
 * (exit state 2) navigates to the jumping folder instead.
 */
package com.documentum.webcomponent.navigation.vdm;

import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.formext.action.ActionService;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.control.docbase.VDMTreeGrid;
import com.documentum.web.formext.docbase.FolderUtil;
import com.documentum.web.formext.docbase.VdmStore;
import com.documentum.web.formext.docbase.VdmUtil;
import com.documentum.web.util.SafeHTMLString;

import standin.host.Host;
import standin.repo.VirtualDocument;

public class VDMList extends Component
{
    private String m_startingFolderPath;
    private String m_currentVdmPath;
    private String m_currentVdmId;
    private String m_oldVdmPath;
    private String m_jumpingFolderPath;
    private int m_exitState;

    public void onInit(ArgumentList args)
    {
        super.onInit(args);
        String objectId = args.get("objectId");
        try
        {
            m_startingFolderPath = FolderUtil.getPrimaryFolderPath(objectId, false);
            grid().setVirtualDocumentTree(VdmStore.getInstance().get(getDfSession(), objectId, true));
            updateCurrentVdm(objectId, name(objectId));
        }
        catch (DfException e)
        {
            onError(e);
        }
    }

    public void onRender()
    {
        super.onRender();
        if (m_exitState == 2)
        {
            navigateToFolderPath(m_jumpingFolderPath);
            return;
        }
        try
        {
            StringBuilder html = new StringBuilder("<vdmlist path='").append(SafeHTMLString.escapeAttribute(m_currentVdmPath))
                    .append("' objectId='").append(m_currentVdmId).append("'>");
            for (VirtualDocument.Node child : ((VirtualDocument.Node) grid().getNode()).getChildren())
                html.append("<node id='").append(child.getId().getId()).append("' objectId='").append(child.getObjectId())
                        .append("'>").append(SafeHTMLString.escapeText(name(child.getObjectId()))).append("</node>");
            Host.emit("html " + html.append("</vdmlist>"));
        }
        catch (DfException e)
        {
            onError(e);
        }
    }

    protected String getStartingFolderPath()
    {
        return m_startingFolderPath;
    }

    /** A breadcrumb path "/<docbase>/Cabinet/..." without its docbase: "/Cabinet/..."; "" for the docbase alone. */
    protected String stripDocbaseRoot(String path)
    {
        int slash = path == null || path.length() < 2 ? -1 : path.indexOf('/', 1);
        return slash == -1 ? "" : path.substring(slash);
    }

    protected String getObjectIdFromPath(String vdmPath)
    {
        VirtualDocument.Node node = nodeOfPath(vdmPath);
        return node == null ? null : node.getObjectId();
    }

    protected String getVdmNodeIdFromPath(String vdmPath)
    {
        VirtualDocument.Node node = nodeOfPath(vdmPath);
        return node == null ? null : node.getId().getId();
    }

    protected String getCurrentVdmPath()
    {
        return m_currentVdmPath;
    }

    protected void setOldVdmPath(String vdmPath)
    {
        m_oldVdmPath = vdmPath;
    }

    protected void setJumpingFolderPath(String folderPath)
    {
        m_jumpingFolderPath = folderPath;
    }

    protected void setExitState(int state)
    {
        m_exitState = state;
    }

    /** Structure changes go straight to the repository, so none are left pending here. */
    protected void saveChanges()
    {
    }

    protected void updateVdmTreeGrid(String objectId, String vdmNodeId)
    {
        grid().setNodeId(vdmNodeId);
    }

    /** The current virtual document and its path below the starting folder. */
    protected void updateCurrentVdm(String objectId, String vdmPath)
    {
        m_currentVdmId = objectId;
        m_currentVdmPath = m_startingFolderPath + "/" + vdmPath;
    }

    /** Opens a virtual document of the structure: its node, or the shown component bound to it. */
    protected void updateAndViewVDM(IDfSysObject object, String vdmNodeId, String objectId) throws DfException
    {
        VirtualDocument.Node node = null;
        if (vdmNodeId != null)
            node = (VirtualDocument.Node) grid().getVirtualDocumentTree().getNodeFromNodeId(new DfId(vdmNodeId));
        else
            for (VirtualDocument.Node child : ((VirtualDocument.Node) grid().getNode()).getChildren())
                if (node == null && child.getObjectId().equals(objectId))
                    node = child;
        if (node == null)
            throw new DfException("no component " + objectId + " in " + m_currentVdmPath);
        if (VdmUtil.updateVirtualDocumentIfNeeded(getDfSession(), node))
            onVirtualDocumentUpdated();
        setOldVdmPath(m_currentVdmPath);
        updateVdmTreeGrid(objectId, node.getId().getId());
        updateCurrentVdm(objectId, m_currentVdmPath.substring(m_startingFolderPath.length() + 1) + "/" + object.getObjectName());
    }

    protected void openNonVDMObject(IDfSysObject object, ArgumentList args)
    {
        ActionService.execute("view", args, getContext(), this, null);
    }

    /** The grid takes the virtual document as the store now holds it. */
    protected void onVirtualDocumentUpdated()
    {
        try
        {
            String rootId = grid().getVirtualDocumentTree().getRootNode().getId().getId();
            grid().setVirtualDocumentTree(VdmStore.getInstance().get(getDfSession(), rootId, true));
        }
        catch (DfException e)
        {
            onError(e);
        }
    }

    protected void onError(DfException e)
    {
        Host.emit("error " + e.getMessage());
    }

    protected void navigateToFolderPath(String folderPath)
    {
        ArgumentList args = new ArgumentList();
        args.add("folderPath", folderPath);
        setComponentJump("objectlist", args, getContext());
    }

    private VDMTreeGrid grid()
    {
        return (VDMTreeGrid) getControl("vdmgrid", VDMTreeGrid.class);
    }

    private String name(String objectId) throws DfException
    {
        return ((IDfSysObject) getDfSession().getObject(new DfId(objectId))).getObjectName();
    }

    /** The node of a path below the starting folder: the root's name, then the names of components. */
    private VirtualDocument.Node nodeOfPath(String vdmPath)
    {
        try
        {
            String[] names = vdmPath.split("/");
            VirtualDocument.Node node = (VirtualDocument.Node) grid().getVirtualDocumentTree().getRootNode();
            if (!name(node.getObjectId()).equals(names[0]))
                return null;
            for (int i = 1; node != null && i < names.length; i++)
            {
                VirtualDocument.Node next = null;
                for (VirtualDocument.Node child : node.getChildren())
                    if (next == null && name(child.getObjectId()).equals(names[i]))
                        next = child;
                node = next;
            }
            return node;
        }
        catch (DfException e)
        {
            throw new WrapperRuntimeException(e);
        }
    }
}
