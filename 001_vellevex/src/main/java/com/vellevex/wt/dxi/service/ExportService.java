/*
 * Extends the web content-transfer export service. Most overrides only print a trace line when
 * DXIDebug._DEBUG is set and then defer to the superclass. The one change in behaviour is in
 * createOperation: when setIsReference(true) was called first, the export operation is told to put
 * Documentum attributes in the XML and to record in the registry. setIsReference must therefore
 * come before createOperation for the flag to matter.
 */
package com.vellevex.wt.dxi.service;

import com.documentum.fc.common.DfException;
import com.documentum.operations.IDfExportOperationInternal;
import com.documentum.operations.contentpackage.IDfContentPackage;
import com.documentum.web.contentxfer.ContentTransferException;
import com.documentum.web.contentxfer.IServiceOperation;
import com.vellevex.common.dxi.util.DXIDebug;

import java.util.Map;

public class ExportService
	extends com.documentum.web.contentxfer.impl.ExportService {
	
	public Map getNewClientPaths() throws ContentTransferException {
		if (DXIDebug._DEBUG) {
			System.out.println("ExportService::getNewClientPaths");
		}
		return super.getNewClientPaths();
	}

	protected IServiceOperation createOperation() throws ContentTransferException {
		if (DXIDebug._DEBUG) {
			System.out.println("ExportService::createOperation");
		}
		IServiceOperation op = super.createOperation();
		// The flag is read only here, when the operation is built, so changing it afterwards
		// leaves an existing operation as it is.
		if (isReference) {
			// The cast assumes the DFC operation behind the service operation implements the
			// internal export interface.
			IDfExportOperationInternal opInternal = (IDfExportOperationInternal)op.getDfOperation();
			try {
				opInternal.enableDCTMAttrsInXML(true);
				opInternal.setRecordInRegistry(1);
			} catch (DfException e) {
				// The error is printed, not rethrown, so the operation is still returned and may
				// have only the first option applied.
				System.out.println("ExportService::createOperation::Exception");
			}
		}
		return op;
	}

	protected IDfContentPackage createPackage() throws ContentTransferException {
		if (DXIDebug._DEBUG) {
			System.out.println("ExportService::createPackage");
		}
		return super.createPackage();
	}

	protected void preExecute() throws ContentTransferException {
		if (DXIDebug._DEBUG) {
			System.out.println("ExportService::preExecute");
		}
		super.preExecute();
	}

	public String getClientDestinationFolder() {
		if (DXIDebug._DEBUG) {
			System.out.println("ExportService::getClientDestinationFolder");
		}
		return super.getClientDestinationFolder(); 
	}

	public void setClientDestinationFolder(String clientDestinationFolder) {
		if (DXIDebug._DEBUG) {
			System.out.println("ExportService::setClientDestinationFolder");
		}
		super.setClientDestinationFolder(clientDestinationFolder);
	}
	
	/** 
	 * @param isReferenceVal indicates whether the export operation records
	 * 		  the objects in the registry and includes Documentum attributes in XML.
	 */
	public void setIsReference(boolean isReferenceVal) {
		isReference = isReferenceVal;
	}
 
	/**
	 * The default of false keeps the plain superclass operation unless setIsReference(true) is
	 * called.
	 */
	private boolean isReference = false;
	
}
