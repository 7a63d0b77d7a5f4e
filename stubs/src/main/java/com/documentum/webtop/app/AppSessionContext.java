/* Stand-in for the host framework (WDK): the application's state in the HTTP session: view, entry point, location. */
package com.documentum.webtop.app;

import javax.servlet.http.HttpSession;

import standin.host.Host;

public class AppSessionContext
{
    private static final String ATTR = "standin.appSessionContext";

    private final ApplicationLocation m_location = new ApplicationLocation();
    private String m_view = "streamline";
    private String m_entryPoint;
    private String m_refreshDocbase;

    public static AppSessionContext get(HttpSession session)
    {
        AppSessionContext context = (AppSessionContext) session.getAttribute(ATTR);
        if (context == null)
        {
            context = new AppSessionContext();
            session.setAttribute(ATTR, context);
        }
        return context;
    }

    private static AppSessionContext current()
    {
        return get(Host.session());
    }

    /** The view the user works in: "streamline" (the default) or "classic". */
    public static String getView()
    {
        return current().m_view;
    }

    /** Switches the user's view, as the host does when the user picks another one. */
    public static void setView(String view)
    {
        current().m_view = view;
    }

    public static void setEntryPointInView(String entryPoint)
    {
        current().m_entryPoint = entryPoint;
    }

    public static void setRefreshDocbaseName(String docbase)
    {
        current().m_refreshDocbase = docbase;
    }

    public ApplicationLocation getAppLocation()
    {
        return m_location;
    }
}
