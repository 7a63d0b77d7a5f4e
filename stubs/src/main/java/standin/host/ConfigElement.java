/* Part of the host framework stand-in: an element of the shipped XML configuration. */
package standin.host;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.documentum.web.formext.config.IConfigElement;

public class ConfigElement implements IConfigElement
{
    private final Element m_element;

    ConfigElement(Element element)
    {
        m_element = element;
    }

    public String getName()
    {
        return m_element.getTagName();
    }

    /** The trimmed text of the element. */
    public String getValue()
    {
        return m_element.getTextContent().trim();
    }

    public String getAttributeValue(String name)
    {
        return m_element.hasAttribute(name) ? m_element.getAttribute(name) : null;
    }

    public IConfigElement getChildElement(String name)
    {
        List<ConfigElement> children = children(name);
        return children.isEmpty() ? null : children.get(0);
    }

    public Iterator getChildElements(String name)
    {
        return children(name).iterator();
    }

    public String getChildValue(String name)
    {
        IConfigElement child = getChildElement(name);
        return child == null ? null : ((ConfigElement) child).getValue();
    }

    public Boolean getChildValueAsBoolean(String name)
    {
        String value = getChildValue(name);
        return value == null ? null : Boolean.valueOf(value);
    }

    /** The child elements with this name, or all of them for null. */
    public List<ConfigElement> children(String name)
    {
        List<ConfigElement> list = new ArrayList<>();
        for (Node n = m_element.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (name == null || ((Element) n).getTagName().equals(name)))
                list.add(new ConfigElement((Element) n));
        return list;
    }

    /** The child element matching one path segment, "name" or "name[attr=value]". */
    ConfigElement child(String segment)
    {
        String name = segment;
        String attr = null;
        String value = null;
        int bracket = segment.indexOf('[');
        if (bracket > 0 && segment.endsWith("]"))
        {
            name = segment.substring(0, bracket);
            String[] qualifier = segment.substring(bracket + 1, segment.length() - 1).split("=", 2);
            attr = qualifier[0];
            value = qualifier.length > 1 ? qualifier[1] : "";
        }
        for (ConfigElement c : children(name))
            if (attr == null || value.equals(c.getAttributeValue(attr)))
                return c;
        return null;
    }

    Element element()
    {
        return m_element;
    }

    public String toString()
    {
        String id = getAttributeValue("id");
        return getName() + (id == null ? "" : "[id=" + id + "]");
    }
}
