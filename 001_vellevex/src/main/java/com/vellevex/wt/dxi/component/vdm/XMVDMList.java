package com.vellevex.wt.dxi.component.vdm;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.client.IDfVirtualDocument;
import com.documentum.fc.client.IDfVirtualDocumentNode;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.form.Control;
import com.documentum.web.form.control.Breadcrumb;
import com.documentum.web.formext.config.Context;
import com.documentum.web.formext.control.docbase.VDMTreeGrid;
import com.documentum.web.formext.docbase.VdmUtil;
import com.documentum.webcomponent.navigation.vdm.VDMList;

/**
 * VDM list whose breadcrumb and object clicks either leave for the drilldown component or redraw
 * the VDM tree grid in place.
 */
public class XMVDMList extends VDMList {
	public XMVDMList() {

	}

	@Override
	public void onInit(ArgumentList args) {
		super.onInit(args);
	}

	/**
	 * Click event for the bredcrumb navigation. It checks the given path and fire up the corrisponding event.
	 * 
	 * @param breadcrumb
	 *            the bredcrumb of interest.
	 * @param args
	 *            client parameters
	 */
	public void onClickVdmPath(Breadcrumb breadcrumb, ArgumentList args) {
		// The docbase root is stripped so the path can be compared with the starting folder path.
		String strVdmPath = stripDocbaseRoot(breadcrumb.getValue());

		// if the selected path is part of the starting folder path, jump to
		// it; otherwise update the VDM tree grid with the selected node
		if (getStartingFolderPath().indexOf(strVdmPath) != -1) {
			// Pending VDM changes are saved before the component is left.
			saveChanges();
			setExitState(2);
			// set the different value for the starting folder variable
			setJumpingFolderPath(strVdmPath);
		} else {

			// get the node
			String strSelectedVdmPath = strVdmPath.substring(getStartingFolderPath().length() + 1);
			// The selected path is made relative by dropping the starting folder and its
			// separator, e.g. start "/F" and path "/F/doc/part" give "doc/part".
			String strSelectedVdmId = getObjectIdFromPath(strSelectedVdmPath);
			String strSelectedVdmNodeId = getVdmNodeIdFromPath(strSelectedVdmPath);

			// An unresolved path leaves the grid and current VDM untouched. The old path must be
			// recorded before updateCurrentVdm overwrites the current one.
			if (strSelectedVdmId != null) {
				// Save the changes if possible
				updateVirtualDocumentIfNeeded(strSelectedVdmNodeId);
				// Update the old path variable to track the missing elements in
				// the projected path (drawing in the tree).
				setOldVdmPath(getCurrentVdmPath());
				// Update the treegrid
				updateVdmTreeGrid(strSelectedVdmId, strSelectedVdmNodeId);
				// Update the current variables
				updateCurrentVdm(strSelectedVdmId, strSelectedVdmPath);
			}
		}
	}

	/**
	 * Click event for the objects in the VDM tree grid. It checks for the type of the object and fire up the
	 * corrisponding event.
	 * 
	 * @param control
	 *            a control this event belongs to.
	 * @param args
	 *            the obejct id of the clicked component
	 */
	public void onClickObject(Control control, ArgumentList args) {

		// The arguments carry the clicked object's id and its node id in the tree.
		String strId = args.get("objectId");
		String strNodeId = args.get("nodeId");
		IDfSession dfSession = getDfSession();
		try {
			IDfSysObject sysObj = (IDfSysObject) dfSession.getObject(new DfId(strId));
			if (sysObj.isVirtualDocument()) {
				updateAndViewVDM(sysObj, strNodeId, strId);
			} else {
				openNonVDMObject(sysObj, args);
			}

		} catch (DfException e) {
			// DfException is wrapped so the event handler throws only unchecked exceptions.
			throw new WrapperRuntimeException("onClickObject", e);
		}

	}

	/**
	 * navigate to the new location.
	 * 
	 * @param strFolderPath
	 *            the path to navigate to
	 */
	protected void navigateToFolderPath(String strFolderPath) {
		ArgumentList jumpArgs = new ArgumentList();
		jumpArgs.add("folderPath", strFolderPath);

		// The jump uses a copy of the context with the location keys removed, so only the
		// folderPath argument reaches the drilldown.
		Context jumpContext = new Context(getContext());
		jumpContext.remove("type");
		jumpContext.remove("objectId");
		jumpContext.remove("folderId");
		jumpContext.remove("folderPath");

		setComponentJump("vellevex_dxi_drilldown", jumpArgs, jumpContext);
	}

	/**
	 * Verify if the current node is attached to its version and update and save if possible
	 * 
	 * @param nodeId
	 *            the node id of the node to be checked
	 */
	private void updateVirtualDocumentIfNeeded(String nodeId) {
		VDMTreeGrid treegrid = (VDMTreeGrid) getControl("vdmgrid", VDMTreeGrid.class);
		IDfVirtualDocument root = treegrid.getVirtualDocumentTree();
		IDfVirtualDocumentNode node;
		try {
			// A null or empty node id means the root node.
			if (nodeId == null || nodeId.length() == 0) {
				node = root.getRootNode();
			} else {
				node = root.getNodeFromNodeId(new DfId(nodeId));
			}
			// update the VDM if needed.
			if (VdmUtil.updateVirtualDocumentIfNeeded(getDfSession(), node))
				// if updated save the changes.
				onVirtualDocumentUpdated();
		} catch (DfException e) {
			// Errors are reported through onError rather than thrown, so breadcrumb navigation
			// carries on.
			onError(e);
		}
	}

}
