/* Stand-in for the repository client API (DFC): an object id, replacing the client's DfId. */
package com.documentum.fc.common;

public class DfId implements IDfId
{
    private static final String NULL_ID = "0000000000000000";

    private final String m_id;

    public DfId(String id)
    {
        m_id = id == null ? "" : id;
    }

    /** True for 16 hex characters that are not the null id. */
    public static boolean isObjectId(String id)
    {
        return id != null && id.matches("[0-9a-fA-F]{16}") && !id.equals(NULL_ID);
    }

    public String getId()
    {
        return m_id;
    }

    public boolean isNull()
    {
        return m_id.isEmpty() || m_id.equals(NULL_ID);
    }

    public boolean isObjectId()
    {
        return isObjectId(m_id);
    }

    public String toString()
    {
        return m_id;
    }

    public boolean equals(Object other)
    {
        return other instanceof IDfId && m_id.equals(((IDfId) other).getId());
    }

    public int hashCode()
    {
        return m_id.hashCode();
    }
}
