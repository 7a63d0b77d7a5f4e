/* Stand-in for the host framework (WDK): a grid of rows from its data provider. */
package com.documentum.web.form.control.databound;

import java.util.Map;
import java.util.Set;

import com.documentum.fc.common.DfException;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.form.Control;

import standin.host.Host;

public class Datagrid extends Control
{
    private final DataProvider m_dataProvider = new DataProvider();

    public DataProvider getDataProvider()
    {
        return m_dataProvider;
    }

    /** The stand-in draws every attribute of a row. */
    public void setVisibleColumns(Set columns)
    {
    }

    /** Draws the first page: one output line a row, "row <grid> {attribute=value, ...}". */
    public void render()
    {
        try
        {
            for (Map<String, String> row : m_dataProvider.getPage())
                Host.emit("row " + getName() + " " + row);
        }
        catch (DfException e)
        {
            throw new WrapperRuntimeException(e);
        }
    }
}
