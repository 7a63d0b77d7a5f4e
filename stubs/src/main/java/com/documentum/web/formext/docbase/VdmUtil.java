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

    public static boolean updateVirtualDocumentIfNeeded(IDfSession session, IDfVirtualDocumentNode node) throws DfException
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
