/* Stand-in for the host framework (WDK): the user's locale, that of the request. */
package com.documentum.web.common;

import java.util.Locale;

import standin.host.Host;

public class LocaleService
{
    public static Locale getLocale()
    {
        return Host.request().getLocale();
    }
}
