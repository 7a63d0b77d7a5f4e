package com.vellevex.common.dxi.tree;

/**
 * The node of a configured browser-tree component: its id is the component id, and it carries the
 * component's icon and label.
 */
public class BrowserNavigationNode extends DocbaseFolderTreeNode
{
	public BrowserNavigationNode(WebTopBrowserTree tree, String strId, String strIcon,
			String strLabel, String strDocbase, TreeNode parent)
	{
		super(tree, strId, strIcon, strLabel, null, strDocbase, parent);
	}

	public void getData()
	{
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean mayHaveChildren()
	{
		throw new UnsupportedOperationException("not yet written");
	}
}
