/*
 * Handles the OK and Cancel buttons of a new-document container. On OK it commits and validates,
 * then reads the new object's id, type and content flag from the first contained component.
 * Objects with content go to the "vellevex_dxi_checkout_new" action, whose completion listener
 * raises an "onComplete" client event with the object's checkout state. Objects without content
 * are validated in the repository and the container returns. Cancel goes through onCancelChanges,
 * which removes the container as HTTP-session-unbound listener only when the superclass accepts
 * the cancel.
 */
package com.vellevex.wt.dxi.component.container;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.form.Control;
import com.documentum.web.form.Form;
import com.documentum.web.form.control.Button;
import com.documentum.web.formext.action.ActionService;
import com.documentum.web.formext.action.IActionCompleteListener;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.config.Context;
import com.documentum.web.formext.session.IHttpSessionManagerUnboundListener;
import com.documentum.web.formext.session.SessionManagerHttpBinding;
import com.documentum.webcomponent.common.WebComponentErrorService;
import com.documentum.webcomponent.library.create.NewDocument;
import com.vellevex.common.dxi.util.DXIDebug;
import com.vellevex.wt.dxi.component.create.NewDocument2;

import java.util.ArrayList;
import java.util.Map;

/**
 * The new object container.
 * 
 */
public class NewDocContainer extends com.documentum.webcomponent.library.create.NewDocContainer implements IHttpSessionManagerUnboundListener {

	private static final String DEFAULT_NEW_DOCUMENT_COMPONENT = "vellevex_dxi_newdocument";

	/**
	 * Default constructor.
	 */
	public NewDocContainer() {

	}

	/**
	 * The button id decides the path: "btnCancel", in any letter case, cancels; any other id,
	 * including a null one, commits.
	 */
	public void onOk(Control button, ArgumentList args) {

		if (DXIDebug._DEBUG)
			System.out.println("NewDocContainer::onOK");
		Button btn = (Button) button;
		if (DXIDebug._DEBUG)
			System.out.println(btn.getId());
		if (btn.getId() != null && btn.getId().compareToIgnoreCase("btnCancel") == 0) {
			try {
				doCancel();
			} catch (Exception e) {

			}
		} else {
				// The checks short-circuit: onCommitChanges runs only if canCommitChanges is true,
				// and validateNameChange runs only after a successful commit.
				if (canCommitChanges() && onCommitChanges() && validateNameChange()) {
				SessionManagerHttpBinding.removeHttpSessionUnboundListener(this);
				// Only the first contained component is read, and it must be a NewDocument2 or a
				// NewDocument, or the cast throws.
				ArrayList components = getContainedComponents();
				Component component = (Component) components.get(0);
				String strNewObjectId = "";
				boolean bNewObjectHasContent = false;
				String strType = "";
				if (component instanceof NewDocument2) {
					NewDocument2 newDoc = (NewDocument2) component;
					strNewObjectId = newDoc.getNewObjectId();
					bNewObjectHasContent = newDoc.isFormatAndTemplateSupplied();
					strType = newDoc.getNewType();
				} else {
					NewDocument newDoc = (NewDocument) component;
					strNewObjectId = newDoc.getNewObjectId();
					bNewObjectHasContent = newDoc.isFormatAndTemplateSupplied();
					strType = newDoc.getNewType();
				}
				// The "newObjectId" return value is set before any branch, so it is set even when
				// the id is null.
				setReturnValue("newObjectId", strNewObjectId);
				if (strNewObjectId != null) {
					// The content branch calls no setComponentReturn; the checkout action and its
					// listener take over from here.
					if (bNewObjectHasContent) {
						Context context = getContext();
						ArgumentList componentArgs = new ArgumentList();
						componentArgs.add("objectId", strNewObjectId);
						context.set("type", strType);
						context.set("objectId", strNewObjectId);
						// The id is also added to the caller's args because the listener reads
						// "objectId" from these args, not from componentArgs.
						args.add("objectId", strNewObjectId);
						ActionCompleteListener actionListener = new ActionCompleteListener(this, getContext(), args, null);
						ActionService.execute("vellevex_dxi_checkout_new", componentArgs, context, this, actionListener);
					} else {
						try {
							IDfPersistentObject obj = getDfSession().getObject(new DfId(strNewObjectId));
							// If validation fails, the DfException becomes a non-fatal
							// "MSG_VALIDATION_ERROR" with the details message, and the container
							// does not return.
							obj.getValidator().validateAll(null, false);
							setComponentReturn();
						} catch (DfException e) {
							Object[] params = new Object[1];
							params[0] = getDetailsMessage(e);
							WebComponentErrorService.getService().setNonFatalError(this, "MSG_VALIDATION_ERROR",params, null);
						}
					}
				} else {
					// With a null id there is nothing to check out or validate, so the container
					// returns at once.
					setComponentReturn();
				}
			}
		}
	}


