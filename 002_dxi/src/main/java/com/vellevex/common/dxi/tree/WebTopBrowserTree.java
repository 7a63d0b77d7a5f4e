package com.vellevex.common.dxi.tree;

import java.util.Iterator;

/**
 * The browser tree control: a docbase folder tree under a "_ROOT" node, with the top-level and
 * docbase-level nodes that the browser tree component registers from its configuration. Node ids
 * are "_ROOT.<docbase>.<component>.<object ids>"; the cabinets node's id is "/<docbase>".
 */
public class WebTopBrowserTree extends DocbaseFolderTree
{
	/**
	 * A registered node definition, which creates the node of its component for a docbase.
	 */
	public static class NodeWrapper
	{
		public TreeNode createBrowserNode(String strDocbase)
		{
		throw new UnsupportedOperationException("not yet written");
		}
	}

	public WebTopBrowserTree()
	{
	}

	public void setRootNLS(String strRootNLS)
	{
		m_strRootNLS = strRootNLS;
	}

	public void setFoldersNLS(String strFoldersNLS)
	{
		m_strFoldersNLS = strFoldersNLS;
	}

	public void registerTopLevelNode(String strCompId, String strStartPage, String strIcon,
			String strLabel, String strHandlerClass)
	{
		throw new UnsupportedOperationException("not yet written");
	}

	public void registerDocbaseLevelNode(String strCompId, String strStartPage, String strIcon,
			String strLabel, String strHandlerClass)
	{
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean hasDocbaseLevelNodeRegistered(String strDocbase)
	{
		throw new UnsupportedOperationException("not yet written");
	}

	public Iterator getDocbaseLevelNodes(String strDocbase)
	{
		throw new UnsupportedOperationException("not yet written");
	}

	public void buildComponentRootId(String strDocbase, String strComponentId, StringBuffer buf)
	{
		throw new UnsupportedOperationException("not yet written");
	}

	public void buildDocbaseRootId(String strDocbase, StringBuffer buf)
	{
		throw new UnsupportedOperationException("not yet written");
	}

	public void refresh(String strDocbase, String strComponentId)
	{
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean refreshDocbaseSubTree(String strDocbase)
	{
		throw new UnsupportedOperationException("not yet written");
	}

	public void selectNodeFromObjectId(String strComponentId, String strObjectId, String strData)
	{
		throw new UnsupportedOperationException("not yet written");
	}

	public void selectNodeFromAbsolutePath(String strDocbase, String strComponentId, String strObjectIds)
	{
		throw new UnsupportedOperationException("not yet written");
	}

	public void undoTreeRefocus()
	{
		throw new UnsupportedOperationException("not yet written");
	}

	public String getOriginalNodeIdForFocusedNode(String strUniqueId)
	{
		throw new UnsupportedOperationException("not yet written");
	}

	private String m_strRootNLS = null;
	private String m_strFoldersNLS = null;
}
