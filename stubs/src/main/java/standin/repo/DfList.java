/* Stand-in for DFC's list: a plain list of the stand-in repository's operation steps and nodes. */
package standin.repo;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfList;

import java.util.List;

final class DfList implements IDfList
{
    private final List<?> m_items;

    DfList(List<?> items)
    {
        m_items = items;
    }

    public int getCount()
    {
        return m_items.size();
    }

    public Object get(int index) throws DfException
    {
        if (index < 0 || index >= m_items.size())
            throw new DfException("no list item " + index);
        return m_items.get(index);
    }
}
