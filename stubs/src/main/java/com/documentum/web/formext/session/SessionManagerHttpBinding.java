/* Stand-in for the host framework (WDK): the repository session manager bound to the HTTP session. */
package com.documentum.web.formext.session;

import com.documentum.fc.client.IDfSessionManager;

import standin.host.Host;

public class SessionManagerHttpBinding
{
    public static IDfSessionManager getSessionManager()
    {
        return Host.sessionManager();
    }

    public static String getCurrentDocbase()
    {
        return Host.currentDocbase();
    }

    public static void setCurrentDocbase(String docbase)
    {
        Host.setCurrentDocbase(docbase);
    }

    public static void addHttpSessionUnboundListener(IHttpSessionManagerUnboundListener listener)
    {
        Host.unboundListeners().add(listener);
    }

    public static void removeHttpSessionUnboundListener(IHttpSessionManagerUnboundListener listener)
    {
        Host.unboundListeners().remove(listener);
    }
}
