/*
 * Stand-in for the host framework (WDK): the content-transfer service that exports content to the
 * client. The client's disk is this machine's: the export operation writes the objects' content
 * into the client destination folder, and getNewClientPaths gives object id -> file path.
 */
package com.documentum.web.contentxfer.impl;

import java.util.List;
import java.util.Map;

import com.documentum.fc.common.DfException;
import com.documentum.operations.contentpackage.IDfContentPackage;
import com.documentum.web.contentxfer.ContentTransferException;
import com.documentum.web.contentxfer.ContentTransferService;
import com.documentum.web.contentxfer.IServiceOperation;

import standin.host.Host;
import standin.repo.ExportOperation;

public class ExportService extends ContentTransferService
{
    /** The objects to export. */
    private static final class ObjectPackage implements IDfContentPackage
    {
        final List<String> m_objectIds;

        ObjectPackage(List<String> objectIds)
        {
            m_objectIds = objectIds;
        }
    }

    private String m_clientDestinationFolder;
    private IDfContentPackage m_package;
    private Map m_newClientPaths = Map.of();

    public void execute() throws ContentTransferException
    {
        preExecute();
        m_package = createPackage();
        ExportOperation operation = (ExportOperation) createOperation().getDfOperation();
        try
        {
            m_newClientPaths = operation.execute(getClientDestinationFolder());
        }
        catch (DfException e)
        {
            throw new ContentTransferException(e.getMessage());
        }
    }

    public Map getNewClientPaths() throws ContentTransferException
    {
        return m_newClientPaths;
    }

    protected IServiceOperation createOperation() throws ContentTransferException
    {
        ExportOperation operation = new ExportOperation(Host.repository(), ((ObjectPackage) m_package).m_objectIds);
        return () -> operation;
    }

    protected IDfContentPackage createPackage() throws ContentTransferException
    {
        return new ObjectPackage(getObjectIds());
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
