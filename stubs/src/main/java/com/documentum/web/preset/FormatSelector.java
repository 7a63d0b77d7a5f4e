/*
 * Stand-in for the host framework (WDK): the formats a configuration filter lets through from a default list.
 *   <format_filter> [<allow_no_content>true|false</allow_no_content>] [<format>name</format> ...] </format_filter>
 * under the path given, looked up in the context given (a scope may qualify it by type).
 */
package com.documentum.web.preset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.documentum.web.formext.config.ConfigService;
import com.documentum.web.formext.config.Context;
import com.documentum.web.formext.config.IConfigElement;

import standin.host.ConfigElement;

public class FormatSelector
{
    private final IConfigElement m_filter;
    private List m_defaultList = new ArrayList();

    public FormatSelector(String configBasePath, String filterElement, Context context)
    {
        m_filter = ConfigService.getConfigLookup().lookupElement(configBasePath + "." + filterElement, context);
    }

    public void setDefaultList(List entries)
    {
        m_defaultList = entries;
    }

    /** The entries of the default list whose format the filter names; all of them when it names none. */
    public List getSelection()
    {
        List<String> names = new ArrayList<>();
        for (Iterator it = m_filter == null ? List.of().iterator() : m_filter.getChildElements("format"); it.hasNext();)
            names.add(((ConfigElement) it.next()).getValue());
        List selection = new ArrayList();
        for (Object entry : m_defaultList)
            if (names.isEmpty() || names.contains(((Entry) entry).getName()))
                selection.add(entry);
        return selection;
    }

    /** The filter's allow_no_content value, null when it has none. */
    public String getAllowNoContentNode()
    {
        return m_filter == null ? null : m_filter.getChildValue("allow_no_content");
    }
}
