/* Stand-in for the host framework (WDK): the control showing whether and by whom an object is locked. */
package com.documentum.web.formext.control.docbase;

import com.documentum.web.form.Control;

public class DocbaseLockIcon extends Control
{
    private String m_lockowner;
    private String m_size;

    public String getLockowner()
    {
        return m_lockowner;
    }

    public void setLockowner(String lockowner)
    {
        m_lockowner = lockowner;
    }

    public String getSize()
    {
        return m_size;
    }

    public void setSize(String size)
    {
        m_size = size;
    }
}
