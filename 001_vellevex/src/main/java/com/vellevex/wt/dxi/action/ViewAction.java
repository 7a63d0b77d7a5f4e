/*
 * queryExecute and execute walk the same decision tree and must be kept in step. Folders are
 * handled first. Next comes the virtual document test, which is skipped when the calling component
 * is already a VDM list, renditions or click-action prompt. Then comes the assembly test, with
 * similar component exclusions. queryExecute asks the chosen target whether it can run, while
 * execute runs it. isVDMAction and isAssemblyAction decide from argument hints when they can and
 * load the object otherwise.
 */
package com.vellevex.wt.dxi.action;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.IDfId;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.formext.action.ActionService;
import com.documentum.web.formext.action.IActionCompleteListener;
import com.documentum.web.formext.action.IActionExecution;
import com.documentum.web.formext.action.IActionPrecondition;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.config.Context;
import com.documentum.web.formext.config.IConfigElement;
import com.documentum.web.formext.docbase.FolderUtil;
import com.documentum.web.formext.docbase.ObjectCacheUtil;
import com.documentum.webcomponent.library.renditions.Renditions;
import com.documentum.webcomponent.library.vdm.clickactionprompt.ClickActionPromptContainer;
import com.documentum.webcomponent.navigation.vdm.AssemblyList;
import com.documentum.webcomponent.navigation.vdm.AssemblyListStreamline;
import com.documentum.webcomponent.navigation.vdm.VDMList;
import com.documentum.webtop.app.AppSessionContext;
import com.vellevex.common.dxi.util.DXIDebug;
import com.vellevex.wt.dxi.util.ApplicationNavigationEx;

import java.util.Map;

/**
 * Routes a view request. Folders navigate directly, virtual documents and assemblies open their
 * list components, and everything else goes to the "vellevex_dxi_view_search" action.
 */
public class ViewAction implements IActionExecution, IActionPrecondition
{
	/**
	 * we need the object id as argument
	 */
	public String[] getRequiredParams()
	{
		return new String[]{"objectId"};
	}

	/**
	 * Check if the view action can be executed
	 */
	public boolean queryExecute(String strAction,
								IConfigElement config,
								ArgumentList args,
								Context context,
								Component component)
	{
		if (DXIDebug._DEBUG) {
			System.out.println("ViewAction::queryExecute");
		}

		boolean bExecute = false;

		String strObjectId = args.get("objectId");

		// a folder can always be viewed; execute navigates to it
		if (FolderUtil.isFolderType(strObjectId)) {
			if (DXIDebug._DEBUG) {
				System.out.println("folder");
			}
			bExecute = true;
		} else if ((component instanceof VDMList) || (component instanceof Renditions) || (component instanceof ClickActionPromptContainer) || !isVDMAction(args, component)) {
			// jump to assembly
			if ((component instanceof AssemblyList) || (component instanceof AssemblyListStreamline) || (component instanceof Renditions) || (component instanceof ClickActionPromptContainer) || !isAssemblyAction(args, component)) {
				// jump to OOTB view
				Context webcomponentContext = new Context(context);
				// The context is copied so the "webcomponent" application setting applies only to
				// the action lookup and not to the caller's context.
				webcomponentContext.set("application", "webcomponent");

				ActionService.ActionDef actionDef = ActionService.getActionDef(
						"vellevex_dxi_view_search", args, webcomponentContext);
				// If no definition is found, bExecute stays false and the view is reported as
				// unavailable.
				if (actionDef != null) {
					bExecute = ActionService.queryExecute(actionDef,
							args, context, component);

				}

			} else {
				// jump to assembly
				String strView = AppSessionContext.getView();
				// A null view counts as non-classic, so the streamline component is chosen.
				if (strView != null && strView.equals("classic")) {
					bExecute = ActionService.queryExecute("assemblylist",
							args, context, component);
				} else {
					bExecute = ActionService.queryExecute("assemblyliststreamline",
							args,
							context,
							component);
				}
			}
		} else {
			// jump to the VDM
			String strView = AppSessionContext.getView();
			// "classic" selects the plain VDM list; every other view, including null, uses the
			// streamline list.
			if (strView != null && strView.equals("classic")) {
				bExecute = ActionService.queryExecute("vdmlist",
						args, context, component);
			} else {
				bExecute = ActionService.queryExecute("vellevex_dxi_vdmliststreamline",
						args, context, component);
			}
		}

		return bExecute;
	}

