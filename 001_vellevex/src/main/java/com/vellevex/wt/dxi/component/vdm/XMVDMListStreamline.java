/*
 * Handles a click on the root virtual document in the streamline view. It loads the object named
 * by the objectId argument and, unless its format is xml, runs the editfile action when
 * isCheckedOutBy(null) reports it checked out, or the view action otherwise.
 */
package com.vellevex.wt.dxi.component.vdm;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.form.Control;
import com.documentum.web.formext.action.ActionService;

public class XMVDMListStreamline extends XMVDMList {
	public XMVDMListStreamline() {
	}
	
	@Override
	public void onInit(ArgumentList args) {
		super.onInit(args);
	}
	

	public void onClickRootVdm(Control control, ArgumentList args){
		String strId=args.get("objectId");
		IDfSession dfSession=getDfSession();
		 try {
			IDfSysObject sysObj=(IDfSysObject)dfSession.getObject(new DfId(strId));
			 String format = sysObj.getFormat().getName();
			 //XML objects are not handled here.
			 if (format.compareToIgnoreCase("xml") == 0 )
				 return;
			//edit or view depends on the lock
			 if (sysObj.isCheckedOutBy(null)) 
				 ActionService.execute("editfile", args, getContext(), this, null);
			 else
				 ActionService.execute("view", args, getContext(), this, null);
				 
		} catch (DfException e) {
			// A repository error is rethrown unchecked under the label onClickObject, so no action
			// runs and the caller sees a runtime error.
			throw new WrapperRuntimeException("onClickObject", e);
		}

	}
}
