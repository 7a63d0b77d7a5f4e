/* Stand-in for the host framework (WDK): repository objects fetched by id through the session. */
package com.documentum.web.formext.docbase;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;

public class ObjectCacheUtil
{
    public static IDfPersistentObject getObject(IDfSession session, String objectId) throws DfException
    {
        return session.getObject(new DfId(objectId));
    }
}
