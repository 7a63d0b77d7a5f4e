package com.vellevex.common.dxi.tree;

import java.util.HashSet;

// Keeps a node's expansion state so the subtree can be re-expanded after a collapse
class TreeExpandCollapseData
{
    /**
     * Both stay null until a collapse call fills them; onExpandEx reads both.
     */
    public TreeNode   m_ExpandedRootNode;
    public HashSet    m_ExpandedNodeIdsSet;

    TreeExpandCollapseData()
    {
      m_ExpandedRootNode = null;
      m_ExpandedNodeIdsSet = null;
    }
}
