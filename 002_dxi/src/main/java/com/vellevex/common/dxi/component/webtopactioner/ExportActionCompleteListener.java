/*
 * Action-complete listener that first hands each result to an optional wrapped listener, then on
 * success raises the OnDownloaded client event. The event's arguments are the list passed in at
 * construction: objectId and exportLocation are read from it, and exportLocation is rewritten
 * before the list is sent.
 */
package com.vellevex.common.dxi.component.webtopactioner;

import com.documentum.web.common.ArgumentList;
import com.documentum.web.formext.action.IActionCompleteListener;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.config.Context;
import com.vellevex.common.dxi.util.DXIDebug;

import java.util.Map;

class ExportActionCompleteListener implements IActionCompleteListener
{
	private Context m_context;
	private Component m_component;
	private ArgumentList m_args;
	private IActionCompleteListener m_listener;

	public ExportActionCompleteListener(Component component, Context context, ArgumentList args, IActionCompleteListener listener) 
	{
		m_component = component;
		m_context = context;
		m_listener = listener;
		m_args = args;
	}

	@Override
	public void onComplete(String strAction, boolean bSuccess, Map completionArgs)
	{
		if (DXIDebug._DEBUG)
		{
			System.out.println("ExportActionCompleteListener::onComplete()");	
			System.out.println(completionArgs);	
		}
		
		if (m_listener != null) {
			m_listener.onComplete(strAction, bSuccess, completionArgs);
		}

		// A failed action raises no client event here, though the wrapped listener was still told.
		if (bSuccess) {
			Map newClientPaths = (Map)(completionArgs.get("newClientPaths"));
			String exportLocation = m_args.get("exportLocation");
			// If the completion args hold a newClientPaths map, the entry for this objectId
			// replaces the requested location, and a missing entry leaves it null.
			if (newClientPaths != null) {
				String objectId = m_args.get("objectId");
				if (objectId != null) {
					exportLocation = (String)(newClientPaths.get(objectId));
				}
			}
			// The caller's own argument list is changed in place.
			m_args.remove("exportLocation");
			m_args.add("exportLocation", exportLocation);
			m_component.setClientEvent("OnDownloaded", m_args);
		}
	}
}
