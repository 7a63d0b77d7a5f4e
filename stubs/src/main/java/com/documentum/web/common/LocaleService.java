/* Stand-in for the host framework (WDK): the user's locale. */
package com.documentum.web.common;

import java.util.Locale;

public class LocaleService
{
    public static Locale getLocale()
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
