/* Stand-in for the host framework (WDK): told when the HTTP session and its session manager go away. */
package com.documentum.web.formext.session;

import com.documentum.fc.client.IDfSessionManager;

public interface IHttpSessionManagerUnboundListener
{
    void unbound(IDfSessionManager sessionManager);
}
