/* Stand-in for the host framework (WDK): a checkbox. */
package com.documentum.web.form.control;

import com.documentum.web.form.Control;

public class Checkbox extends Control
{
    private boolean m_value;

    public boolean getValue()
    {
        return m_value;
    }

    public void setValue(boolean value)
    {
        m_value = value;
    }
}
