/* Stand-in for the host framework (WDK): the base of the services that move content to or from the client. */
package com.documentum.web.contentxfer;

import java.util.List;

public abstract class ContentTransferService
{
    private List<String> m_objectIds = List.of();

    /** The repository objects the transfer works on, set by the container that runs it. */
    public void setObjectIds(List<String> objectIds)
    {
        m_objectIds = objectIds;
    }

    public List<String> getObjectIds()
    {
        return m_objectIds;
    }

    /** Runs the transfer. */
    public abstract void execute() throws ContentTransferException;
}
