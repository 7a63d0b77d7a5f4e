/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.operations;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

public interface IDfXMLUtils
{
    void setSession(IDfSession session);

    IDfId getObjectIdFromDRL(String drl) throws DfException;
}
