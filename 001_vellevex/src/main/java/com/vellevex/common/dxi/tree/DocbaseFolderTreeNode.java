/*
 * Repository browser tree node that loads its children with DQL. At the repository root it lists
 * cabinets; elsewhere it lists subfolders, documents and the current-version members of a virtual
 * document rooted at the node's id. getData builds each query and runs it through createChildNodes
 * into one of two scratch parents, sorts those, then appends folders before documents. Every query
 * switches the session manager's current repository to the node's repository, then restores it and
 * releases the session in finally blocks. Icons combine a type or format image with a lock-state
 * suffix, and collapseNode swaps open and closed folder icons when the selection moves.
 */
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

public class DocbaseFolderTreeNode extends TreeNode {
	public static final String TYPE_DOCBASE = "docbase";
	public static final String TYPE_CABINET = "dm_cabinet";
	public static final String TYPE_FOLDER = "dm_folder";
	public static final String TYPE_DOCUMENT = "dm_document";

	/**
	 * Passed as nodeType to createChildNodes.
	 */
	private static final int NODE_TYPE_FOLDER = 0;
	/**
	 * Documents and virtual-document members both go through addDocChildNodes; the separate value
	 * only routes the switch in createChildNodes.
	 */
	private static final int NODE_TYPE_DOC = 1;
	private static final int NODE_TYPE_VDOC = 2;

	/**
	 * Lock states worked out in addDocChildNodes; each one selects one of the icon suffixes below,
	 * which is appended to the icon path.
	 */
	public static final int UnLocked = 0;
	public static final int LockedByYou = 1;
	public static final int LockedByOthers = 2;

	public static final String IconUnLocked = ".nolock";
	public static final String IconLockedByYou = ".mylock";
	public static final String IconLockedByOthers = ".yrlock";

	private String m_strType = null;
	private String m_strDocbase = null;

	protected boolean m_bMayHaveChildren = true;

	private DocbaseFolderTree m_doctree;
	static final String SHOW_MORE_NODEID = "SHOW_MORE_ITEMS_NODE_ID";
	/**
	 * Columns shared by both document queries. createChildNodes and addDocChildNodes read the id,
	 * name, type, lock owner, content type and link count from them.
	 */
	private static final String INTERNAL_ATTRIBUTES = "r_object_id,object_name,r_object_type,r_lock_owner,owner_name,r_link_cnt, r_is_virtual_doc,r_content_size, a_content_type, i_is_reference";

	public DocbaseFolderTreeNode(DocbaseFolderTree doctree, String strId,
			String strIcon, String strLabel, String strType, String strDocbase,
			TreeNode treeParent) {
		super(doctree, strId, strIcon, strLabel, treeParent);

		m_doctree = doctree;
		setDocbaseName(strDocbase);
		setType(strType);
	}

