/* Stand-in for the host framework (WDK): one option of a drop-down list. */
package com.documentum.web.form.control;

public class Option extends StringInputControl
{
    private String m_label;

    public void setLabel(String label)
    {
        m_label = label;
    }
}
