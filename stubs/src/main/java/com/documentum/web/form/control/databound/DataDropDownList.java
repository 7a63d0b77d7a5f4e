/* Stand-in for the host framework (WDK): a drop-down list whose options come from its data provider. */
package com.documentum.web.form.control.databound;

import java.util.List;

import com.documentum.web.form.control.StringInputControl;

public class DataDropDownList extends StringInputControl
{
    private final DataProvider m_dataProvider = new DataProvider();

    public DataProvider getDataProvider()
    {
        return m_dataProvider;
    }

    /** The options, one {value, label} a row of the data provider's result set. */
    public List getOptions()
    {
        return m_dataProvider.resultSetRows();
    }
}
