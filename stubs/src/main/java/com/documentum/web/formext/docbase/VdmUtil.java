/* Stand-in for the host framework (WDK): virtual-document helpers and the parts of a tree node id ("vdoc:..."). */
package com.documentum.web.formext.docbase;

import java.util.ArrayList;
import java.util.List;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.client.IDfVirtualDocument;
import com.documentum.fc.client.IDfVirtualDocumentNode;
import com.documentum.fc.common.DfException;

import standin.repo.VirtualDocument;

public class VdmUtil
{
    public static boolean isOLEScanSupported()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static boolean getOLEScanPreference()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static String getRootObjectIdForNode(String nodeId)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static String getVdmNodeIdForNode(String nodeId)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static String getVdmNumberForNode(String nodeId)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static String getRelationshipIdForNode(String nodeId)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static String mapOldVdmNodeIdToNewVdmNodeId(IDfVirtualDocument vdm, String vdmNodeId, String relationshipId, String vdmNumber) throws DfException
    {
        throw new UnsupportedOperationException("not yet written");
    }

    /**
     * True when the repository now binds the node's components to other objects than the loaded
     * tree does; the stale tree is then dropped from the VdmStore, to be loaded again.
     */
    public static boolean updateVirtualDocumentIfNeeded(IDfSession session, IDfVirtualDocumentNode node) throws DfException
    {
        IDfVirtualDocumentNode root = node;
        while (root.getParent() != null)
            root = root.getParent();
        IDfVirtualDocument now = ((IDfSysObject) session.getObject(root.getId())).asVirtualDocument(null, false);
        if (componentIds(now.getNodeFromNodeId(node.getId())).equals(componentIds(node)))
            return false;
        VdmStore.getInstance().remove(root.getId().getId());
        return true;
    }

    private static List<String> componentIds(IDfVirtualDocumentNode node)
    {
        List<String> ids = new ArrayList<>();
        for (VirtualDocument.Node child : ((VirtualDocument.Node) node).getChildren())
            ids.add(child.getObjectId());
        return ids;
    }
}
