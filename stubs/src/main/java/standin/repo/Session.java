/* Stand-in for DFC's session: one user's view of a docbase of the stand-in repository. */
package standin.repo;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfType;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

public class Session implements IDfSession
{
    private final Repository m_repository;
    private final String m_user;

    Session(Repository repository, String user)
    {
        m_repository = repository;
        m_user = user;
    }

    Repository repository()
    {
        return m_repository;
    }

    public String getDocbaseName()
    {
        return m_repository.getName();
    }

    /**
     * A live view of the object: a containment for a 05 id, else a sysobject; DfException for an
     * unknown id or a sysobject the user holds no permit (1) on.
     */
    public IDfPersistentObject getObject(IDfId objectId) throws DfException
    {
        String id = objectId == null ? null : objectId.getId();
        if (m_repository.typeOf(id).equals("dmr_containment"))
            return new Containment(m_repository, id);
        if (m_repository.permit(id, m_user) < Repository.BROWSE)
            throw new DfException("cannot fetch " + id + ": " + m_user + " holds no permit on it");
        return new SysObject(this, id);
    }

    public String getLoginUserName()
    {
        return m_user;
    }

    public String getDocbaseId()
    {
        return m_repository.getId();
    }

    public IDfType getType(String typeName) throws DfException
    {
        String superName = m_repository.superType(typeName);
        return () -> superName;
    }
}
