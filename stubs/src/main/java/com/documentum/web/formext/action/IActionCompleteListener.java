/* Stand-in for the host framework (WDK): told when an action completes. */
package com.documentum.web.formext.action;

import java.util.Map;

public interface IActionCompleteListener
{
    void onComplete(String action, boolean success, Map completionArgs);
}
