/*
 * Static helpers that send a component to a folder, with the target component chosen by the
 * current webtop view. navigateToFolderPath turns the path into a dot-separated chain of folder
 * IDs and takes the last one as the target folder. It then fires a client event for the view and
 * sets a component jump that carries the folder ID and path. The shorter overloads pass false for
 * showing all versions. navigateToFolderId first looks up the folder's primary path and does
 * nothing when there is none.
 */
package com.vellevex.wt.dxi.util;

import com.documentum.web.common.ArgumentList;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.config.Context;
import com.documentum.web.formext.docbase.FolderUtil;
import com.documentum.webtop.app.AppSessionContext;
import com.vellevex.common.dxi.util.DXIDebug;

public class ApplicationNavigationEx {

	public static void navigateToFolderPath(Component component, String strFolderPath, boolean bShowAllVersions) {
		String strView = AppSessionContext.getView();
		// Get the folder ID path of the folder in which to navigate
		String strFolderIdPath = FolderUtil.getFolderIdsFromPath(strFolderPath);
		// A null ID path becomes empty, so the split below yields an empty folder ID instead of
		// failing.
		if (strFolderIdPath == null) {
			strFolderIdPath = "";
		}

		// Contruct the folder ID of the folder in which to navigate
		String strFolderId = null;

		// Example: for the ID path "a.b.c" the last dot is at index 3, so the folder ID is "c". A
		// single ID with no dot is used whole.
		int lastSeparator = strFolderIdPath.lastIndexOf(".");
		if (lastSeparator != -1) {
			strFolderId = strFolderIdPath.substring(lastSeparator + 1);
		} else {
			strFolderId = strFolderIdPath;
		}

		// For any view other than streamline or classic, strComponent stays null and no client
		// event is set.
		String strComponent = null;
		if (strView.equals("streamline"))
			strComponent = "vellevex_dxi_drilldown";
		else if (strView.equals("classic"))
			strComponent = "objectlist";

		if (strView.equals("streamline")) {
			// Perform a navigation for the streamline mode
			AppSessionContext.setEntryPointInView("streamlineview");
			ArgumentList clientArgs = new ArgumentList();
			clientArgs.add("compid", "vellevex_dxi_drilldown");
			// In streamline mode the client is asked to select the drilldown tab, which is the
			// same component the jump targets.
			component.setClientEvent("selectComponentTab", clientArgs);
		} else if (strView.equals("classic")) {
			// Perform a navigation for the classic mode
			ArgumentList clientArgs = new ArgumentList();
			// Classic mode sends the whole ID path, not just the last ID, together with a
			// component id made of a slash and the current docbase name.
			clientArgs.add("ids", strFolderIdPath);
			clientArgs.add("compId", "/" + component.getCurrentDocbase());
			component.setClientEvent("onClickAbsolutePath", clientArgs);
		}

		// The jump context is built from the component's context with type and objectId removed,
		// so they are not carried over to the target folder.
		Context jumpContext = new Context(component.getContext());
		// remove the type
		jumpContext.remove("type");
		// remove the object ID
		jumpContext.remove("objectId");

		ArgumentList jumpArgs = new ArgumentList();
		jumpArgs.add("folderId", strFolderId);
		jumpArgs.add("folderPath", strFolderPath);
		// showAllVersions is added only when it is true. Otherwise the argument is left out rather
		// than set to false.
		if (bShowAllVersions)
			jumpArgs.add("showAllVersions", "true");

		if (DXIDebug._DEBUG)
			System.out.println("strComponent: " + strComponent);

		component.setComponentJump(strComponent, jumpArgs, jumpContext);
	}

	public static void navigateToFolderPath(Component component, String strFolderPath) {
		navigateToFolderPath(component, strFolderPath, false);
	}

	public static void navigateToFolderId(Component component, String strFolderId) {
		String strFolderPath = FolderUtil.getPrimaryFolderPath(strFolderId, true);
		// A folder without a primary path causes no navigation at all.
		if (strFolderPath != null)
			navigateToFolderPath(component, strFolderPath);
	}

}
