package com.vellevex.wt.dxi.component.container;

import com.documentum.web.common.ArgumentList;
import com.documentum.web.contentxfer.ContentTransferException;
import com.documentum.web.contentxfer.ContentTransferService;
import com.documentum.webcomponent.library.contenttransfer.exportcontent.ExportContainer;
import com.vellevex.common.dxi.util.DXIDebug;
import com.vellevex.wt.dxi.service.ExportService;

/**
 * A container class for the DXI Download component.
 * 
 */
public class DownloadContainer extends ExportContainer {

	/**
	 * These defaults hold only until onInit, which replaces both folder fields with whatever the
	 * component arguments carry.
	 */
	private String destFolderSelection = "C:\\Documentum\\Checkout\\";
	private String exportLocation = destFolderSelection;
	private boolean isReference = false;

	/**
	 * Extend the super class behavior to store the download options.
	 */
	@Override
	public void onInit(ArgumentList args) {

		if (DXIDebug._DEBUG)
			System.out.println("DownloadContainer::onInit");

		super.onInit(args);
		
		// Store the reference flag, export location and export folder from the component arguments.
        ArgumentList componentArgs = ArgumentList.decode(args.get("componentArgs"));
		String strIsReference = componentArgs.get("isReference");
		if( strIsReference != null )
		{
			// Only the exact, case-sensitive value "true" turns the flag on; "TRUE" or any other
			// text turns it off, and a missing argument keeps the default false.
			isReference = ( strIsReference.compareTo("true") == 0 ? true : false );
		}
		exportLocation = componentArgs.get("exportLocation");
		destFolderSelection = componentArgs.get("exportFolder");

		if (DXIDebug._DEBUG) {
			System.out.println("DownloadContainer::IsReference: " + Boolean.toString(isReference));
			System.out.println("DownloadContainer::ExportLocation: " + exportLocation);			
			System.out
					.println("DownloadContainer::ExportFolder: "	+ destFolderSelection);
		}
	}

	/**
	 * Extend the super class behavior to pass the destination folder and
	 * reference flag to the export service.
	 * 
	 * @param service
	 *            the content transfer service to invoke.
	 * @throws ContentTransferException
	 *             an exception.
	 */
	@Override
	protected void invokeService(ContentTransferService service) throws ContentTransferException {

		if (DXIDebug._DEBUG)
			System.out.println("DownloadContainer::invokeService");

		// Pass the download options to the export service
		if( service instanceof ExportService )
		{
			// The options are set before delegating to the super class so the service already
			// carries them when the transfer runs; other service types get no download options.
			ExportService es = (ExportService) service;
			es.setClientDestinationFolder( getDestFolderSelection() );
			es.setIsReference( isReference );
		}
		
		super.invokeService(service);
	}

	/**
	 * Return the user selected destination folder.
	 * 
	 * @return The destination folder.
	 */
	protected String getDestFolderSelection()
	{
		if (DXIDebug._DEBUG)
			System.out.println("DownloadContainer::getDestFolderSelection");
		
		return destFolderSelection;
	}
	
	/**
	 * @param destFolderSelection = The user selection.
	 */
	protected void setDestFolderSelection(String destFolderSelection)
	{
		if (DXIDebug._DEBUG)
			System.out.println("DownloadContainer::setDestFolderSelection");
		
		this.destFolderSelection = destFolderSelection;
	}
	
}
