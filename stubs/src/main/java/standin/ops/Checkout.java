/* Part of the host framework stand-in: the stock checkout; an older version checks out the current one. */
package standin.ops;

import java.util.Map;

import com.documentum.fc.common.DfException;
import com.documentum.web.common.ArgumentList;

import standin.repo.Repository;

public class Checkout extends RepositoryOperation
{
    protected void run(Repository repository, String objectId, String user, ArgumentList args, Map completionArgs) throws DfException
    {
        repository.checkout(repository.currentVersionId(objectId), user);
    }
}