	/**
	 * Completion callback for the checkout action: it reads the object id from the args captured
	 * at construction and looks the object up through the given component's session.
	 */
	private class ActionCompleteListener implements IActionCompleteListener {

		private Context m_context;

		private Component m_component;

		private ArgumentList m_args;

		private IActionCompleteListener m_listener;

		public ActionCompleteListener(Component component, Context context, ArgumentList args, IActionCompleteListener listener) {
			m_component = component;
			m_context = context;
			m_listener = listener;
			m_args = args;
		}

		/**
		 * Called after an action completes. Sends an onComplete client event
		 * with the object's id, type and checkout state.
		 */
		public void onComplete(String strAction, boolean bSuccess, Map completionArgs) {
			
			if (DXIDebug._DEBUG)
				System.out.println("NewDocContainer.onComplete");
			
			try {
		        // Get the object ID associated with the action.
		        String objectId = m_args.get("objectId");

		        // Get the associated object Type.
		        if ( objectId != null) {
		            // Get the IDfSysObject corresponding to the objectId.
		            IDfSession docbaseSession = m_component.getDfSession();
		            // If the session or the object is null, no client event is sent.
		            if ( docbaseSession != null) {
		                IDfSysObject sysObject = (IDfSysObject)docbaseSession.getObject(new DfId(objectId));
		                if ( sysObject != null) {
		                    ArgumentList clientArgs = new ArgumentList();
		                    clientArgs.add("id", objectId);
		                    clientArgs.add("action", strAction);
		                    // The checked-out state is read after the action, so the client can
		                    // see whether the checkout took effect.
		                    clientArgs.add("checkedout", sysObject.isCheckedOut() ? "true" : "false");
		                    clientArgs.add("success", (String)completionArgs.get("success"));
		                    clientArgs.add("objectType", sysObject.getTypeName());
		                    // Resolves to the enclosing container's setClientEvent, because the
		                    // listener is an inner class.
		                    setClientEvent("onComplete", clientArgs);
		                }
		            }
		        }
			}
		    catch (DfException dfe) {
		    	
				if (DXIDebug._DEBUG) 
				{
					// DFC errors are only printed in debug mode, and no client event is raised.
					System.out.println("DFC error onComplete(): " + dfe.getMessage());
					dfe.printStackTrace();
				}
		     }

		}
	}
	
	
    public boolean canCancelChanges() {
    	
		if (DXIDebug._DEBUG)
			System.out.println("NewDocContainer::canCancelChanges");
		
		// Cancel is never refused at this level; refusal can only come from super.onCancelChanges.
		return true;
    }

    public boolean onCancelChanges() {
    	
		if (DXIDebug._DEBUG)
			System.out.println("NewDocContainer::onCancelChanges");
		
        /**
         * Remove the listener here.
         */
		boolean fCan = super.onCancelChanges();
		if (DXIDebug._DEBUG)
			System.out.println("fCan - " + fCan);
		
		// The listener is kept when the superclass refuses the cancel.
		if ( fCan == true )
			SessionManagerHttpBinding.removeHttpSessionUnboundListener(this);
		
		return fCan;
    }

	/**
	 * The container returns only if a caller form exists, but "success" is set to null whenever
	 * the cancel goes through.
	 */
	public void doCancel()
	{

        if (onCancelChanges()) {
            Form callerForm = getTopForm().getCallerForm();
            if ( callerForm != null ) {
                setComponentReturn();
            }
            setReturnValue("success", null);
        }		
	}
	
}
