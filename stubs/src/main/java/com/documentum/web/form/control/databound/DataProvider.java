/* Stand-in for the host framework (WDK): the rows of a data-bound control, from a query or a result set. */
package com.documentum.web.form.control.databound;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;

import standin.repo.QueryResult;

public class DataProvider
{
    private String m_query;
    private String m_findByIdQuery;
    private IDfSession m_session;
    private int m_pageSize;
    /** the rows read, null until the query is next run */
    private List<Map<String, String>> m_rows;
    private TableResultSet m_resultSet;

    public String getQuery()
    {
        return m_query;
    }

    public void setQuery(String query)
    {
        m_query = query;
        m_rows = null;
    }

    /** The query, and the query that finds one row by id. */
    public void setQuery(String query, String findByIdQuery)
    {
        m_query = query;
        m_findByIdQuery = findByIdQuery;
        m_rows = null;
    }

    public void setDfSession(IDfSession session)
    {
        m_session = session;
    }

    /** The number of rows a page shows; 0 shows all. */
    public void setPageSize(int size)
    {
        m_pageSize = size;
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

    /** The rows are read again when they are next shown. */
    public void refresh()
    {
        m_rows = null;
    }

    /**
     * The rows of the first page, each attribute to its value (a repeating one's values joined by
     * ","). The query runs through the session when it has changed or a refresh asked for it.
     */
    public List<Map<String, String>> getPage() throws DfException
    {
        if (m_rows == null)
        {
            List<Map<String, String>> rows = new ArrayList<>();
            if (m_query != null && m_query.length() > 0)
            {
                IDfQuery query = new DfQuery();
                query.setDQL(m_query);
                IDfCollection result = query.execute(m_session, IDfQuery.DF_READ_QUERY);
                try
                {
                    while (result.next())
                    {
                        Map<String, String> row = new LinkedHashMap<>();
                        for (String attribute : ((QueryResult) result).labels())
                            row.put(attribute, result.getAllRepeatingStrings(attribute, ","));
                        rows.add(row);
                    }
                }
                finally
                {
                    result.close();
                }
            }
            m_rows = rows;
        }
        return m_pageSize > 0 && m_rows.size() > m_pageSize ? m_rows.subList(0, m_pageSize) : m_rows;
    }
}
