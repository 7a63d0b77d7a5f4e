/* Stand-in for the repository client API (DFC): only the members the project calls. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

public interface IDfQuery
{
    int DF_READ_QUERY = 0;
    int READ_QUERY = 0;

    void setDQL(String dql);

    IDfCollection execute(IDfSession session, int queryType) throws DfException;
}
