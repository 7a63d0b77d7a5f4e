/*
 * Opens the list component for a node clicked in a browser tree. queryExecute only checks that the
 * form, the named tree control and the node can be found from the three arguments. execute looks
 * all three up again and makes the node's docbase current. It then branches on the node id's last
 * dot-separated segment: "vdoc:" goes to the virtual document list, "adoc:" to the assembly list,
 * and anything else to a jump built from the id's segments. Both structure branches borrow a
 * docbase session, resolve the selected node and build their shared jump arguments in
 * fillInVirtualDocumentArguments.
 */
package com.vellevex.wt.dxi.action;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.client.IDfVirtualDocument;
import com.documentum.fc.client.IDfVirtualDocumentNode;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.form.Form;
import com.documentum.web.form.FormProcessor;
import com.vellevex.common.dxi.tree.TreeNode;
import com.documentum.web.formext.action.IActionExecution;
import com.documentum.web.formext.action.IActionPrecondition;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.config.Context;
import com.documentum.web.formext.config.IConfigElement;
import com.vellevex.common.dxi.tree.DocbaseFolderTreeNode;
import com.documentum.web.formext.docbase.AssemblyStore;
import com.documentum.web.formext.docbase.AssemblyUtil;
import com.documentum.web.formext.docbase.TypeUtil;
import com.documentum.web.formext.docbase.VdmStore;
import com.documentum.web.formext.docbase.VdmUtil;
import com.documentum.web.formext.session.SessionManagerHttpBinding;
import com.vellevex.common.dxi.tree.WebTopBrowserTree;
import com.vellevex.common.dxi.tree.BrowserTree;
import com.vellevex.common.dxi.util.DXIDebug;

import java.util.Map;

public class JumpToBrowserTreeLocationAction implements IActionPrecondition, IActionExecution
{
	/*
	  Constants for argument names, local functionality
	 */
	private static final String FORM_UNIQUE_ID = "formUniqueId";
	private static final String TREE_CONTROL_NAME = "browsertreeControlName";
	private static final String UNIQUE_TREE_NODE_ID = "uniqueTreeNodeId";

	/*
	   Our allowed arguments.
	 */
	private static final String[] s_arguments = new String[]{FORM_UNIQUE_ID, TREE_CONTROL_NAME, UNIQUE_TREE_NODE_ID};

	/**
	 * Returns true if the uniqueId is a virtual document structure node id.
	 *
	 * @param uniqueId The unique id of the node.
	 * @return True if the uniqueId is a virtual document structure node id.
	 */
	static boolean isVirtualDocumentNode(String uniqueId)
	{
		boolean isVDMNode = false;
		// Only the text after the last '.' is tested, so "root.repo.vdoc:x" gives "vdoc:x" and
		// true, while an id with no dot is never a structure node even if it starts with "vdoc:".
		int idIndex = uniqueId.lastIndexOf('.');
		if (idIndex != -1) {
			String specificNodeId = uniqueId.substring(idIndex + 1);
			if (specificNodeId.startsWith("vdoc:")) {
				isVDMNode = true;
			}
		}
		return isVDMNode;
	}

	/**
	 * Returns true if the uniqueId is an assembly structure node id.
	 *
	 * @param uniqueId The unique id of the node.
	 * @return True if the uniqueId is an assembly structure node id.
	 */
	static boolean isAssemblyNode(String uniqueId)
	{
		boolean isAssemblyNode = false;
		// Same test as isVirtualDocumentNode with the "adoc:" prefix; because the prefixes differ,
		// no id is both kinds.
		int idIndex = uniqueId.lastIndexOf('.');
		if (idIndex != -1) {
			String specificNodeId = uniqueId.substring(idIndex + 1);
			if (specificNodeId.startsWith("adoc:")) {
				isAssemblyNode = true;
			}
		}
		return isAssemblyNode;
	}

