package com.vellevex.common.dxi.tree;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.formext.session.SessionManagerHttpBinding;
import com.vellevex.common.dxi.util.DXIDebug;
import com.vellevex.common.dxi.util.Util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class is a customized tree node class, whose leaf node is either a
 * Folder or a Document (including VDM or Simple Document). DQL queries are
 * necessary to read data from repository.
 * 
 */
public class DocbaseFolderTreeNode extends TreeNode {

	// / Node Types
	public final static String TYPE_DOCBASE = "docbase";
	public final static String TYPE_CABINET = "dm_cabinet";
	public final static String TYPE_FOLDER = "dm_folder";
	public final static String TYPE_DOCUMENT = "dm_document";

	/**
	 * These values select how createChildNodes builds each row.
	 */
	private final static int NODE_TYPE_FOLDER = 0;
	private final static int NODE_TYPE_DOC = 1;
	private final static int NODE_TYPE_VDOC = 2;

	// / Lock status flags.
	public final static int UnLocked = 0;
	public final static int LockedByYou = 1;
	public final static int LockedByOthers = 2;

	// / Icon
	public final static String IconUnLocked = ".nolock";
	public final static String IconLockedByYou = ".mylock";
	public final static String IconLockedByOthers = ".yrlock";

	private String m_strType = null;
	private String m_strDocbase = null;
	// / Flag used to control the collapse/expand icon/action for a child node.
	protected boolean m_bMayHaveChildren = true;
	private DocbaseFolderTree m_doctree = null;
	static final String SHOW_MORE_NODEID = "SHOW_MORE_ITEMS_NODE_ID";
	/**
	 * This column list is shared by the document and virtual document queries. addDocChildNodes
	 * reads these columns by name, so the names must stay in step with it.
	 */
	private static final String INTERNAL_ATTRIBUTES = "r_object_id,object_name,r_object_type,r_lock_owner,owner_name,r_link_cnt, r_is_virtual_doc,r_content_size, a_content_type, i_is_reference";

	public DocbaseFolderTreeNode(DocbaseFolderTree doctree, String strId,
			String strIcon, String strLabel, String strType,
			String strDocbase, TreeNode parent) {
		super(doctree,strId, strIcon,strLabel,parent);
		m_doctree = doctree;
		setDocbaseName(strDocbase);
		setType(strType);
	}

	/**
	 * The holder node has no tree and empty fields. It only keeps children until appendChildNodes
	 * moves them onto this node.
	 */
	public DocbaseFolderTreeNode getDummyNode() {
		String strDummy = "";
		return new DocbaseFolderTreeNode(null, strDummy, strDummy, strDummy,
				strDummy, strDummy, null);
	}

	public final void setType(String strType) {
		m_strType = strType;
	}

	public final String getType() {
		return m_strType;
	}

	public final void setDocbaseName(String strDocbase) {
		m_strDocbase = strDocbase;
	}

	public final String getDocbaseName() {
		return m_strDocbase;
	}

	/**
	 * Return TRUE if the object of this node is a Virtual Document.
	 * 
	 * @return TRUE if the object is a Virtual Document. FALSE otherwise.
	 */
	private boolean isParentNodeVDoc() {
		// Any exception, missing ID, missing session or missing object yields false. The session
		// is always released in finally.
		IDfSession dfSession = null;

		IDfSessionManager sessionManager = SessionManagerHttpBinding
				.getSessionManager();
		String strDocbaseName = getDocbaseName();
		String strOriginalDocbase = SessionManagerHttpBinding
				.getCurrentDocbase();
		SessionManagerHttpBinding.setCurrentDocbase(strDocbaseName);

		try {
			String objId = getId();
			if (objId == null) {
				return false;
			}

			// Get session.
			dfSession = sessionManager.getSession(strDocbaseName);
			if (DXIDebug._DEBUG)
				System.out
						.println("isParentNodeVDoc::sessionManager.getSession");
			if (dfSession == null) {
				return false;
			}
			IDfSysObject sysObject = (IDfSysObject) dfSession
					.getObject(new DfId(objId));
			if (sysObject == null) {
				return false;
			}

			return sysObject.isVirtualDocument();
		} catch (DfException e) {
			// ignore
		} finally {
			SessionManagerHttpBinding.setCurrentDocbase(strOriginalDocbase);
			if (dfSession != null) {
				sessionManager.release(dfSession);
			}

			if (DXIDebug._DEBUG)
				System.out
						.println("isParentNodeVDoc::sessionManager.release\n");
		}
		return false;
	}

