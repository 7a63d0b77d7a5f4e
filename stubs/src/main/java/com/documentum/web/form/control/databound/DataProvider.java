/* Stand-in for the host framework (WDK): the rows of a data-bound control, from a query or a result set. */
package com.documentum.web.form.control.databound;

import java.util.List;

import com.documentum.fc.client.IDfSession;

public class DataProvider
{
    private String m_query;
    private String m_findByIdQuery;
    private TableResultSet m_resultSet;

    public String getQuery()
    {
        return m_query;
    }

    public void setQuery(String query)
    {
        m_query = query;
    }

    /** The query, and the query that finds one row by id. */
    public void setQuery(String query, String findByIdQuery)
    {
        m_query = query;
        m_findByIdQuery = findByIdQuery;
    }

    public void setDfSession(IDfSession session)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public void setPageSize(int size)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public void setScrollableResultSet(TableResultSet resultSet)
    {
        m_resultSet = resultSet;
    }

    /** The rows of the result set given, none before one is. */
    List<String[]> resultSetRows()
    {
        return m_resultSet == null ? List.of() : m_resultSet.rows();
    }

    public void refresh()
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
