/* Stand-in for the host framework (WDK): the name/value context that config lookups and actions run in. */
package com.documentum.web.formext.config;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.host.Host;

public class Context
{
    private final Map<String, String> m_values = new LinkedHashMap<>();

    public Context()
    {
    }

    public Context(Context other)
    {
        if (other != null)
            m_values.putAll(other.m_values);
    }

    /** The context held for the whole HTTP session. */
    public static Context getSessionContext()
    {
        return Host.sessionContext();
    }

    public String get(String name)
    {
        return m_values.get(name);
    }

    public void set(String name, String value)
    {
        m_values.put(name, value);
    }

    public void remove(String name)
    {
        m_values.remove(name);
    }

    public String toString()
    {
        return m_values.toString();
    }
}
