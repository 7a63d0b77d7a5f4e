/* Stand-in for the host framework (WDK): what an action does, as its <execution class> names. */
package com.documentum.web.formext.action;

import java.util.Map;

import com.documentum.web.common.ArgumentList;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.config.Context;
import com.documentum.web.formext.config.IConfigElement;

public interface IActionExecution
{
    String[] getRequiredParams();

    boolean execute(String action, IConfigElement config, ArgumentList args, Context context, Component component, Map completionArgs);
}
