/* Stand-in for the host framework (WDK): a grid of rows from its data provider. */
package com.documentum.web.form.control.databound;

import java.util.Set;

import com.documentum.web.form.Control;

public class Datagrid extends Control
{
    private final DataProvider m_dataProvider = new DataProvider();

    public DataProvider getDataProvider()
    {
        return m_dataProvider;
    }

    public void setVisibleColumns(Set columns)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
