/* Stand-in for the host framework (WDK): virtual-document helpers and the parts of a tree node id ("vdoc:..."). */
package com.documentum.web.formext.docbase;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfVirtualDocument;
import com.documentum.fc.client.IDfVirtualDocumentNode;
import com.documentum.fc.common.DfException;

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

    public static boolean updateVirtualDocumentIfNeeded(IDfSession session, IDfVirtualDocumentNode node) throws DfException
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
