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
    /** Scanning Office files for linked objects is the client's work, and the client here has no scanner. */
    public static boolean isOLEScanSupported()
    {
        return false;
    }

    public static boolean getOLEScanPreference()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The root object id of a tree structure node id "vdoc:<root object id>". */
    public static String getRootObjectIdForNode(String nodeId)
    {
        return nodeId.substring(nodeId.indexOf(':') + 1);
    }

    /** The structure node stands for the root node, whose node id is the root object id. */
    public static String getVdmNodeIdForNode(String nodeId)
    {
        return getRootObjectIdForNode(nodeId);
    }

    /** The node id carries no load number. */
    public static String getVdmNumberForNode(String nodeId)
    {
        return null;
    }

    /** The root node is reached through no containment. */
    public static String getRelationshipIdForNode(String nodeId)
    {
        return null;
    }

    /** The repository's node ids (root object id, containment ids) stay the same from one load to the next. */
    public static String mapOldVdmNodeIdToNewVdmNodeId(IDfVirtualDocument vdm, String vdmNodeId, String relationshipId, String vdmNumber) throws DfException
    {
        return vdmNodeId;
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
