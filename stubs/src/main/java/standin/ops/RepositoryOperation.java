/*
 * Part of the host framework stand-in: the base of the stock operations that change the
 * repository for the object in the "objectId" argument (checkout, checkin, cancel checkout).
 * On success the completion args hold "success" = "true" and whatever the operation adds; on
 * failure the error is an output line and "success" stays absent.
 */
package standin.ops;

import java.util.Map;

import com.documentum.fc.common.DfException;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.formext.action.IActionExecution;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.config.Context;
import com.documentum.web.formext.config.IConfigElement;

import standin.host.Host;
import standin.repo.Repository;

public abstract class RepositoryOperation implements IActionExecution
{
    public String[] getRequiredParams()
    {
        return new String[] {"objectId"};
    }

    public boolean execute(String action, IConfigElement config, ArgumentList args, Context context, Component component, Map completionArgs)
    {
        try
        {
            run(Host.repository(), args.get("objectId"), Host.userName(), args, completionArgs);
            completionArgs.put("success", "true");
            return true;
        }
        catch (DfException e)
        {
            Host.emit("error " + action + ": " + e.getMessage());
            return false;
        }
    }

    protected abstract void run(Repository repository, String objectId, String user, ArgumentList args, Map completionArgs) throws DfException;
}
