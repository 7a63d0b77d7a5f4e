/* Stand-in for the host framework (WDK): the user's accessibility settings. */
package com.documentum.web.common;

public class AccessibilityService
{
    public static boolean isAllAccessibilitiesEnabled()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static boolean isShortcutNavigationEnabled()
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
