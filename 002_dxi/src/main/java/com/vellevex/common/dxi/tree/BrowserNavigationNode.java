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

	/**
	 * A component node has no repository data of its own to load: its children are the nodes
	 * added to it.
	 */
	public void getData()
	{
	}

	public boolean mayHaveChildren()
	{
		return hasChild();
	}
}
