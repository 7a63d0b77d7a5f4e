/*
 * Component that reads the objectId argument once the base class has initialised, and exposes it
 * through a getter.
 */
package com.vellevex.common.dxi.component;

import com.documentum.web.common.ArgumentList;
import com.documentum.web.formext.component.Component;
import com.vellevex.common.dxi.util.DXIDebug;

public class CustomActionComponent extends Component {
	private String m_objectId = "";

	public void onInit(ArgumentList args) {
		if (DXIDebug._DEBUG)
			System.out
					.println("\n\nCustomActionComponent::CustomActionComponent - "
							+ args);

		super.onInit(args);
		m_objectId = args.get("objectId");
	}

	public String getObjectId() {
		return this.m_objectId;
	}
}