	/**
	 * Builds a detached node with no tree and empty strings, which getData uses as a scratch
	 * parent to collect and sort new children.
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
	 * Checks whether this node's own object is a virtual document, using a session on the node's
	 * repository. A null id, session or object, or a DfException, gives false. The previous
	 * current repository is restored and the session released in finally.
	 */
	private boolean isParentNodeVDoc() {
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

			dfSession = sessionManager.getSession(strDocbaseName);
			if (DXIDebug._DEBUG) {
				System.out.println("isParentNodeVDoc::sessionManager.getSession");

			}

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
			return false;
		} finally {
			SessionManagerHttpBinding.setCurrentDocbase(strOriginalDocbase);
			if (dfSession != null) {
				sessionManager.release(dfSession);
				if (DXIDebug._DEBUG) {
					System.out.println("isParentNodeVDoc::sessionManager.release\n");
				}
			}
		}
	}

	/**
	 * Folders and documents collect under separate dummy parents so each group sorts on its own
	 * and folders come first. The document and virtual-document queries share one dummy.
	 */
	public void getData() {
		String strDql = "";
		DocbaseFolderTreeNode dummyFolderNode = getDummyNode();
		DocbaseFolderTreeNode dummyDocNode = getDummyNode();

		
		strDql = getFolderQueryString();
		if ((strDql != null) && (strDql.length() > 0))
			createChildNodes(strDql, dummyFolderNode, NODE_TYPE_FOLDER);

		strDql = getDocQueryString();
		if ((strDql != null) && (strDql.length() > 0))
			createChildNodes(strDql, dummyDocNode, NODE_TYPE_DOC);

		strDql = getVDocQueryString();
		if ((strDql != null) && (strDql.length() > 0))
			createChildNodes(strDql, dummyDocNode, NODE_TYPE_VDOC);

		Util.sortTreeNodeChildren(dummyFolderNode, 0, 1);
		// virtual document children keep their structural order
		if (!isParentNodeVDoc())
			Util.sortTreeNodeChildren(dummyDocNode, 0, 1);

		appendChildNodes(dummyFolderNode, dummyDocNode);
	}

	/**
	 * Moves the dummies' children onto this node in their sorted order, folders before documents.
	 */
	private void appendChildNodes(DocbaseFolderTreeNode dummyFolderNode,
			DocbaseFolderTreeNode dummyDocNode) {
		Iterator iterChildren = dummyFolderNode.getChildren();
		while (iterChildren.hasNext()) {
			this.addChild((TreeNode) iterChildren.next());
		}

		Iterator iterDocChildren = dummyDocNode.getChildren();
		while (iterDocChildren.hasNext()) {
			this.addChild((TreeNode) iterDocChildren.next());
		}

	}

	/**
	 * Runs one query and adds a node under parentNode for each row whose id is not already a child
	 * of this node, so expanding a node again does not repeat existing children.
	 */
	private void createChildNodes(String strDql,
			DocbaseFolderTreeNode parentNode, int nodeType) {
		Set existingChildIds = new HashSet(7);
		Iterator iterChildren = getChildren();
		while (iterChildren.hasNext()) {
			TreeNode treeNode = (TreeNode) iterChildren.next();
			existingChildIds.add(treeNode.getId());
		}

		IDfCollection coll = null;
		String strDocbaseName = getDocbaseName();

		IDfSessionManager sessionManager = SessionManagerHttpBinding
				.getSessionManager();
		String strOriginalDocbase = SessionManagerHttpBinding
				.getCurrentDocbase();
		// The repository switch is undone in the innermost finally, so it is restored even when
		// closing the collection throws.
		SessionManagerHttpBinding.setCurrentDocbase(strDocbaseName);

		IDfSession dfSession = null;
		try {
			dfSession = sessionManager.getSession(strDocbaseName);
			IDfQuery query = new DfQuery();
			query.setDQL(strDql);
			coll = query.execute(dfSession, IDfQuery.DF_READ_QUERY);
			while (coll.next()) {
				String strId = coll.getString("r_object_id");

				if (!existingChildIds.contains(strId)) {
					switch (nodeType) {
					case NODE_TYPE_FOLDER:
						addFolderChildNodes(strId, coll, parentNode);
						break;
					case NODE_TYPE_DOC:
					case NODE_TYPE_VDOC:
						addDocChildNodes(strId, coll, parentNode, dfSession);
						break;
					}
				}
			}
		} catch (DfException dfe) {
			// Checked DfExceptions become unchecked, so callers of getData see a
			// WrapperRuntimeException.
			throw new WrapperRuntimeException("Failed to read child nodes", dfe);
		} finally {
			try {
				if (coll != null) {
					coll.close();
				}
			} catch (DfException dfe) {
				throw new WrapperRuntimeException("Failed to close collection",
						dfe);
			} finally {
				if (dfSession != null) {
					sessionManager.release(dfSession);
				}
				SessionManagerHttpBinding.setCurrentDocbase(strOriginalDocbase);
			}
		}
	}

	private void addFolderChildNodes(String strId, IDfCollection coll,
			DocbaseFolderTreeNode parentNode) {
		try {
			String strName = coll
					.getString("object_name");
			String strType = coll.getString("r_object_type");
			int nLinkCnt = coll.getInt("r_link_cnt");

			// The icon is chosen for the new child's level: original root depth plus this node's
			// depth plus one. For example, root depth 2 and node depth 1 give 4.
			int nDepthToUse = m_doctree.getOriginalRootDepth() + getDepth() + 1;
			String strIcon = m_doctree.getIconForDepth(nDepthToUse, strType);

			DocbaseFolderTreeNode node = m_doctree.createDocbaseNode(strId,
					strIcon, strName, strType, this.getDocbaseName(),
					parentNode);

			// A zero link count marks the folder as childless, so mayHaveChildren reports false
			// for it.
			if (nLinkCnt == 0) {
				node.setMayHaveChildren(false);
			}
		} catch (DfException dfe) {
			throw new WrapperRuntimeException("Failed to read child nodes", dfe);
		}
	}

	private void addDocChildNodes(String strId, IDfCollection coll,
			DocbaseFolderTreeNode parentNode, IDfSession dfSession) {
		try {
			String strName = coll
					.getString("object_name");
			String strType = coll.getString("r_object_type");
			String strLockOwner = coll
					.getString("r_lock_owner");
			String strContentType = coll.getString("a_content_type");
			int nLinkCnt = coll.getInt("r_link_cnt");
			// A document with a positive link count is treated as a virtual document: it gets the
			// vdoc icon and can be expanded.
			boolean bIsVDoc = nLinkCnt > 0;

			int lockState = UnLocked;

			// A null or empty lock owner means unlocked. Otherwise the owner is compared with the
			// session's login user.
			if ((strLockOwner != null) && (strLockOwner.length() != 0)) {
				try {
					lockState = strLockOwner.equals(dfSession.getLoginUserName()) ? LockedByYou
							: LockedByOthers;
				} catch (DfException dfe) {
					throw new WrapperRuntimeException(
							"Failed to get user name", dfe);
				}
			}

			String strTypeIconDir = "/wdk/theme/documentum/icons/type/";
			String strFormatIconDir = "/wdk/theme/documentum/icons/format/";

			String strIcon = "";

			// The vdoc icon wins, then the type icon by depth when there is no content type, else
			// a format icon. For example, content type pdf locked by another user gives
			// .../format/f_pdf_16.gif.yrlock.
			if (bIsVDoc) {
				strIcon = strTypeIconDir + "t_vdoc_16.gif";
			} else if ((strContentType == null)
					|| (strContentType.length() <= 0)) {
				int nDepthToUse = m_doctree.getOriginalRootDepth() + getDepth()
						+ 1;
				strIcon = m_doctree.getIconForDepth(nDepthToUse, strType);
			} else
				strIcon = strFormatIconDir + "f_" + strContentType + "_16.gif";

			switch (lockState) {
			case LockedByYou:
				strIcon += IconLockedByYou;
				break;
			case LockedByOthers:
				strIcon += IconLockedByOthers;
				break;
			default:
				strIcon += IconUnLocked;
				break;
			}

			// Rows whose id matches the last dot-separated part of this node's id, ignoring case,
			// are skipped, so the node never adds itself as its own child.
			if (!strId.equalsIgnoreCase(getStrId())) {
				DocbaseFolderTreeNode node = m_doctree.createDocbaseNode(strId,
						strIcon, strName, strType, this.getDocbaseName(),
						parentNode);
				node.setIsFolder(false);
				node.setIsVDoc(bIsVDoc);
				node.setContentType(strContentType);
				node.setMayHaveChildren(nLinkCnt > 0);
			}

		} catch (DfException dfe) {
			throw new WrapperRuntimeException("Failed to read documentr", dfe);
		}
	}

	/**
	 * After the base collapse, if the tree's selected value changed, the old selection's icon is
	 * closed and the new selection's icon is opened.
	 */
	public void collapseNode(boolean fCacheChildren) {
		String strOldNode = m_tree.getValue();

		// Collapsing current node, so we'll need to close any open folders
		super.collapseNode(fCacheChildren);

		String strNewNode = m_tree.getValue();
		if (strOldNode.equals(strNewNode))
			return;

		DocbaseFolderTreeNode oldNode = (DocbaseFolderTreeNode) m_tree
				.getNodeWithId(strOldNode);
		if (oldNode != null)
			oldNode.closeFolder();

		DocbaseFolderTreeNode newNode = (DocbaseFolderTreeNode) m_tree
				.getNodeWithId(strNewNode);
		newNode.openFolder();
	}

	public boolean mayHaveChildren() {
		return m_bMayHaveChildren;
	}

	public void setMayHaveChildren(boolean bMayHaveChildren) {
		m_bMayHaveChildren = bMayHaveChildren;
	}

	public void setHiddenChildrenCount(int nHiddenChildren) {
		// Empty so overrides other implementations of the same method
	}

	/**
	 * True when the id minus its first character equals the repository name; for example, id
	 * "xmain" in repository "main".
	 */
	private boolean isDocbaseRoot() {
		// Note: substring drops the leading character of the id
		return getId().substring(1).equals(getDocbaseName());
	}

	/**
	 * Returns the text after the last dot when that text is non-empty. For example, "root.0c01"
	 * gives "0c01", while "abc." and "abc" come back unchanged.
	 */
	private String getStrId() {
		String strId = getId();

		int idxDot = strId.lastIndexOf('.');
		if ((idxDot > -1) && (idxDot < (strId.length() - 1))) {
			strId = strId.substring(idxDot + 1);
		}

		return strId;
	}

	/**
	 * Doubles single quotes so the id cannot end the quoted DQL literal early.
	 */
	private static String escapeDqlLiteral(String value) {
		return value.replace("'", "''");
	}

	protected String getFolderQueryString() {
		StringBuffer query = new StringBuffer(200);

		if (isDocbaseRoot()) {
			// The root query lists non-hidden cabinets that are public or owned by the current
			// user, ordered by uppercase name in column 1.
			query.append("select upper(object_name),r_object_id,object_name,r_object_type,r_link_cnt ");
			query.append("from dm_cabinet where (is_private=0 or owner_name=USER) and a_is_hidden=false order by 1");
			return query.toString();
		}

		String strId = getStrId();

		// An empty id leaves the buffer empty, and getData skips empty queries.
		if ((strId != null) && (strId.length() > 0)) {
			query.append("select upper(object_name),r_object_id,object_name,r_object_type,r_link_cnt ");
			query.append("from dm_folder where a_is_hidden=false and any i_folder_id='");
			query.append(escapeDqlLiteral(strId));
			query.append("' order by object_name");
		}

		return query.toString();
	}

	protected String getDocQueryString() {
		if (isDocbaseRoot())
			return "";

		String strId = getStrId();
		if ((strId == null) || (strId.length() <= 0))
			return "";

		StringBuffer query = new StringBuffer(768);
		query.append("select 2, ");

		query.append(INTERNAL_ATTRIBUTES);

		query.append(",").append("'0' as isfolder");
		query.append(" from ");
		query.append(" dm_document ");
		query.append(" where a_is_hidden=false and any i_folder_id='");
		query.append(escapeDqlLiteral(strId));
		query.append("'");
		query.append(" order by object_name");
		return query.toString();
	}

	protected String getVDocQueryString() {
		if (isDocbaseRoot())
			return "";

		String strId = getStrId();
		if ((strId == null) || (strId.length() <= 0))
			return "";

		StringBuffer query = new StringBuffer(768);
		query.append("select 3, ");

		query.append(INTERNAL_ATTRIBUTES);

		query.append(", ").append("'0' as isfolder");
		query.append(" from ");
		query.append(" dm_document ");
		query.append(" IN Document ID('");
		query.append(escapeDqlLiteral(strId));
		query.append("')");

		// Only members carrying the CURRENT version label are returned.
		query.append(" with any r_version_label='CURRENT'");

		return query.toString();
	}

	/**
	 * Counts at most two ancestors, so the result is 0, 1 or 2 however deep the node is.
	 */
	protected int getDocbaseDepth() {
		int nDepth = 0;
		TreeNode parent = this.getParent();

		if (parent != null) {
			nDepth += 1;
			parent = parent.getParent();

			if (parent != null) {
				nDepth += 1;
			}
		}

		return nDepth;
	}

	/**
	 * Only the plain folder and cabinet icons are swapped; any other icon, such as a document's,
	 * stays as it is.
	 */
	protected void openFolder() {
		String strIcon = getIcon();

		if (strIcon.equals(DocbaseFolderTree.m_strIconFolder)) {
			setIcon(DocbaseFolderTree.m_strIconFolderOpen);
		} else if (strIcon.equals(DocbaseFolderTree.m_strIconCabinet)) {
			setIcon(DocbaseFolderTree.m_strIconCabinetOpen);
		}
	}

	/**
	 * Reverses openFolder and likewise leaves any other icon unchanged.
	 */
	protected void closeFolder() {
		String strIcon = getIcon();

		if (strIcon.equals(DocbaseFolderTree.m_strIconFolderOpen)) {
			setIcon(DocbaseFolderTree.m_strIconFolder);
		} else if (strIcon.equals(DocbaseFolderTree.m_strIconCabinetOpen)) {
			setIcon(DocbaseFolderTree.m_strIconCabinet);
		}
	}
}
