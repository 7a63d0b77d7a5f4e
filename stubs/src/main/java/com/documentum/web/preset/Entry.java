/* Stand-in for the host framework (WDK): one entry of a preset list: a name and its description. */
package com.documentum.web.preset;

public class Entry
{
    private final String m_name;
    private final String m_description;

    public Entry(String name, String description)
    {
        m_name = name;
        m_description = description;
    }

    public String getName()
    {
        return m_name;
    }

    public String getDescription()
    {
        return m_description;
    }
}
