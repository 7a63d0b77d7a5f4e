/* Stand-in for the host framework (WDK): the content-transfer service that exports content to the client. */
package com.documentum.web.contentxfer.impl;

import java.util.Map;

import com.documentum.operations.contentpackage.IDfContentPackage;
import com.documentum.web.contentxfer.ContentTransferException;
import com.documentum.web.contentxfer.ContentTransferService;
import com.documentum.web.contentxfer.IServiceOperation;

public class ExportService extends ContentTransferService
{
    private String m_clientDestinationFolder;

    public Map getNewClientPaths() throws ContentTransferException
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected IServiceOperation createOperation() throws ContentTransferException
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected IDfContentPackage createPackage() throws ContentTransferException
    {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Runs before the operation executes. */
    protected void preExecute() throws ContentTransferException
    {
    }

    public String getClientDestinationFolder()
    {
        return m_clientDestinationFolder;
    }

    public void setClientDestinationFolder(String folder)
    {
        m_clientDestinationFolder = folder;
    }
}
