/*
 * Stand-in for the host framework (WDK): the container that exports objects' content to the
 * client. On OK the content-transfer service its definition names (<service>class</service>)
 * exports the "objectId" objects into the folder the user chose ("destinationFolder"), and the
 * container returns with "newClientPaths" (object id -> file) and "success".
 */
package com.documentum.webcomponent.library.contenttransfer.exportcontent;

import java.util.List;

import com.documentum.web.common.ArgumentList;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.contentxfer.ContentTransferException;
import com.documentum.web.contentxfer.ContentTransferService;
import com.documentum.web.contentxfer.impl.ExportService;
import com.documentum.web.form.Control;
import com.documentum.web.formext.component.Component;

import standin.host.Host;

public class ExportContainer extends Component
{
    public void onOk(Control button, ArgumentList args)
    {
        try
        {
            ExportService service = (ExportService) Class.forName(lookupString("service"), true,
                    Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
            service.setObjectIds(List.of(getInitArgs().getValues("objectId")));
            service.setClientDestinationFolder(args.get("destinationFolder"));
            invokeService(service);
            setReturnValue("newClientPaths", service.getNewClientPaths());
            setReturnValue("success", "true");
            setComponentReturn();
        }
        catch (ContentTransferException e)
        {
            Host.emit("error export: " + e.getMessage());
        }
        catch (ReflectiveOperationException e)
        {
            throw new WrapperRuntimeException("cannot create the export service", e);
        }
    }

    /** Runs the export service. */
    protected void invokeService(ContentTransferService service) throws ContentTransferException
    {
        service.execute();
    }
}
