/* Stand-in for the host framework (WDK): the control that edits the attributes of a repository object. */
package com.documentum.web.formext.control.docbase;

import com.documentum.web.form.Control;

public class DocbaseObject extends Control
{
    private String m_type;

    public void setType(String type)
    {
        m_type = type;
    }

    /** The type of the object, null until set. */
    public String getType()
    {
        return m_type;
    }
}