	/**
	 * Execute the action.
	 *
	 * @param strAction      Action name.
	 * @param config         Configuration element.
	 * @param args           Argument list.
	 * @param context        Context.
	 * @param component      Component.
	 * @param completionArgs A map.
	 * @return True if the action was executed successfully.
	 */
	public boolean execute(String strAction, IConfigElement config, ArgumentList args, Context context, Component component, Map completionArgs)
	{
		if (DXIDebug._DEBUG) {
			System.out.println("JumpToBrowserTreeLocationAction::execute");
		}
		/*
		   Get our arguments
		 */
		String formUniqueId = args.get(JumpToBrowserTreeLocationAction.FORM_UNIQUE_ID);
		// execute relies on queryExecute having already found the form, tree control and node, and
		// does not check them for null again.
		BrowserTree browserTree = (BrowserTree) FormProcessor.getFormInSession(component.getPageContext().getSession(), formUniqueId);
		String treeName = args.get(JumpToBrowserTreeLocationAction.TREE_CONTROL_NAME);
		WebTopBrowserTree tree = (WebTopBrowserTree) browserTree.getControl(treeName);
		String uniqueNodeId = args.get(JumpToBrowserTreeLocationAction.UNIQUE_TREE_NODE_ID);

		boolean isVDMNode = isVirtualDocumentNode(uniqueNodeId);
		boolean isAssemblyNode = isAssemblyNode(uniqueNodeId);

		ArgumentList argumentList = new ArgumentList();

		/*
		   Convert the Tree Node to a Folder Node and get the docbase name.
		 */
		DocbaseFolderTreeNode treeNode = (DocbaseFolderTreeNode) tree.getNodeWithId(uniqueNodeId);
		// The node returned by the tree must be a DocbaseFolderTreeNode, or the cast above fails;
		// its docbase name is used for the session binding and the sessions taken below.
		String docbaseName = treeNode.getDocbaseName();

		// The docbase is made current before any branch runs, so every jump below is issued with
		// it already set.
		SessionManagerHttpBinding.setCurrentDocbase(docbaseName);

		// Ids that carry neither prefix take the default path; the VDM test comes first, but since
		// no id carries both prefixes the order does not change the outcome.
		if (!isVDMNode && !isAssemblyNode) {
			jumpToDefaultComponent(component, uniqueNodeId, argumentList, treeNode);
		} else {
			// This is the whole last segment, prefix included, e.g. "vdoc:..."; the VdmUtil and
			// AssemblyUtil helpers parse their parts out of it.
			String specificNodeId = getNodeId(uniqueNodeId);
			if (isVDMNode) {
				jumpToVirtualDocumentListComponent(component, tree, uniqueNodeId, specificNodeId, argumentList, treeNode, docbaseName);
			} else {
				jumpToAssemblyListComponent(component, tree, uniqueNodeId, specificNodeId, argumentList, treeNode, docbaseName);
			}
		}

		// Indicate we did everything ok
		return true;
	}


	/**
	 * Returns false as soon as the form, the named control or the node is missing. A control of
	 * another type throws ClassCastException at the cast instead of returning false.
	 */
	public boolean queryExecute(String strAction,
								IConfigElement config,
								ArgumentList arg,
								Context context,
								Component component)
	{
		String formUniqueId = arg.get(FORM_UNIQUE_ID);
		Form form = FormProcessor.getFormInSession(component.getPageContext().getSession(), formUniqueId);
		boolean canExecute = form != null;
		if (canExecute) {
			String treeName = arg.get(TREE_CONTROL_NAME);
			WebTopBrowserTree tree = (WebTopBrowserTree) form.getControl(treeName);
			canExecute = tree != null;

			if (canExecute) {
				String uniqueNodeId = arg.get(UNIQUE_TREE_NODE_ID);
				TreeNode node = tree.getNodeWithId(uniqueNodeId);
				canExecute = node != null;
			}
		}
		return canExecute;
	}

	/**
	 * Returns the arguments this action requires.
	 *
	 * @return The array of required arguments.
	 */
	public String[] getRequiredParams()
	{
		return s_arguments;
	}

	/**
	 * Returns the text before the first '.', or the whole id when it has no dot; "comp.id1.id2"
	 * gives "comp".
	 */
	private String getComponentId(String id)
	{
		int separatorIndex = id.indexOf('.');
		String component;
		if (separatorIndex != -1) {
			component = id.substring(0, separatorIndex);
		} else {
			component = id;
		}
		return component;
	}

	/**
	 * Returns the text after the last '.', or "" when there is no dot; "comp.id1.id2" gives "id2".
	 */
	private String getNodeId(String id)
	{
		String nodeId = "";
		int separatorIndex = id.lastIndexOf('.');
		if (separatorIndex != -1) {
			nodeId = id.substring(separatorIndex + 1);
		}
		return nodeId;
	}

	/**
	 * A leading '/' marks a docbase folder path rather than a component id; the id must be
	 * non-empty or charAt throws.
	 */
	private boolean isDocbasePath(String id)
	{
		if (id.charAt(0) == '/') {
			return true;
		}
		return false;
	}

