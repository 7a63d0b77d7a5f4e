/* Stand-in for the host framework (WDK): whether the user wants hidden objects shown (preference application.display.show_hidden_objects). */
package com.documentum.web.formext.docbase;

import com.documentum.web.formext.config.PreferenceService;

public class HiddenObjectUtil
{
    public static boolean getShowHiddenObjectPreference()
    {
        return "true".equals(PreferenceService.getPreferenceStore().readString("application.display.show_hidden_objects"));
    }
}