	/**
	 * Return all the child nodes of this node (can be cabinet, folder or
	 * document)
	 */
	public void getData() {
		String strDql = "";
		// Children are first gathered under two detached holder nodes so folders and documents can
		// be sorted on their own. Folders are always appended before documents.
		DocbaseFolderTreeNode dummyFolderNode = getDummyNode();
		DocbaseFolderTreeNode dummyDocNode = getDummyNode();
		// Get folders/cabinets.
		strDql = getFolderQueryString();
		if (strDql != null && strDql.length() > 0)
			createChildNodes(strDql, dummyFolderNode, NODE_TYPE_FOLDER);

		// Get documents.
		strDql = getDocQueryString();
		if (strDql != null && strDql.length() > 0)
			createChildNodes(strDql, dummyDocNode, NODE_TYPE_DOC);

		// Get virtual documents.
		strDql = getVDocQueryString();
		if (strDql != null && strDql.length() > 0)
			createChildNodes(strDql, dummyDocNode, NODE_TYPE_VDOC);

		// Sort child nodes within each group and then append to real m_children.
		// Children of a virtual document keep the order of the query.
		Util.sortTreeNodeChildren(dummyFolderNode, 0, 1);
		// Only a parent that is not a virtual document gets its document children sorted. A
		// virtual document's children keep the nodesort order of their query.
		if (!isParentNodeVDoc()) {
			Util.sortTreeNodeChildren(dummyDocNode, 0, 1);
		}
		appendChildNodes(dummyFolderNode, dummyDocNode);

	}

	/**
	 * Append the child nodes from the input dummy nodes to the actual child
	 * node.
	 * 
	 * @param dummyFolderNode
	 *            Dummy node of all folde/cabinet nodes
	 * @param dummyDocNode
	 *            Dummy node of all doc/vdoc nodes
	 */
	private void appendChildNodes(DocbaseFolderTreeNode dummyFolderNode,
			DocbaseFolderTreeNode dummyDocNode) {
		Iterator iterChildren = dummyFolderNode.getChildren();
		while (iterChildren.hasNext()) {
			addChild((TreeNode) iterChildren.next());
		}

		iterChildren = dummyDocNode.getChildren();
		while (iterChildren.hasNext()) {
			addChild((TreeNode) iterChildren.next());
		}
	}

	/**
	 * Create all the new child nodes and add them to the given parent node.
	 * Objects that are already children of this node are skipped.
	 * 
	 * @param strDql
	 *            Query String
	 */
	private void createChildNodes(String strDql,
			DocbaseFolderTreeNode parentNode, int nodeType) {
		// IDs of children already on this node are collected so that expanding again adds no
		// duplicates. The check is against this node's children, not against the holder node that
		// was passed in.
		Set existingChildIds = new HashSet(7);
		Iterator iterChildren = getChildren();
		while (iterChildren.hasNext()) {
			TreeNode treeNode = (TreeNode) iterChildren.next();
			existingChildIds.add(treeNode.getId());
		}

		String strDocbaseName = getDocbaseName();
		IDfSessionManager sessionManager = SessionManagerHttpBinding
				.getSessionManager();
		// The current docbase is saved here and put back in the inner finally, so the binding is
		// restored even when the query or the close throws.
		String strOriginalDocbase = SessionManagerHttpBinding
				.getCurrentDocbase();
		SessionManagerHttpBinding.setCurrentDocbase(strDocbaseName);

		IDfSession dfSession = null;
		IDfCollection coll = null;

		try {
			dfSession = sessionManager.getSession(strDocbaseName);

			IDfQuery query = new DfQuery();
			query.setDQL(strDql);

			coll = query.execute(dfSession, IDfQuery.READ_QUERY);
			while (coll.next()) {
				String strId = coll.getString("r_object_id");
				if (!existingChildIds.contains(strId)) {
					// Documents and virtual documents are built the same way. The type only
					// records which query produced the row.
					switch (nodeType) {
					case NODE_TYPE_FOLDER:
						addFolderChildNodes(strId, coll, parentNode);
						break;
					case NODE_TYPE_DOC:
						addDocChildNodes(strId, coll, parentNode, dfSession);
						break;
					case NODE_TYPE_VDOC:
						addDocChildNodes(strId, coll, parentNode, dfSession);
						break;
					}
				}
			}

		} catch (DfException dfe) {
			throw new WrapperRuntimeException("Failed to read child nodes", dfe);
		} finally {
			// The nested finally releases the session and restores the docbase even if closing the
			// collection throws.
			try {
				if (coll != null) {
					coll.close();
				}
			} catch (DfException dfe) {
				throw new WrapperRuntimeException("Failed to close collection", dfe);
			} finally {
				// Release the session and restore the original docbase.
				if (dfSession != null) {
					sessionManager.release(dfSession);
				}
				SessionManagerHttpBinding.setCurrentDocbase(strOriginalDocbase);
			}
		}
	}

