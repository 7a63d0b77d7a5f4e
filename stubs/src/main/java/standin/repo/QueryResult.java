/* Stand-in for DFC's collection: the rows of a DQL query on the stand-in repository, read by attribute name. */
package standin.repo;

import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.common.DfException;

import java.util.List;

public final class QueryResult implements IDfCollection
{
    private final List<String> m_labels;
    private final List<Boolean> m_repeating;
    private final List<Object[]> m_rows;
    private int m_row = -1;
    private boolean m_closed;

    /** labels in lower case; a repeating column holds its values joined by Repository.SEP. */
    QueryResult(List<String> labels, List<Boolean> repeating, List<Object[]> rows)
    {
        m_labels = labels;
        m_repeating = repeating;
        m_rows = rows;
    }

    /** The attribute names of the columns, in select-list order. */
    public List<String> labels()
    {
        return m_labels;
    }

    public boolean next() throws DfException
    {
        if (m_closed)
            throw new DfException("the collection is closed");
        return ++m_row < m_rows.size();
    }

    private int column(String attrName) throws DfException
    {
        if (m_closed || m_row < 0 || m_row >= m_rows.size())
            throw new DfException("the collection has no current row");
        int column = m_labels.indexOf(attrName == null ? null : attrName.toLowerCase());
        if (column < 0)
            throw new DfException("attribute " + attrName + " is not in the query result");
        return column;
    }

    private String raw(int column)
    {
        Object value = m_rows.get(m_row)[column];
        return value == null ? "" : value.toString();
    }

    /** A repeating attribute gives its first value, "" when it has none. */
    public String getString(String attrName) throws DfException
    {
        int column = column(attrName);
        return m_repeating.get(column) ? raw(column).split(Repository.SEP, -1)[0] : raw(column);
    }

    public int getInt(String attrName) throws DfException
    {
        String value = getString(attrName).trim();
        try
        {
            return value.isEmpty() ? 0 : Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            throw new DfException("attribute " + attrName + " is not an integer: " + value, e);
        }
    }

    public String getAllRepeatingStrings(String attrName, String separator) throws DfException
    {
        return raw(column(attrName)).replace(Repository.SEP, separator == null ? "" : separator);
    }

    public void close()
    {
        m_closed = true;
    }
}
