/* Stand-in for the host framework (WDK): whether the user wants hidden objects shown. */
package com.documentum.web.formext.docbase;

public class HiddenObjectUtil
{
    public static boolean getShowHiddenObjectPreference()
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