	/**
	 * Invoke the view action
	 */
	public boolean execute(String strAction,
						   IConfigElement config,
						   ArgumentList args,
						   Context context,
						   Component component,
						   Map completionArgs)
	{
		if (DXIDebug._DEBUG) {
			System.out.println("ViewAction::execute");
		}

		boolean bExecute = false;

		String strObjectId = args.get("objectId");

		// jump to folder
		if (FolderUtil.isFolderType(strObjectId)) {
			if (DXIDebug._DEBUG) {
				System.out.println("folder");
			}

			ApplicationNavigationEx.navigateToFolderId(component, strObjectId);
			bExecute = true;
		} else {
			System.out.println("1");
			// The listener is removed from completionArgs, not just read, so only the delegated
			// action below receives it.
			IActionCompleteListener completeListener = (IActionCompleteListener) completionArgs.remove("__dmfCompleteListener");

			// This condition must match the one in queryExecute, or an action reported as runnable
			// could route elsewhere.
			if ((component instanceof VDMList) || (component instanceof Renditions) || (component instanceof ClickActionPromptContainer) || !isVDMAction(args, component)) {
				// jump to assembly
				if ((component instanceof AssemblyList) || (component instanceof AssemblyListStreamline) || (component instanceof Renditions) || (component instanceof ClickActionPromptContainer) || !isAssemblyAction(args, component)) {
					System.out.println("3");
					// jump to OOTB view
					Context webcomponentContext = new Context(context);
					webcomponentContext.set("application", "webcomponent");

					ActionService.ActionDef actionDef = ActionService.getActionDef(
							"vellevex_dxi_view_search", args, webcomponentContext);

System.out.println(args);
System.out.println(webcomponentContext);
System.out.println(actionDef);

					if (actionDef != null) {
						// The definition came from the webcomponent context, but it runs with the
						// caller's original context, just as queryExecute checks it.
						bExecute = ActionService.execute(actionDef,
								args, context, component, completeListener);
					}
				} else {
					// jump to assembly
					String strView = AppSessionContext.getView();
					if (strView != null && strView.equals("classic")) {
						bExecute = ActionService.execute("assemblylist",
								args, context, component, completeListener);
					} else {
						bExecute = ActionService.execute("assemblyliststreamline",
								args,
								context,
								component,
								completeListener);
					}

				}
			} else {
				// jump to the VDM
				System.out.println("2");
				String strView = AppSessionContext.getView();
				if (strView != null && strView.equals("classic")) {
					bExecute = ActionService.execute("vdmlist",
							args, context, component, completeListener);
				} else {
					bExecute = ActionService.execute("vellevex_dxi_vdmliststreamline",
							args, context, component, completeListener);
				}

			}
		}

		// Returns the delegated action's result, or false when no view-search definition was
		// found.
		return bExecute;
	}

	private boolean isVDMAction(ArgumentList arg, Component component)
	{
		// get the link count
		String strLinkCount = arg.get("linkCount");
		double dLinkCount = 0;
		boolean bIsVirtual = false;
		if (strLinkCount != null) {
			// A count above 0.6 means at least 1 for whole numbers: "1" is virtual, "0" is not. A
			// non-numeric value throws NumberFormatException.
			dLinkCount = Double.parseDouble(strLinkCount);
			if (dLinkCount > 0.6) {
				bIsVirtual = true;
			}
		}

		String strIsVirtual = arg.get("isVirtualDoc");
		// isVirtualDoc is consulted only when linkCount did not already decide true.
		if (!bIsVirtual && strIsVirtual != null) {
			if (strIsVirtual.equals("true")) {
				bIsVirtual = true;
			} else if (!strIsVirtual.equals("false")) {
				// Values other than "true" and "false" must be numeric and use the same threshold
				// as linkCount.
				double dIsVirtualDoc = Double.parseDouble(strIsVirtual);
				if (dIsVirtualDoc > 0.6) {
					bIsVirtual = true;
				}
			}
		}

		// The object is fetched only while the answer is still false and at least one hint is
		// missing. For example, linkCount "0" with isVirtualDoc "false" returns false without a
		// query.
		if (!bIsVirtual && (strLinkCount == null || strIsVirtual == null)) {
			String strObjectId = arg.get("objectId");
			// cannot get information so no way but to get the object
			try {
				IDfSession dfSession = component.getDfSession();
				IDfPersistentObject iobj = ObjectCacheUtil.getObject(dfSession, strObjectId);
				if (iobj instanceof IDfSysObject && ((IDfSysObject) iobj).isVirtualDocument()) {
					bIsVirtual = true;
				}
			} catch (Exception e) {
				// Any failure while loading the object is rethrown as an unchecked wrapper.
				throw new WrapperRuntimeException(e);
			}
		}

		return (bIsVirtual);
	}

	private boolean isAssemblyAction(ArgumentList arg, Component component)
	{
		boolean isAssembly = false;
		String assembledFromId = arg.get("assembledFromId");
		// A non-empty assembledFromId decides without loading the object: it counts as an assembly
		// unless it equals the literal compared below.
		if (assembledFromId != null && assembledFromId.length() > 0) {
			isAssembly = !assembledFromId.equals("0000000000000000");
		} else {
			String objectId = arg.get("objectId");
			try {
				IDfSession dfSession = component.getDfSession();
				IDfPersistentObject dfPersistentObject = ObjectCacheUtil.getObject(dfSession, objectId);
				// Objects that are not sysobjects are never treated as assemblies; for sysobjects,
				// any non-null assembled-from id makes it one.
				if (dfPersistentObject instanceof IDfSysObject) {
					IDfSysObject dfSysObject = (IDfSysObject) dfPersistentObject;
					IDfId dfId = dfSysObject.getAssembledFromId();
					isAssembly = !dfId.isNull();
				}
			} catch (Exception e) {
				throw new WrapperRuntimeException(e);
			}
		}
		return (isAssembly);
	}
}
