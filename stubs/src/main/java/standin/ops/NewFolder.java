/*
 * Part of the host framework stand-in: the stock new-folder page, opened on the folder of its "objectId" argument.
 * onOk creates a dm_folder named by the "objectName" argument there and returns success and "newObjectId".
 */
package standin.ops;

import com.documentum.fc.common.DfException;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.form.Control;

import standin.host.Host;

public class NewFolder extends StockComponent
{
    public void onOk(Control control, ArgumentList args)
    {
        try
        {
            String id = Host.repository().createFolder(getInitArgs().get("objectId"), args.get("objectName"), "dm_folder", Host.userName());
            setReturnValue("success", "true");
            setReturnValue("newObjectId", id);
            setComponentReturn();
        }
        catch (DfException e)
        {
            Host.emit("error new folder: " + e.getMessage());
        }
    }
}
