/* Stand-in for the host framework (WDK): the breadcrumb control, whose value is the path shown. */
package com.documentum.web.form.control;

public class Breadcrumb extends StringInputControl
{
    private String m_homeComponent;

    public String getHomeComponent()
    {
        return m_homeComponent;
    }

    public void setHomeComponent(String componentId)
    {
        m_homeComponent = componentId;
    }

    public boolean hasComponentHome()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public void setDisablePath(String path)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
