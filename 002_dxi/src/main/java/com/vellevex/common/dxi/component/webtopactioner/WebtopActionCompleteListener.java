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

/**
 * Customized action complete listener. 
 *
 */
class WebtopActionCompleteListener implements IActionCompleteListener
{
	private Component m_component;
	private ArgumentList m_args;

	/**
	 * Constructor
	 * 
	 * @param component The component (WebtopActioner)
	 * @param context The context
	 * @param args ArgumentList specific to the operation
	 */
	public WebtopActionCompleteListener(Component component, Context context, ArgumentList args, IActionCompleteListener listener) 
	{
		m_component = component;
		m_args = args;
	}

	/**
	 * This method is overridden from the IActionCompleteListener interface.
	 */
	@Override
	public void onComplete(String action, boolean bSuccess, Map completionArgs)
	{
		String objectId = m_args.get("objectId");
		WebtopActioner actioner = (WebtopActioner)m_component;
		
		if (DXIDebug._DEBUG)
		{
			System.out.println("WebtopActionCompleteListener::onComplete");
			System.out.println("completionArgs : " + completionArgs);
		}
		// A missing "success" entry is treated as a cancel, whatever bSuccess says.
		if (completionArgs.get("success") == null)
		{
			actioner.setClientEventOnCancel(objectId, action);
		}
		else
		{
			try
			{
				IDfSession session = m_component.getDfSession();
				IDfSysObject sysObject = null;
				
				// A failed lookup is ignored, and the objectType then goes to the client as an
				// empty string.
				try
				{
					sysObject = (IDfSysObject)session.getObject(new DfId(objectId));
				}
				catch (DfException dfce)
				{
					
				}

				String newObjectId = getNewObjectId(action, completionArgs);

				ArgumentList clientArgs = new ArgumentList();
				
				clientArgs.add("id", objectId);
				clientArgs.add("newId", newObjectId);
				clientArgs.add("action", action);
				clientArgs.add("success", (String)completionArgs.get("success"));
				clientArgs.add("objectType", (sysObject != null) ? sysObject.getTypeName() : "");
				
				actioner.setClientEvent(WebtopActionNames.CLIENT_EVENT_COMPLETE, clientArgs);
			}
			catch (DfException dfe)
			{
				actioner.setClientEventOnFailure(objectId, action, Constants.ECODE_UNKNOWN, dfe.getMessage());
			}
		}
	}

	/**
	 * Get the new object Id from the completion arguments. 
	 * This is complicated as the returned argument list is 
	 * a map containing a list of Object Ids.
	 * 
	 * @param action String representing the operation performed
	 * @param completionArgs Map containing the result of the operation
	 * @return string representing the new object id, or the original object Id if it cannot
	 * 		be found 
	 */
	private String getNewObjectId(String action, Map completionArgs)
	{
		
		String oldObjectId = m_args.get("objectId");
		String newObjectId = oldObjectId;

		if ( action == WebtopActionNames.ACTION_PROPERTIES )
		{
			if (DXIDebug._DEBUG) System.out.println("getNewObjectId: properties");
			return newObjectId;
		}
		
		// get the newObjectId when checked out a new object if enabled.
		if (DXIProps.CHECKOUT_WITH_NEW_OBJECT_ID && (action == WebtopActionNames.ACTION_CHECKOUT) ) 
		{
			WebtopActioner actioner = (WebtopActioner)m_component;
			try {
                // If the object is not yet checked out, it is moved to its current version. That
                // version's id is returned only if it is checked out. Errors are printed and the
                // code falls through to the completion args.
                if (!actioner.isSysObjectCheckedOut()) {
                	actioner.updateObjectToCurrentVersion();
                    if (DXIDebug._DEBUG) System.out.println("************** new object id for checkout  " + actioner.getSysObjectId());
                	if (actioner.isSysObjectCheckedOut()) {
                		return actioner.getSysObjectId();
                	}
                }
            } catch (Exception ex) {
                System.out.println("action == WebtopActionNames.ACTION_CHECKOUT\n" + ex.getMessage());
            }
		}

		if (!completionArgs.containsKey("newObjectIds")) {
			// mapping from old to new object ids
			if (completionArgs.containsKey("old2newObjectIds")) {
				HashMap idPairs  = (HashMap)(completionArgs.get("old2newObjectIds"));
				if (idPairs.containsKey(oldObjectId)) {
					return (String)idPairs.get(oldObjectId);
				}
			}
			return newObjectId;
		}
		if ( action == WebtopActionNames.ACTION_CHECKIN ||
			 action == WebtopActionNames.ACTION_CANCELCHECKOUT )
		{
			// For checkin and cancel checkout, newObjectIds is a Map keyed by old id. If the old
			// id is not a key, the result is null.
			Map newObjectIds = (Map)completionArgs.get("newObjectIds");
			if (newObjectIds != null && newObjectIds.size() > 0)
			{
				newObjectId = (String)(newObjectIds.get(newObjectId));
			}
		}
		else if ( action == WebtopActionNames.ACTION_IMPORT )
		{
			// For import, newObjectIds is a list, and only its first entry is used.
			ArrayList newObjectIds = (ArrayList)completionArgs.get("newObjectIds");
			
			if (newObjectIds != null && newObjectIds.size() > 0)
			{
				newObjectId = (String)newObjectIds.get(0);
			}
		}
		return newObjectId;
	}
}
