/* Stand-in for the host framework (WDK): where the user is: a docbase folder path or a path in a component. */
package com.documentum.webtop.app;

public class ApplicationLocation
{
    private String m_docbase;
    private String m_componentId;
    private String m_componentPath;
    private String m_folderPath;

    public String getComponentId()
    {
        return m_componentId;
    }

    public String getComponentPath()
    {
        return m_componentPath;
    }

    public String getFolderPath()
    {
        return m_folderPath;
    }

    /** A folder of the docbase. */
    public void setAppLocation(String docbase, String folderPath)
    {
        m_docbase = docbase;
        m_componentId = null;
        m_componentPath = null;
        m_folderPath = folderPath;
    }

    /** A path inside a component of the docbase. */
    public void setAppLocation(String docbase, String componentId, String componentPath)
    {
        m_docbase = docbase;
        m_componentId = componentId;
        m_componentPath = componentPath;
        m_folderPath = null;
    }

    public String toString()
    {
        return m_componentId == null ? m_docbase + ":" + m_folderPath : m_docbase + ":" + m_componentId + ":" + m_componentPath;
    }
}
