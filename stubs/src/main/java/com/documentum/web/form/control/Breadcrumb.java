/* Stand-in for the host framework (WDK): the breadcrumb control, whose value is the path shown. */
package com.documentum.web.form.control;

public class Breadcrumb extends StringInputControl
{
    private String m_homeComponent;
    private String m_disablePath;

    public String getHomeComponent()
    {
        return m_homeComponent;
    }

    public void setHomeComponent(String componentId)
    {
        m_homeComponent = componentId;
    }

    /** With a home component the first crumb is the home: the value reads "<home>/<path>". */
    public boolean hasComponentHome()
    {
        return m_homeComponent != null && m_homeComponent.length() > 0;
    }

    /** The crumbs up to this path are shown but cannot be clicked. */
    public void setDisablePath(String path)
    {
        m_disablePath = path;
    }
}
