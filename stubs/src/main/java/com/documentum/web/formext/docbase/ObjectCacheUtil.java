/* Stand-in for the host framework (WDK): repository objects fetched by id through the session's cache. */
package com.documentum.web.formext.docbase;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;

public class ObjectCacheUtil
{
    public static IDfPersistentObject getObject(IDfSession session, String objectId) throws DfException
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
