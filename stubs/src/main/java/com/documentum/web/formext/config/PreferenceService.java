/* Stand-in for the host framework (WDK): gives the user's preference store. */
package com.documentum.web.formext.config;

public class PreferenceService
{
    public static IPreferenceStore getPreferenceStore()
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
