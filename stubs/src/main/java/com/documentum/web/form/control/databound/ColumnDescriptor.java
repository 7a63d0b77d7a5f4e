/* Stand-in for the host framework (WDK): one column of a data grid: attribute, label, visibility. */
package com.documentum.web.form.control.databound;

public class ColumnDescriptor
{
    private final String m_attribute;
    private final String m_label;
    private final boolean m_visible;

    public ColumnDescriptor(String attribute, String label, boolean visible)
    {
        m_attribute = attribute;
        m_label = label;
        m_visible = visible;
    }

    public String getAttribute()
    {
        return m_attribute;
    }

    public boolean isVisible()
    {
        return m_visible;
    }
}
