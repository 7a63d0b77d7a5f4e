/* Stand-in for the host framework (WDK): rows of strings under named columns. */
package com.documentum.web.form.control.databound;

import java.util.ArrayList;
import java.util.List;

public class TableResultSet
{
    private final String[] m_columns;
    private final List<String[]> m_rows = new ArrayList<>();

    public TableResultSet(String[] columns)
    {
        m_columns = columns;
    }

    public void add(String[] row)
    {
        m_rows.add(row);
    }

    public int getResultsCount()
    {
        return m_rows.size();
    }

    List<String[]> rows()
    {
        return m_rows;
    }
}
