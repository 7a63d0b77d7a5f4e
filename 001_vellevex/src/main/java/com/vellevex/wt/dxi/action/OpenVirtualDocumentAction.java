/*
 * Chooses what opening a virtual document shows, then runs the chosen action. An object with no
 * content gets the structure view; otherwise the "vdm.click.action" preference picks "Structure",
 * "Content" or, for any other value, the click-action prompt. The structure view uses the caller's
 * structureComponent argument when given, or getDefaultStructureComponent, which a subclass can
 * override. The completion listener from completionArgs is passed on to the chosen action
 * unchanged.
 */
package com.vellevex.wt.dxi.action;

import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.formext.action.ActionService;
import com.documentum.web.formext.action.IActionCompleteListener;
import com.documentum.web.formext.action.IActionExecution;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.config.Context;
import com.documentum.web.formext.config.IConfigElement;
import com.documentum.web.formext.config.IPreferenceStore;
import com.documentum.web.formext.config.PreferenceService;
import com.documentum.web.formext.docbase.ObjectCacheUtil;

import java.util.Map;

public class OpenVirtualDocumentAction implements IActionExecution
{
	private static String DEFAULT_VDM_STRUCTURE_COMPONENT =
			"vellevex_dxi_vdmliststreamline";
	private static String STRUCTURE_COMPONENT_ARGUMENT = "structureComponent";

	public boolean execute(String strAction,
						   IConfigElement config,
						   ArgumentList args,
						   Context context,
						   Component component,
						   Map completionArgs)
	{

		String actionToInvoke = null;
		String preference = null;

		String strObjectId = args.get("objectId");
		long contentSize = 0;
		// A DfException is swallowed here, leaving contentSize at 0, so a failed lookup also falls
		// back to the structure view.
		try {
			IDfSysObject obj = (IDfSysObject) ObjectCacheUtil.getObject(component.getDfSession(), strObjectId);
			contentSize = obj.getContentSize();
		} catch (DfException e) {
		}

		if (contentSize == 0) {
			// if there is no content, the only choice is the structure view
			preference = "Structure";
		} else {
			IPreferenceStore preferenceStore = PreferenceService.getPreferenceStore();
			preference = preferenceStore.readString("vdm.click.action");
			if (preference == null) {
				preference = "Structure";
			}
		}

		if (preference.equals("Structure")) {
			// When the caller gave no component, the default is written back into args so the
			// invoked action receives the same value.
			actionToInvoke = args.get(STRUCTURE_COMPONENT_ARGUMENT);
			if (actionToInvoke == null) {
				actionToInvoke = getDefaultStructureComponent();
				args.add(STRUCTURE_COMPONENT_ARGUMENT, actionToInvoke);
			}
		} else if (preference.equals("Content")) {
			actionToInvoke = "viewcontent";
		} else {
			// Any stored value other than "Structure" or "Content" opens the prompt that asks
			// which view to use.
			actionToInvoke = "vdmclickactionprompt";
		}

		// The listener is only read, not removed, from completionArgs before being handed to
		// ActionService.
		IActionCompleteListener actionCompleteListener = (IActionCompleteListener) completionArgs.get("__dmfCompleteListener");
		return ActionService.execute(actionToInvoke, args, context, component, actionCompleteListener);
	}

	public String[] getRequiredParams()
	{
		return new String[]{"objectId"};
	}

	/**
	 * Returns the default structure component.
	 * 
	 * @return The default structure component.
	 */
	protected String getDefaultStructureComponent()
	{
		return DEFAULT_VDM_STRUCTURE_COMPONENT;
	}

}