	/**
	 * Add a new Folder or Cabinet node as a child to the given parent node.
	 * Eventually, all the new child nodes should be appended to the current
	 * node.
	 * 
	 * @param strId
	 *            ID of Folder or Cabinet
	 * @param coll
	 *            Collection info to construct the new node
	 */
	private void addFolderChildNodes(String strId, IDfCollection coll,
			DocbaseFolderTreeNode parentNode) {
		try {
			// Collected attributes are:
			// r_object_id,object_name,r_object_type,r_link_cnt
			String strName = coll.getString("object_name");
			String strType = coll.getString("r_object_type");
			int nLinkCnt = coll.getInt("r_link_cnt");
			// Depth is counted from the tree's original root. For example, root depth 2 plus this
			// node's depth 3 plus 1 gives 6 for the child.
			int nDepthToUse = m_doctree.getOriginalRootDepth()
			        + getDepth() + 1;
			String strIcon = m_doctree.getIconForDepth(nDepthToUse, strType);
			DocbaseFolderTreeNode node = m_doctree
					.createDocbaseNode(strId, strIcon, strName, strType,
							getDocbaseName(), parentNode);
			// If nothing is linked to it, disable collapse/expand.
			if (nLinkCnt == 0)
				node.setMayHaveChildren(false);

			return;
		} catch (DfException dfe) {
			throw new WrapperRuntimeException("Failed to read child nodes", dfe);
		}
	}

