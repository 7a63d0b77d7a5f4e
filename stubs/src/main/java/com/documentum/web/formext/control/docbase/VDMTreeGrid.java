/* Stand-in for the host framework (WDK): the grid showing the structure of a virtual document below one of its nodes. */
package com.documentum.web.formext.control.docbase;

import com.documentum.fc.client.IDfVirtualDocument;
import com.documentum.fc.client.IDfVirtualDocumentNode;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.web.form.Control;

public class VDMTreeGrid extends Control
{
    private IDfVirtualDocument m_tree;
    private String m_nodeId;

    public IDfVirtualDocument getVirtualDocumentTree()
    {
        return m_tree;
    }

    public void setVirtualDocumentTree(IDfVirtualDocument tree)
    {
        m_tree = tree;
    }

    /** Shows the structure below the node (null: the root). */
    public void setNodeId(String nodeId)
    {
        m_nodeId = nodeId;
    }

    public IDfVirtualDocumentNode getNode() throws DfException
    {
        return m_nodeId == null ? m_tree.getRootNode() : m_tree.getNodeFromNodeId(new DfId(m_nodeId));
    }
}
