/* Stand-in for the host framework (WDK): the container that exports objects' content to the client. */
package com.documentum.webcomponent.library.contenttransfer.exportcontent;

import com.documentum.web.contentxfer.ContentTransferException;
import com.documentum.web.contentxfer.ContentTransferService;
import com.documentum.web.formext.component.Component;

public class ExportContainer extends Component
{
    /** Runs the export service. */
    protected void invokeService(ContentTransferService service) throws ContentTransferException
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
