/* Stand-in for the host framework (WDK): where the user is: a docbase folder path or a path in a component. */
package com.documentum.webtop.app;

public class ApplicationLocation
{
    public String getComponentId()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public String getComponentPath()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public String getFolderPath()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public void setAppLocation(String docbase, String folderPath)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public void setAppLocation(String docbase, String componentId, String componentPath)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
