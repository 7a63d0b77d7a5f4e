/* Stand-in for the host framework (WDK): a control holding a string value posted by the page. */
package com.documentum.web.form.control;

import javax.servlet.jsp.PageContext;

import com.documentum.web.form.Control;

public class StringInputControl extends Control
{
    private String m_value;
    private String m_oldValue;

    public String getValue()
    {
        return m_value;
    }

    public void setValue(String value)
    {
        m_value = value;
    }

    public String getOldValue()
    {
        return m_oldValue;
    }

    public void updateOldValue()
    {
        m_oldValue = m_value;
    }

    public boolean hasChanged()
    {
        return m_value == null ? m_oldValue != null : !m_value.equals(m_oldValue);
    }

    /** Takes the value posted under the control's element name, when there is one. */
    public void updateStateFromRequest()
    {
        PageContext pageContext = getPageContext();
        String posted = pageContext == null ? null : pageContext.getRequest().getParameter(getElementName());
        if (posted != null)
            setValue(posted);
    }
}
