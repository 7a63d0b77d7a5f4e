/*
 * Component subclass with no behavior of its own; onInit only runs the base component's
 * initialization.
 */
package com.vellevex.common.dxi.component;

import com.documentum.web.common.ArgumentList;

public class DummyComponent extends com.documentum.web.formext.component.Component
{
	@Override
	public void onInit(ArgumentList args)
	{  
		super.onInit(args); 
	}
}
