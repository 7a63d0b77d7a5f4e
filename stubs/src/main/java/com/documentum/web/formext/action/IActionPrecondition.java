/* Stand-in for the host framework (WDK): decides whether an action may run, as its <precondition class> names. */
package com.documentum.web.formext.action;

import com.documentum.web.common.ArgumentList;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.config.Context;
import com.documentum.web.formext.config.IConfigElement;

public interface IActionPrecondition
{
    String[] getRequiredParams();

    boolean queryExecute(String action, IConfigElement config, ArgumentList args, Context context, Component component);
}
