/* Stand-in for the host framework (WDK): the user's accessibility settings, kept as preferences. */
package com.documentum.web.common;

import com.documentum.web.formext.config.PreferenceService;

public class AccessibilityService
{
    /** The preference "accessibility.all" is "true". */
    public static boolean isAllAccessibilitiesEnabled()
    {
        return "true".equals(PreferenceService.getPreferenceStore().readString("accessibility.all"));
    }

    /** The preference "accessibility.shortcuts" is "true". */
    public static boolean isShortcutNavigationEnabled()
    {
        return "true".equals(PreferenceService.getPreferenceStore().readString("accessibility.shortcuts"));
    }
}
