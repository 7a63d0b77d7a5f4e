/* Stand-in for DFC's containment object: one component link of a virtual document in the stand-in repository. */
package standin.repo;

import com.documentum.fc.client.IDfContainment;
import com.documentum.fc.client.IDfValidator;
import com.documentum.fc.common.DfException;

final class Containment implements IDfContainment
{
    private final Repository m_repository;
    private final String m_id;

    Containment(Repository repository, String id)
    {
        m_repository = repository;
        m_id = id;
    }

    /** The binding label: "" or CURRENT for late binding. */
    public String getVersionLabel() throws DfException
    {
        return m_repository.containmentLabel(m_id);
    }

    public IDfValidator getValidator()
    {
        return (values, ignoreMissingValues) -> m_repository.containmentLabel(m_id);
    }
}
