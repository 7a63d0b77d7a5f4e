/*
 * Completion callback for an action started by WebtopActioner, which turns the completion map into
 * a client event on that actioner. A missing "success" entry is reported as a cancel. Otherwise
 * the listener loads the original object to read its type, works out the id the object now has,
 * and raises onComplete with the old id, new id, action, success value and type. getNewObjectId
 * picks the new id by action: from the actioner's checkout state, an old-to-new id map, or the
 * newObjectIds entry. A DfException while building the event is reported as a failure with an
 * unknown error code.
 */
package com.vellevex.common.dxi.component.webtopactioner;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.formext.action.IActionCompleteListener;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.config.Context;
import com.vellevex.common.dxi.util.Constants;
import com.vellevex.common.dxi.util.DXIDebug;
import com.vellevex.common.dxi.util.DXIProps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class WebtopActionCompleteListener implements IActionCompleteListener {
	private Component m_component;
	private ArgumentList m_args;

	/**
	 * Context and argsListener are accepted but not kept. onComplete and getNewObjectId cast the
	 * stored component to WebtopActioner, so it must be one.
	 */
	public WebtopActionCompleteListener(Component component, Context context,
			ArgumentList args, IActionCompleteListener argsListener) {
		m_component = component;
		m_args = args;
	}

	public void onComplete(String action, boolean bSuccess,
			Map completionArgs) {
		String objectId = m_args.get("objectId");
		WebtopActioner actioner = (WebtopActioner) m_component;
		if (DXIDebug._DEBUG) {
			System.out.println("WebtopActionCompleteListener::onComplete");
			System.out.println("completionArgs : " + completionArgs);
		}
		// Cancel is signalled only by the absence of a success key; the bSuccess flag is not
		// consulted.
		if (completionArgs.get("success") == null) {
			actioner.setClientEventOnCancel(objectId, action);
		} else
			try {
				IDfSession session = m_component.getDfSession();

				IDfSysObject sysObject = null;
				// If the object cannot be read, the event still goes out: sysObject stays null and
				// objectType is sent as an empty string.
				try {
					sysObject = (IDfSysObject) session.getObject(new DfId(
							objectId));
				} catch (DfException dfe) {
					// object not readable; reported with an empty object type
				}

				String newObjectId = getNewObjectId(action, completionArgs);

				ArgumentList clientArgs = new ArgumentList();
				clientArgs.add("id", objectId);
				clientArgs.add("newId", newObjectId);
				clientArgs.add("action", action);
				clientArgs.add("success", (String) completionArgs
						.get("success"));
				clientArgs.add("objectType", sysObject == null ? ""
						: sysObject.getTypeName());

				actioner.setClientEvent("onComplete", clientArgs);
			} catch (DfException dfe) {
				actioner.setClientEventOnFailure(objectId, action,
						Constants.ECODE_UNKNOWN, dfe.getMessage());
			}
	}

	private String getNewObjectId(String action, Map completionArgs) {
		String oldObjectId = m_args.get("objectId");
		String newObjectId = oldObjectId;

		if ("vellevex_dxi_properties".equals(action)) {
			if (DXIDebug._DEBUG)
				System.out.println("getNewObjectId: properties");

			return newObjectId;
		}

		boolean isCheckout = action.equals("vellevex_dxi_checkout")
				|| action.equals("vellevex_dxi_checkout_custom");

		// With the checkout-new-id property on and the actioner's object not yet checked out, the
		// object is moved to its current version. If that version is checked out, its id is
		// returned. Any exception here is printed and falls through to the map-based lookup below.
		if (DXIProps.CHECKOUT_WITH_NEW_OBJECT_ID && isCheckout) {
			WebtopActioner actioner = (WebtopActioner) m_component;
			try {
				if (!actioner.isSysObjectCheckedOut()) {
					actioner.updateObjectToCurrentVersion();
					if (DXIDebug._DEBUG)
						System.out.println("************** new object id for checkout  "
								+ actioner.getSysObjectId());

					if (actioner.isSysObjectCheckedOut()) {
						return actioner.getSysObjectId();
					}
				}
			} catch (Exception ex) {
				System.out
						.println("action == WebtopActionNames.ACTION_CHECKOUT\n"
								+ ex.getMessage());
			}
		}

		// Without newObjectIds, the old2newObjectIds map is looked up by the old id. For example,
		// {A=B} turns A into B, while an absent map or key keeps the old id.
		if (!completionArgs.containsKey("newObjectIds")) {
			if (completionArgs.containsKey("old2newObjectIds")) {
				HashMap idPairs = (HashMap) completionArgs
						.get("old2newObjectIds");
				if (idPairs.containsKey(oldObjectId)) {
					newObjectId = (String) idPairs.get(oldObjectId);
				}
			}
			return newObjectId;
		}

		if ("vellevex_dxi_checkin".equals(action)
				|| "vellevex_dxi_cancelcheckout".equals(action)) {
			// Checkin and cancel-checkout supply a map keyed by old id. A non-empty map without
			// that key makes get return null.
			Map<String,String> newObjectIds = (Map<String,String>) completionArgs.get("newObjectIds");
			if ((newObjectIds != null) && (newObjectIds.size() > 0)) {
				newObjectId = newObjectIds.get(newObjectId);
			}
		} else if ("vellevex_dxi_import".equals(action)) {
			// Import supplies a list, and only its first id is used. Any other action keeps the
			// old id.
			ArrayList newObjectIds = (ArrayList) completionArgs
					.get("newObjectIds");
			if ((newObjectIds != null) && (newObjectIds.size() > 0)) {
				newObjectId = (String) newObjectIds.get(0);
			}
		}

		return newObjectId;
	}
}