	/**
	 * Returns everything after the first '.', or "" when there is no dot; "comp.id1.id2" gives
	 * "id1.id2".
	 */
	private String getNodeIds(String id)
	{
		String nodeIds = "";
		int separatorIndex = id.indexOf('.');
		if (separatorIndex != -1) {
			nodeIds = id.substring(separatorIndex + 1);
		}
		return nodeIds;
	}

	private void jumpToVirtualDocumentListComponent(Component component,
													WebTopBrowserTree tree,
													String uniqueNodeId,
													String specificNodeId,
													ArgumentList argumentList,
													DocbaseFolderTreeNode treeNode,
													String docbaseName)
	{
		// The root object id, node id, number and relationship id are all parsed from the same
		// "vdoc:" segment.
		String rootObjectId = VdmUtil.getRootObjectIdForNode(specificNodeId);
		String vdmNodeId = VdmUtil.getVdmNodeIdForNode(specificNodeId);

		// get the vdm number for mapping of vdm node id to vdm node id
		String vdmNumber = VdmUtil.getVdmNumberForNode(specificNodeId);
		String vdmRelationshipId = VdmUtil.getRelationshipIdForNode(specificNodeId);

		VdmStore vdmStore = VdmStore.getInstance();
		IDfSessionManager sessionManager = SessionManagerHttpBinding.getSessionManager();
		IDfSession docbaseSession = null;
		IDfVirtualDocumentNode selectedNode = null;


		try {
			docbaseSession = sessionManager.getSession(docbaseName);

			// The virtual document rooted at rootObjectId is fetched through VdmStore with the
			// borrowed session.
			IDfVirtualDocument vdm = vdmStore.get(docbaseSession, rootObjectId, true);

			// Without a node id, selectedNode stays null and fillInVirtualDocumentArguments sends
			// an empty nodeId, which opens the list at the root.
			if (vdmNodeId != null) {
				// map the node id from structure to wt
				vdmNodeId = VdmUtil.mapOldVdmNodeIdToNewVdmNodeId(vdm, vdmNodeId, vdmRelationshipId, vdmNumber);

				// The node id is mapped against the loaded document first, and only the mapped
				// value is parsed into a DfId for lookup.
				DfId nodeId = new DfId(vdmNodeId);
				selectedNode = vdm.getNodeFromNodeId(nodeId);
			}
			fillInVirtualDocumentArguments(argumentList, tree, treeNode, uniqueNodeId, rootObjectId, selectedNode);
		} catch (DfException dfException) {
			// DfException is checked, so it is rethrown as an unchecked wrapper to fit execute's
			// signature.
			throw new WrapperRuntimeException(dfException);
		} finally {
			// The session goes back to the manager on every path, including when an exception is
			// thrown.
			if (docbaseSession != null) {
				sessionManager.release(docbaseSession);
			}
		}

		// The jump sits outside the try block, so it runs only when no exception was thrown and
		// after the session has been released.
		component.setComponentJump("vellevex_dxi_vdmlist", argumentList, component.getContext());
	}

	private void jumpToAssemblyListComponent(Component component,
											 WebTopBrowserTree tree,
											 String uniqueNodeId,
											 String specificNodeId,
											 ArgumentList argumentList,
											 DocbaseFolderTreeNode treeNode,
											 String docbaseName)
	{
		// Both ids come from the "adoc:" segment; vdmNodeId is null when the segment names no
		// node.
		String assemblyId = AssemblyUtil.getAssemblyIdForNode(specificNodeId);
		String vdmNodeId = AssemblyUtil.getVdmNodeIdForNode(specificNodeId);

		IDfSessionManager sessionManager = SessionManagerHttpBinding.getSessionManager();
		IDfSession docbaseSession = null;
		IDfVirtualDocumentNode selectedNode = null;

		try {
			docbaseSession = sessionManager.getSession(docbaseName);

			// The assembly is loaded only when a node has to be resolved; otherwise the list opens
			// at the assembly itself with an empty nodeId.
			if (vdmNodeId != null) {
				AssemblyStore assemblyStore = AssemblyStore.getInstance();
				IDfVirtualDocument assembly = assemblyStore.get(docbaseSession, assemblyId, true);
				DfId nodeId = new DfId(vdmNodeId);
				selectedNode = assembly.getNodeFromNodeId(nodeId);
			}

			fillInVirtualDocumentArguments(argumentList, tree, treeNode, uniqueNodeId, assemblyId, selectedNode);
			// Unlike the VDM branch, this jump is issued inside the try block, before the session
			// is released.
			component.setComponentJump("assemblylist", argumentList, component.getContext());
		} catch (DfException dfException) {
			throw new WrapperRuntimeException(dfException);
		} finally {
			if (docbaseSession != null) {
				sessionManager.release(docbaseSession);
			}
		}
	}