	/**
	 * Add a new Document or VDoc node as a child to the given parent node.
	 * Eventually, all the new child nodes should be appended to the current
	 * node.
	 * 
	 * @param strId
	 *            ID of Document or VDoc
	 * @param coll
	 *            Collection info to construct the new node
	 * @param dfSession
	 *            Session to use
	 */
	private void addDocChildNodes(String strId, IDfCollection coll,
			DocbaseFolderTreeNode parentNode, IDfSession dfSession) {
		try {
			// Collected attributes are:
			// r_object_id,object_name,r_object_type,r_lock_owner,owner_name,r_link_cnt,
			// r_is_virtual_doc,r_content_size, a_content_type, i_is_reference

			String strName = coll.getString("object_name");
			String strType = coll.getString("r_object_type");
			String strLockOwner = coll.getString("r_lock_owner");
			// Content Type
			String strContentType = coll
					.getString("a_content_type");
			// Check if it is VDM.
			int nLinkCnt = coll.getInt("r_link_cnt");
			// A positive r_link_cnt on a document marks it as a virtual document. The same test
			// also decides whether the node can be expanded.
			boolean bIsVDoc = (nLinkCnt > 0);

			// Lock status
			int lockState = UnLocked;
			// A null or empty lock owner means unlocked. Otherwise the owner is compared with the
			// session's login name.
			if (strLockOwner != null && strLockOwner.length() != 0) {
				try {
					if (strLockOwner.equals(dfSession.getLoginUserName()))
						lockState = LockedByYou;
					else
						lockState = LockedByOthers;
				} catch (DfException dfe) {
					throw new WrapperRuntimeException("Failed to get user name", dfe);
				}
			}

			String strTypeIconDir = "/wdk/theme/documentum/icons/type/";
			String strFormatIconDir = "/wdk/theme/documentum/icons/format/";
			String strIcon = "";
			// Icon precedence is virtual document icon, then format icon, then depth-based type
			// icon. For example, content type "xml" gives
			// "/wdk/theme/documentum/icons/format/f_xml_16.gif". A lock suffix is always appended,
			// such as ".nolock".
			if (bIsVDoc)
				strIcon = strTypeIconDir + "t_vdoc_16.gif";
			else if (strContentType != null && strContentType.length() > 0)
				strIcon = strFormatIconDir + "f_" + strContentType
						+ "_16.gif";
			else {
				int nDepthToUse = m_doctree.getOriginalRootDepth()
				        + getDepth() + 1;
				strIcon = m_doctree.getIconForDepth(nDepthToUse, strType);
			}

			// Add locking sign
			switch (lockState) {
			case LockedByYou:
				strIcon += IconLockedByYou;
				break;
			case LockedByOthers:
				strIcon += IconLockedByOthers;
				break;
			case UnLocked:
			default:
				strIcon += IconUnLocked;
				break;
			}

			// Set the attributes (for leaf nodes)
			if (!strId.equalsIgnoreCase(getStrId())) {
				DocbaseFolderTreeNode node = m_doctree
						.createDocbaseNode(strId, strIcon, strName, strType,
								getDocbaseName(), parentNode);
				node.setIsFolder( false);
				node.setIsVDoc( bIsVDoc );
				node.setContentType( strContentType );
				node.setMayHaveChildren((nLinkCnt > 0));
			}
		} catch (DfException dfe) {
			throw new WrapperRuntimeException("Failed to read documentr", dfe);
		}
	}

	/**
	 * This method is called when the user clicks the button next to a node to
	 * collapse.
	 */
	public void collapseNode(boolean fCacheChildren) {
	    // The selected value is read before and after the collapse. If the collapse moved the
	    // selection, the old node's icon is closed and the new node's icon is opened.
	    String strOldNode = m_tree.getValue();

	    super.collapseNode(fCacheChildren);
		
	    String strNewNode = m_tree.getValue();
	    if ( !strOldNode.equals(strNewNode) ) {
	        DocbaseFolderTreeNode oldNode = (DocbaseFolderTreeNode) m_tree.getNodeWithId(strOldNode);
	        if ( oldNode != null )
	            oldNode.closeFolder();
	        DocbaseFolderTreeNode newNode = (DocbaseFolderTreeNode) m_tree.getNodeWithId(strNewNode);
	        newNode.openFolder();
	    }
	}

	public boolean mayHaveChildren() {
		return m_bMayHaveChildren;
	}

	public void setMayHaveChildren(boolean bMayHaveChildren) {
		m_bMayHaveChildren = bMayHaveChildren;
	}

	public void setHiddenChildrenCount(int nHiddenChildren) {
	}

	/**
	 * Return TRUE if the current node is the docbase root. The docbase root
	 * ID is of the form "/" + docbase name.
	 */
	private boolean isDocbaseRoot() {
		// The ID must be non-empty, since substring(1) throws on an empty string. For example, ID
		// "/repo1" with docbase "repo1" is the root.
		return getId().substring(1).equals(getDocbaseName());
	}

