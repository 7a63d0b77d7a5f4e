package com.vellevex.common.dxi.tree;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.formext.docbase.FolderUtil;
import com.documentum.web.formext.session.SessionManagerHttpBinding;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
	public class NodeWrapper
	{
		private final String m_strCompId;
		private final String m_strIcon;
		private final String m_strLabel;
		private final String m_strHandlerClass;

		NodeWrapper(String strCompId, String strIcon, String strLabel, String strHandlerClass)
		{
			m_strCompId = strCompId;
			m_strIcon = strIcon;
			m_strLabel = strLabel;
			m_strHandlerClass = strHandlerClass;
		}

		/**
		 * Creates the node, without a parent, with the handler class's constructor of a
		 * DocbaseFolderTreeNode (tree, id, icon, label, type, docbase, parent) or of a
		 * BrowserNavigationNode (tree, id, icon, label, docbase, parent). The cabinets node's id
		 * is "/<docbase>", every other node's id is its component id.
		 */
		public TreeNode createBrowserNode(String strDocbase) throws Exception
		{
			String strId = m_strCompId.equalsIgnoreCase(BrowserTree.CABINETS_NODE) ? "/" + strDocbase : m_strCompId;
			String strIcon = m_strIcon != null && m_strIcon.length() != 0 ? m_strIcon : getIconFolder() + ICON_CABINET;
			Class handler = m_strHandlerClass == null || m_strHandlerClass.length() == 0
					? BrowserNavigationNode.class : Class.forName(m_strHandlerClass);
			Constructor[] constructors = handler.getConstructors();
			for (int i = 0; i < constructors.length; i++)
			{
				if (constructors[i].getParameterTypes().length == 7)
					return (TreeNode) constructors[i].newInstance(new Object[] {WebTopBrowserTree.this,
							strId, strIcon, m_strLabel, null, strDocbase, null});
				if (constructors[i].getParameterTypes().length == 6)
					return (TreeNode) constructors[i].newInstance(new Object[] {WebTopBrowserTree.this,
							strId, strIcon, m_strLabel, strDocbase, null});
			}
			throw new IllegalArgumentException("No tree node constructor in " + handler.getName());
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

	/**
	 * Registers a node below the root. The start page is not kept: nothing here opens it.
	 */
	public void registerTopLevelNode(String strCompId, String strStartPage, String strIcon,
			String strLabel, String strHandlerClass)
	{
		m_topLevelNodes.put(strCompId, new NodeWrapper(strCompId, strIcon, strLabel, strHandlerClass));
	}

	/**
	 * Registers a node below the node of the current docbase. A node registered again for the
	 * same component replaces the earlier one.
	 */
	public void registerDocbaseLevelNode(String strCompId, String strStartPage, String strIcon,
			String strLabel, String strHandlerClass)
	{
		String strDocbase = SessionManagerHttpBinding.getCurrentDocbase();
		Map nodes = (Map) m_docbaseLevelNodes.get(strDocbase);
		if (nodes == null)
		{
			nodes = new LinkedHashMap();
			m_docbaseLevelNodes.put(strDocbase, nodes);
		}
		nodes.put(strCompId, new NodeWrapper(strCompId, strIcon, strLabel, strHandlerClass));
	}

	public boolean hasDocbaseLevelNodeRegistered(String strDocbase)
	{
		return m_docbaseLevelNodes.containsKey(strDocbase);
	}

	/**
	 * The NodeWrappers registered for the docbase, or null when its configuration was not read.
	 */
	public Iterator getDocbaseLevelNodes(String strDocbase)
	{
		Map nodes = (Map) m_docbaseLevelNodes.get(strDocbase);
		return nodes == null ? null : nodes.values().iterator();
	}

	public void buildComponentRootId(String strDocbase, String strComponentId, StringBuffer buf)
	{
		buf.append(BrowserTree.ID_DCTM_ROOT).append('.').append(strDocbase).append('.').append(strComponentId);
	}

	public void buildDocbaseRootId(String strDocbase, StringBuffer buf)
	{
		buildComponentRootId(strDocbase, "/" + strDocbase, buf);
	}

	/**
	 * Builds the tree on first use, with the icons and the old value that a folder tree's onInit
	 * sets up: the "_ROOT" node, the node of the current docbase and the top-level nodes. Then
	 * expands the tree along the id and selects the node.
	 */
	public void setSelectedId(String strUniqueId)
	{
		if (m_rootNode == null)
		{
			m_strIconDocbase = getIconFolder() + ICON_DOCBASE;
			m_strIconCabinet = getIconFolder() + ICON_CABINET;
			m_strIconCabinetOpen = getIconFolder() + "t_dm_cabinet_open_16.gif";
			m_strIconFolder = getIconFolder() + "t_dm_folder_16.gif";
			m_strIconFolderOpen = getIconFolder() + "t_dm_folder_open_16.gif";
			m_rootNode = new BrowserNavigationNode(this, BrowserTree.ID_DCTM_ROOT,
					getIconFolder() + ICON_DOCBASE, m_strRootNLS, null, null);
			setValue(m_rootNode.getUniqueId());
			updateOldValue();
			String strDocbase = SessionManagerHttpBinding.getCurrentDocbase();
			if (strDocbase != null)
				new DocbaseNavigationNode(this, strDocbase, getIconFolder() + ICON_DOCBASE, strDocbase,
						strDocbase, m_rootNode);
			for (Iterator it = m_topLevelNodes.values().iterator(); it.hasNext(); )
			{
				try
				{
					m_rootNode.addChild(((NodeWrapper) it.next()).createBrowserNode(null));
				}
				catch (Exception e)
				{
					throw new WrapperRuntimeException("Cannot create a top-level node", e);
				}
			}
		}
		super.setSelectedId(strUniqueId);
	}

	/**
	 * Reloads the docbase node's subtree, or only the component node's subtree, keeping the
	 * expanded nodes and the selection, a selected structure node "vdoc:<object id>" (which no
	 * reload creates) included. A docbase or component not in the tree is left alone.
	 */
	public void refresh(String strDocbase, String strComponentId)
	{
		StringBuffer id = new StringBuffer(128);
		if (strComponentId == null)
			id.append(BrowserTree.ID_DCTM_ROOT).append('.').append(strDocbase);
		else
			buildComponentRootId(strDocbase, strComponentId, id);
		TreeNode node = getNodeWithId(id.toString());
		if (node != null)
		{
			String strSelectedId = getSelectedId();
			TreeNode selected = getSelectedNode();
			String strVdocParentId = selected != null && selected.getId().startsWith(VDOC_PREFIX)
					? selected.getParent().getUniqueId() : null;
			List expandedIds = new ArrayList();
			for (Iterator it = getAllNodes(); it.hasNext(); )
			{
				TreeNode expanded = (TreeNode) it.next();
				if (expanded.getNodeState() == TreeNode.STATE_EXPANDED)
					expandedIds.add(expanded.getUniqueId());
			}
			onExpandEx(this, null, onCollapseEx2(this, node));
			// Parents come before their children in the list, so each is loaded before its children
			// are looked up.
			for (Iterator it = expandedIds.iterator(); it.hasNext(); )
			{
				TreeNode expanded = getNodeWithId((String) it.next());
				if (expanded == null)
					continue;
				if (expanded.getNodeState() == TreeNode.STATE_COLLAPSEDNODATA)
					expanded.getData();
				expanded.expandNode();
			}
			TreeNode parent = strVdocParentId == null ? null : getNodeWithId(strVdocParentId);
			if (parent != null && getChildNodeWithId(selected.getId(), parent) == null)
				parent.addChild(selected);
			setSelectedId(strSelectedId);
		}
	}

	/**
	 * Reloads the docbase node's children after a login to the docbase and selects its first
	 * child. False when the tree has no node for the docbase or the node has no children.
	 */
	public boolean refreshDocbaseSubTree(String strDocbase)
	{
		TreeNode node = getChildNodeWithId(strDocbase, null);
		if (node == null || node == m_rootNode)
			return false;
		node.getData();
		node.expandNode();
		if (!node.hasChild())
			return false;
		setValue(((TreeNode) node.getChildren().next()).getUniqueId());
		return true;
	}

	/**
	 * Selects the node of the object below the component node (the cabinets node when none is
	 * given), along the object's primary folder path. A virtual document is selected as its
	 * structure node "vdoc:<object id>", which is added below its folder. Nothing in the project
	 * gives the data argument a meaning, so it is not used.
	 */
	public void selectNodeFromObjectId(String strComponentId, String strObjectId, String strData)
	{
		String strDocbase = SessionManagerHttpBinding.getCurrentDocbase();
		StringBuffer id = new StringBuffer(128);
		buildComponentRootId(strDocbase, strComponentId != null ? strComponentId : "/" + strDocbase, id);
		String strPath = FolderUtil.getPrimaryFolderPath(strObjectId, false);
		String strIds = strPath == null ? null : FolderUtil.getFolderIdsFromPath(strPath);
		if (strIds != null)
			id.append('.').append(strIds);

		IDfSessionManager sessionManager = SessionManagerHttpBinding.getSessionManager();
		IDfSession dfSession = null;
		String strNodeId = strObjectId;
		try
		{
			dfSession = sessionManager.getSession(strDocbase);
			IDfSysObject sysObject = (IDfSysObject) dfSession.getObject(new DfId(strObjectId));
			if (sysObject.isVirtualDocument())
			{
				strNodeId = VDOC_PREFIX + strObjectId;
				super.setSelectedId(id.toString());
				TreeNode parent = getNodeWithId(id.toString());
				if (parent != null && getChildNodeWithId(strNodeId, parent) == null)
					new BrowserNavigationNode(this, strNodeId, getIconFolder() + ICON_VDOC,
							sysObject.getObjectName(), strDocbase, parent);
			}
		}
		catch (DfException e)
		{
			throw new WrapperRuntimeException("Cannot read object " + strObjectId, e);
		}
		finally
		{
			if (dfSession != null)
				sessionManager.release(dfSession);
		}
		setSelectedId(id.append('.').append(strNodeId).toString());
	}

	/**
	 * Selects the node of the dot-separated object ids below the component node: the cabinets
	 * node when no component is given, the component node itself when no ids are given.
	 */
	public void selectNodeFromAbsolutePath(String strDocbase, String strComponentId, String strObjectIds)
	{
		StringBuffer id = new StringBuffer(128);
		buildComponentRootId(strDocbase, strComponentId != null ? strComponentId : "/" + strDocbase, id);
		if (strObjectIds != null && strObjectIds.length() != 0)
			id.append('.').append(strObjectIds);
		setSelectedId(id.toString());
	}

	/**
	 * Nothing refocuses this tree on one node, so the whole tree is always shown.
	 */
	public void undoTreeRefocus()
	{
	}

	/**
	 * Node ids do not change, as this tree is never refocused.
	 */
	public String getOriginalNodeIdForFocusedNode(String strUniqueId)
	{
		return strUniqueId;
	}

	private static final String ICON_DOCBASE = "t_docbase_16.gif";
	private static final String ICON_CABINET = "t_dm_cabinet_16.gif";
	private static final String ICON_VDOC = "t_vdoc_16.gif";
	private static final String VDOC_PREFIX = "vdoc:";

	private String m_strRootNLS = null;
	private String m_strFoldersNLS = null;
	private final Map m_topLevelNodes = new LinkedHashMap();
	/** docbase name to its NodeWrappers by component id */
	private final Map m_docbaseLevelNodes = new HashMap();
}
