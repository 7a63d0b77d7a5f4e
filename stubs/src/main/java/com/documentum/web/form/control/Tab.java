/* Stand-in for the host framework (WDK): one tab of a tab bar, named after its component. */
package com.documentum.web.form.control;

import com.documentum.web.form.Control;

public class Tab extends Control
{
    private String m_label;

    public String getLabel()
    {
        return m_label;
    }

    public void setLabel(String label)
    {
        m_label = label;
    }
}