	/**
	 * Return just the ID (no Docbase name) of the node. Some nodes have docbase
	 * names so we need to strip them off.
	 */
	private String getStrId(){
		// Keeps the text after the last dot, so "docbase.abc123" gives "abc123". An ID with no
		// dot, or ending in a dot, is returned unchanged.
		String strId = getId();
		int idxDot = strId.lastIndexOf('.');
		if (idxDot > -1 && idxDot < (strId.length() -1)){
			strId = strId.substring(idxDot + 1);
		}
		return strId;
	}
	/**
	 * Return the query string for folder/cabinet.
	 * 
	 * @return Query string for folder/cabinet.
	 */
	protected String getFolderQueryString() {
		StringBuffer query = new StringBuffer(200);
		if (isDocbaseRoot()) {
			// The types of objects in the root are cabinets.
			query.append("select upper(object_name),r_object_id,object_name,r_object_type,r_link_cnt ");
			query.append("from dm_cabinet where (is_private=0 or owner_name=USER) and a_is_hidden=false order by 1");
			return query.toString();
		} else {
			String strId = getStrId();

			if (strId != null && strId.length() > 0) {
				query.append("select upper(object_name),r_object_id,object_name,r_object_type,r_link_cnt ");
				query.append("from dm_folder where a_is_hidden=false and any i_folder_id=\'");
				query.append(strId);
				query.append("\' order by object_name");

				return query.toString();
			}
		}

		// An empty string makes getData skip this query.
		return "";
	}

	/**
	 * Return the query string for document.
	 * 
	 * @return Query string for document
	 */
	protected String getDocQueryString() {
		if (isDocbaseRoot())
			return "";
		String strId = getStrId();

		if (strId != null && strId.length() > 0) {
			StringBuffer query = new StringBuffer(768);
			// The constant first column (2 here, 3 for virtual documents) only marks the query.
			// Rows are read by column name.
			query.append("select 2, ");
			query.append(INTERNAL_ATTRIBUTES);
			query.append(",\'0\' as isfolder");
			query.append(" from ");
			query.append(" dm_document ");
			query.append(" where a_is_hidden=false and any i_folder_id=\'");
			query.append(strId);
			query.append("\'");
			query.append(" order by object_name");
			return query.toString();
		}
		return "";
	}

	/**
	 * Return the query string for Virtual Doc.
	 * 
	 * @return Query string for Virtual Doc.
	 */
	protected String getVDocQueryString() {
		if (isDocbaseRoot())
			return "";
		String strId = getStrId();

		if (strId != null && strId.length() > 0) {
			StringBuffer query = new StringBuffer(768);
			query.append("select 3, ");
			query.append(INTERNAL_ATTRIBUTES);
			query.append(",\'0\' as isfolder");
			query.append(" from ");
			query.append(" dm_document ");
			query.append(" IN Document ID(\'");
			query.append(strId);
			query.append("\')");
			// Children of a virtual document come from IN DOCUMENT ID and keep nodesort order.
			// getData does not re-sort them.
			query.append(" nodesort by r_object_id DESC");
			return query.toString();
		}
		return "";
	}

	/**
	 * Return the number of ancestors of this node, counting at most two.
	 * 
	 * @return Docbase depth
	 */
	protected int getDocbaseDepth() {
		// The count is capped at two: 0 for the root, 1 for its child, 2 for anything deeper.
		int nDepth = 0;
		TreeNode parent = getParent();
		if (parent != null) {
			++nDepth;
			parent = parent.getParent();
			if (parent != null) {
				++nDepth;
			}
		}
		return nDepth;
	}

	/**
	 * Change the folder node icon to open. This is for displaying purpose. This
	 * shouldn't change the folder icons in any other places.
	 */
    protected void openFolder()
    {
        // Only the exact closed folder and cabinet icons are swapped. Document icons, which carry
        // lock suffixes, never match and stay as they are.
        String strIcon = getIcon();
        if ( strIcon.equals(DocbaseFolderTree.m_strIconFolder) )
            setIcon( DocbaseFolderTree.m_strIconFolderOpen );
        else if ( strIcon.equals(DocbaseFolderTree.m_strIconCabinet) )
            setIcon( DocbaseFolderTree.m_strIconCabinetOpen );
    }

	/**
	 * Change the folder node icon to close. This is for displaying purpose. This
	 * shouldn't change the folder icons in any other places.
	 */
    protected void closeFolder()
    {
        String strIcon = getIcon();
        if ( strIcon.equals(DocbaseFolderTree.m_strIconFolderOpen) )
            setIcon( DocbaseFolderTree.m_strIconFolder );
        else if ( strIcon.equals(DocbaseFolderTree.m_strIconCabinetOpen) )
            setIcon( DocbaseFolderTree.m_strIconCabinet );
    }

}
