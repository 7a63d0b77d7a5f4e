/* Stand-in for DFC's sysobject: a live view of one object version in the stand-in repository (each getter reads the store). */
package standin.repo;

import com.documentum.fc.client.IDfFormat;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.client.IDfValidator;
import com.documentum.fc.client.IDfVersionLabels;
import com.documentum.fc.client.IDfVirtualDocument;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;

import java.util.List;

final class SysObject implements IDfSysObject, IDfVersionLabels
{
    private final Session m_session;
    private final String m_id;

    SysObject(Session session, String id)
    {
        m_session = session;
        m_id = id;
    }

    Session session()
    {
        return m_session;
    }

    String id()
    {
        return m_id;
    }

    private String text(String column) throws DfException
    {
        return m_session.repository().text(m_id, column);
    }

    private List<String> labels() throws DfException
    {
        text("r_object_id");
        return m_session.repository().values(m_id, "r_version_label");
    }

    public String getObjectName() throws DfException
    {
        return text("object_name");
    }

    public String getTypeName() throws DfException
    {
        return text("r_object_type");
    }

    public IDfId getChronicleId() throws DfException
    {
        return new DfId(text("i_chronicle_id"));
    }

    public String getLockOwner() throws DfException
    {
        return text("r_lock_owner");
    }

    public boolean isCheckedOut() throws DfException
    {
        return !getLockOwner().isEmpty();
    }

    /** A null user means the session's user. */
    public boolean isCheckedOutBy(String userName) throws DfException
    {
        return isCheckedOut() && getLockOwner().equals(userName == null ? m_session.getLoginUserName() : userName);
    }

    public String getContentType() throws DfException
    {
        return text("a_content_type");
    }

    public long getContentSize() throws DfException
    {
        return m_session.repository().number(m_id, "r_content_size");
    }

    public IDfFormat getFormat() throws DfException
    {
        String name = getContentType();
        return () -> name;
    }

    public int getVersionLabelCount() throws DfException
    {
        return labels().size();
    }

    public String getVersionLabel(int index) throws DfException
    {
        List<String> labels = labels();
        if (index < 0 || index >= labels.size())
            throw new DfException("no version label " + index + " on " + m_id);
        return labels.get(index);
    }

    public IDfVersionLabels getVersionLabels()
    {
        return this;
    }

    public boolean isVirtualDocument() throws DfException
    {
        return m_session.repository().isVirtual(m_id);
    }

    /** The structure as bound now; followRootAssembly has no effect (the stand-in keeps no assemblies). */
    public IDfVirtualDocument asVirtualDocument(String lateBindingValue, boolean followRootAssembly) throws DfException
    {
        return new VirtualDocument(m_session, m_id, lateBindingValue);
    }

    public IDfId getAssembledFromId() throws DfException
    {
        return new DfId(text("r_assembled_from_id"));
    }

    public int getPermit() throws DfException
    {
        return m_session.repository().permit(m_id, m_session.getLoginUserName());
    }

    /**
     * Only a blank object_name fails this validator; DFC's validator checks attribute values
     * against the type's data dictionary constraints, which this stub does not do.
     */
    public IDfValidator getValidator()
    {
        return (values, ignoreMissingValues) -> {
            if (getObjectName().trim().isEmpty())
                throw new DfException("object_name of " + m_id + " must not be empty");
        };
    }
}
