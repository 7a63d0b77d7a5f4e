/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

public interface IDfSession
{
    IDfPersistentObject getObject(IDfId objectId) throws DfException;

    String getLoginUserName() throws DfException;

    String getDocbaseId() throws DfException;

    IDfType getType(String typeName) throws DfException;
}
