/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

public interface IDfSessionManager
{
    IDfSession getSession(String docbaseName) throws DfException;

    void release(IDfSession session);
}
