/* Stand-in for the host framework (WDK): the application's state in the HTTP session: view, entry point, location. */
package com.documentum.webtop.app;

import javax.servlet.http.HttpSession;

public class AppSessionContext
{
    public static AppSessionContext get(HttpSession session)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The view the user works in: "classic" or "streamline". */
    public static String getView()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static void setEntryPointInView(String entryPoint)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static void setRefreshDocbaseName(String docbase)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public ApplicationLocation getAppLocation()
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
