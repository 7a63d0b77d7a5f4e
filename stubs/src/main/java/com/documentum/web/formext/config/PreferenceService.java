/* Stand-in for the host framework (WDK): gives the user's preference store. */
package com.documentum.web.formext.config;

import standin.host.Preferences;

public class PreferenceService
{
    public static IPreferenceStore getPreferenceStore()
    {
        return new Preferences();
    }
}
