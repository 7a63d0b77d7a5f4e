/*
 * Part of the host framework stand-in: the stock checkin: a new minor version, the lock released;
 * "newObjectIds" maps the old id to the new one.
 */
package standin.ops;

import java.util.HashMap;
import java.util.Map;

import com.documentum.fc.common.DfException;
import com.documentum.web.common.ArgumentList;

import standin.repo.Repository;

public class Checkin extends RepositoryOperation
{
    protected void run(Repository repository, String objectId, String user, ArgumentList args, Map completionArgs) throws DfException
    {
        Map<String, String> newObjectIds = new HashMap<>();
        newObjectIds.put(objectId, repository.checkin(objectId, user, null, false, false));
        completionArgs.put("newObjectIds", newObjectIds);
    }
}
