/*
 * Runs a multi-tab new-document container whose OK and Cancel flow matches the single-component
 * one: commit, then check out objects with content or validate objects without. createObject
 * creates the object through the contained NewDocument2 and registers the container as
 * HTTP-session-unbound listener. It then pushes the new id and type into the contained args and
 * the context, and relabels every tab except the new-document one. createObject sets
 * m_newComponent, which is shared with validateNameChange and unbound. Before createObject
 * succeeds, validateNameChange returns true without checking and unbound does nothing.
 */
package com.vellevex.wt.dxi.component.container;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.form.Control;
import com.documentum.web.form.Form;
import com.documentum.web.form.control.Button;
import com.documentum.web.form.control.Tab;
import com.documentum.web.form.control.Tabbar;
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
import java.util.Iterator;
import java.util.Map;

/**
 * The new object container.
 * 
 */
public class NewDocContainer2 extends com.documentum.webcomponent.library.create.NewDocContainer implements IHttpSessionManagerUnboundListener {

	private static final String DEFAULT_NEW_DOCUMENT_COMPONENT = "vellevex_dxi_newdocument";
	/**
	 * Null until createObject runs. After that it holds the component that created the object,
	 * even while another tab is current.
	 */
	NewDocument2 m_newComponent = null;

	/**
	 * Default constructor.
	 */
	public NewDocContainer2() {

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
				// Through the override below, validateNameChange checks the name only when a tab
				// other than the new-document component is current at commit.
				if (canCommitChanges() && onCommitChanges() && validateNameChange()) {
				SessionManagerHttpBinding.removeHttpSessionUnboundListener(this);
				ArrayList components = getContainedComponents();
				// Only the first contained component is read, and it must be a NewDocument2 or a
				// NewDocument, or the cast throws.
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
					if (bNewObjectHasContent) {
						Context context = getContext();
						ArgumentList componentArgs = new ArgumentList();
						componentArgs.add("objectId", strNewObjectId);
						context.set("type", strType);
						context.set("objectId", strNewObjectId);
						// The listener reads "objectId" from these args, so the id must be added
						// before the listener is built.
						args.add("objectId", strNewObjectId);
						ActionCompleteListener actionListener = new ActionCompleteListener(this, getContext(), args, null);
						ActionService.execute("vellevex_dxi_checkout_new", componentArgs, context, this, actionListener);
					} else {
						try {
							IDfPersistentObject obj = getDfSession().getObject(new DfId(strNewObjectId));
							// If validation fails, a non-fatal "MSG_VALIDATION_ERROR" is shown and
							// the container stays open.
							obj.getValidator().validateAll(null, false);
							setComponentReturn();
						} catch (DfException e) {
							Object[] params = new Object[1];
							params[0] = getDetailsMessage(e);
							WebComponentErrorService.getService().setNonFatalError(this, "MSG_VALIDATION_ERROR",params, null);
						}
					}
				} else {
					setComponentReturn();
				}
			}
		}
	}


	/**
	 * Completion callback for the checkout action: it looks up the object named by "objectId" in
	 * the captured args through the given component's session and reports its state to the client.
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
		
		// The listener added in createObject stays registered when the superclass refuses the
		// cancel.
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
	
    protected boolean createObject() {
    	
		// The current contained component must be a NewDocument2, or the cast throws; it is kept
		// for validateNameChange and unbound.
		m_newComponent = (NewDocument2) getContainedComponent();
        boolean bCreateSuccess = m_newComponent.createNewObject();

        if( bCreateSuccess == true )
        {
            // Registration happens only after a successful create. It is undone by a successful
            // commit in onOk or by onCancelChanges.
            SessionManagerHttpBinding.addHttpSessionUnboundListener(this);
            updateComponentParams();

            Tabbar tabs = (Tabbar)getControl("tabs", Tabbar.class);
            Iterator it = tabs.getTabs();

            // nIdx counts every tab, including the skipped new-document tab, so labels follow tab
            // positions. For tabs [new document, attributes, permissions], attributes is numbered
            // 2 and permissions 3.
            int nIdx = 0;
            while ( (it != null && it.hasNext() ) == true ){

                Tab tab = (Tab)it.next();
                nIdx++;
                String strComponentId = tab.getName();

                if ( strComponentId.equals(getNewComponentName()) == false ) {

                    // Switching the current component makes getContainedComponent return this
                    // tab's component. After the loop, the last non-new tab visited stays current.
                    setCurrentComponent(strComponentId);

                    // remove the component from the name index
                    Component comp = getContainedComponent();
                    removeFromNameIndex(comp);

                    // determine the tab label

                    comp = getContainedComponent();


                    String strComponentLabel = null;
                    // The label comes from the component's "MSG_TITLE" string if it exists;
                    // otherwise the tab name is used.
                    if (true == comp.stringExists("MSG_TITLE")) {
                        strComponentLabel = comp.getString("MSG_TITLE");
                    }
                    else {
                        strComponentLabel = strComponentId;
                    }
                    numberTab(tab, strComponentLabel, nIdx);
                }
            }
        }
        return bCreateSuccess;
    }
    
    /**
     * Replaces "objectId" and "type" in the contained args and sets the same keys in the context,
     * so the other tabs refer to the object just created.
     */
    private void updateComponentParams()
    {
        ArgumentList args = getContainedComponentArgs();
        ArrayList components = getContainedComponents();
        // The first contained component is assumed to be the NewDocument2 that created the object.
        NewDocument2 component = (NewDocument2) components.get(0);
        String strNewObjectId = component.getNewObjectId();
        String strType = component.getNewType();
        args.replace("objectId", strNewObjectId);
        args.replace("type", strType);
        setContainedComponentArgs(args);
        Context context = getContext();
        context.set("objectId", strNewObjectId);
        context.set("type", strType);
    }
    
    @Override
    protected boolean validateNameChange() 
    {

		boolean fNameValid = true;
		
		// The check compares object references: it runs only when another tab is current. If the
		// new-document component itself is current, true is returned without looking up the name.
		if ( m_newComponent != null && 
			 getContainedComponent() != m_newComponent ) 
		{
			// Another component is current; check that the new object has a name
			String strObjId = m_newComponent.getNewObjectId();
			try
			{
				IDfSysObject sysObject = (IDfSysObject) getDfSession().getObject(new DfId(strObjId)) ;
				String strObjName = sysObject.getObjectName();
				// A name that is null or only whitespace, such as "   ", trims to length 0 and is
				// rejected.
				if ( strObjName == null || strObjName.trim().length() == 0 )
				{
					fNameValid = false;
					// The error is attached to the new-document component, not to the container,
					// so it appears with that component.
					WebComponentErrorService.getService().setNonFatalError(m_newComponent, "MSG_MUST_HAVE_NAME", null );
				}
			}
			catch( DfException e )
			{
				// A repository lookup failure is rethrown unchecked, so it reaches onOk's commit
				// condition as a runtime exception.
				throw new WrapperRuntimeException(e);
			}				
		}	
		
		return fNameValid;
    }

    /**
     * Called by the session framework for a registered container. It cancels the new object's
     * changes through the given session manager, and does nothing if createObject never succeeded.
     */
    public void unbound(IDfSessionManager manager) {
        
        if ( m_newComponent != null ) {

            // Cancel the changes of the new object's component.
            m_newComponent.onCancelChanges(manager);
        }
    }     
}