	private void fillInVirtualDocumentArguments(ArgumentList argumentList,
												WebTopBrowserTree tree,
												DocbaseFolderTreeNode treeNode,
												String uniqueNodeId,
												String rootId,
												IDfVirtualDocumentNode dfVirtualDocumentNode)
			throws DfException
	{
		// objectId is always the root document or assembly id, never the selected node.
		argumentList.add("objectId", rootId);

		String type = treeNode.getType();
		// The tree node's own type is preferred; only when it is null is the type looked up from
		// the root id.
		if (type == null) {
			type = TypeUtil.getObjectType(rootId);
		}
		argumentList.add("type", type);

		// The tree supplies the path for the focused node, which the branches below may trim.
		String pathInfo = tree.getOriginalNodeIdForFocusedNode(uniqueNodeId);

		String nodeId = null;
		String selectedNodeId = null;
		if (dfVirtualDocumentNode != null) {
			// For a leaf, the parent becomes nodeId, the leaf becomes the selection, and the last
			// segment is dropped from pathInfo so the path ends at the parent, e.g. "a.b.c"
			// becomes "a.b".
			if (!dfVirtualDocumentNode.isVirtualDocument()) {
				IDfVirtualDocumentNode parentNode = dfVirtualDocumentNode.getParent();
				nodeId = parentNode.getId().getId();
				selectedNodeId = dfVirtualDocumentNode.getId().getId();
				int lastDotIndex = pathInfo.lastIndexOf(".");
				pathInfo = pathInfo.substring(0, lastDotIndex);

			} else {
				// A node that is itself a virtual document is opened directly, with no selection.
				nodeId = dfVirtualDocumentNode.getId().getId();
			}
		} else {
			// With no resolved node, an empty nodeId is passed.
			nodeId = "";
		}
		argumentList.add("pathInfo", pathInfo);
		argumentList.add("nodeId", nodeId);
		// selectedNodeIds is always added, as "" when nothing is selected.
		if (selectedNodeId != null) {
			argumentList.add("selectedNodeIds", selectedNodeId);
		} else {
			argumentList.add("selectedNodeIds", "");
		}
	}

	private void jumpToDefaultComponent(Component component,
										String uniqueNodeId,
										ArgumentList argumentList,
										DocbaseFolderTreeNode treeNode)
	{
		/*
		   Extract the necessary information from the tree node id.
		 */
		String id = uniqueNodeId;
		// If the id has no dot, indexOf is -1 and substring(0) keeps the whole id. For example,
		// "root.repo.comp.id1.id2" loses "root", then "repo", leaving "comp.id1.id2".
		int iDotIndex = id.indexOf('.');
		// skip the root component id
		id = id.substring(iDotIndex + 1);
		iDotIndex = id.indexOf('.');
		if (iDotIndex != -1) {
			// skip the docbase name
			id = id.substring(iDotIndex + 1);
		}


		String type = treeNode.getType();
		if (type == null) {
			// The last segment is used as a type source only if it parses as an object id;
			// otherwise type stays null and null is added as "type".
			int iIdBegin = id.lastIndexOf('.') + 1;
			String strFolderId = id.substring(iIdBegin);
			IDfId dfId = new DfId(strFolderId);
			if (dfId.isObjectId()) {
				type = TypeUtil.getObjectType(strFolderId);
			}
		}

		// For "comp.id1.id2", objectId is "id2"; it is passed on only if DfId accepts it as an
		// object id.
		String objectId = getNodeId(id);
		boolean isValidObjectId = DfId.isObjectId(objectId);

		// get the component id which is the first part of the string
		String componentId = getComponentId(id);

		argumentList.add("type", type);
		argumentList.add("processStartupAction", "true");
		if (isValidObjectId) {
			argumentList.add("objectId", objectId);
		}
		// A first segment starting with '/' is a folder path, so the object list opens with the
		// remaining segments as folderIds. Otherwise the first segment names the target component
		// and the rest are passed as nodeIds, e.g. "comp" with "id1.id2".
		if (isDocbasePath(componentId)) {
			argumentList.add("folderIds", getNodeIds(id));
			component.setComponentJump("vellevex_dxi_objectlist", argumentList, component.getContext());
		} else {
			argumentList.add("nodeIds", getNodeIds(id));
			component.setComponentJump(componentId, argumentList, component.getContext());
		}
	}

}
