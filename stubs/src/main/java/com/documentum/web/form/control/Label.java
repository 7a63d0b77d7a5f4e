/* Stand-in for the host framework (WDK): a text label. */
package com.documentum.web.form.control;

import com.documentum.web.form.Control;

public class Label extends Control
{
    private String m_label;

    public void setLabel(String label)
    {
        m_label = label;
    }
}
