/* Part of the host framework stand-in: the stock cancel checkout; "newObjectIds" maps the id to itself. */
package standin.ops;

import java.util.HashMap;
import java.util.Map;

import com.documentum.fc.common.DfException;
import com.documentum.web.common.ArgumentList;

import standin.repo.Repository;

public class CancelCheckout extends RepositoryOperation
{
    protected void run(Repository repository, String objectId, String user, ArgumentList args, Map completionArgs) throws DfException
    {
        repository.cancelCheckout(objectId, user);
        Map<String, String> newObjectIds = new HashMap<>();
        newObjectIds.put(objectId, objectId);
        completionArgs.put("newObjectIds", newObjectIds);
    }
}
