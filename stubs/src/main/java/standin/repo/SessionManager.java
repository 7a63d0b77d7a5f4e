/* Stand-in for DFC's session manager: hands out sessions of one user on the stand-in repository. */
package standin.repo;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.common.DfException;

public class SessionManager implements IDfSessionManager
{
    private final String m_user;

    public SessionManager(String user)
    {
        m_user = user;
    }

    public String getUser()
    {
        return m_user;
    }

    /** DfException when the docbase is unknown or the user is not one of its users. */
    public IDfSession getSession(String docbaseName) throws DfException
    {
        Repository repository = Repository.get(docbaseName);
        if (!repository.hasUser(m_user))
            throw new DfException("authentication failed: " + m_user + " is not a user of docbase " + docbaseName);
        return new Session(repository, m_user);
    }

    public void release(IDfSession session)
    {
    }
}
