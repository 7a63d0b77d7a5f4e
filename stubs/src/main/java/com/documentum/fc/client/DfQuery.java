/* Stand-in for the repository client API (DFC): a DQL query, replacing the client's DfQuery; runs on the stand-in repository. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import standin.repo.Dql;

public class DfQuery implements IDfQuery
{
    private String m_dql;

    public void setDQL(String dql)
    {
        m_dql = dql;
    }

    public IDfCollection execute(IDfSession session, int queryType) throws DfException
    {
        return Dql.execute(session, m_dql);
    }
}
