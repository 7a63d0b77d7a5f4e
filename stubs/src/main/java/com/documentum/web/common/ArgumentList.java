/* Stand-in for the host framework (WDK): an ordered bag of named string arguments. */
package com.documentum.web.common;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ArgumentList
{
    /** name and value (String or String[]) pairs, in the order they were added */
    private final List<Object[]> m_entries = new ArrayList<>();

    public ArgumentList()
    {
    }

    public ArgumentList(ArgumentList other)
    {
        if (other != null)
            for (Object[] e : other.m_entries)
                m_entries.add(new Object[] {e[0], e[1]});
    }

    public void add(String name, String value)
    {
        m_entries.add(new Object[] {name, value});
    }

    public void add(String name, String[] values)
    {
        m_entries.add(new Object[] {name, values});
    }

    /** The first value given under the name, or null. */
    public String get(String name)
    {
        for (Object[] e : m_entries)
            if (e[0].equals(name))
                return e[1] instanceof String[] ? first((String[]) e[1]) : (String) e[1];
        return null;
    }

    /** Every value given under the name. */
    public String[] getValues(String name)
    {
        List<String> values = new ArrayList<>();
        for (Object[] e : m_entries)
            if (e[0].equals(name))
            {
                if (e[1] instanceof String[])
                    values.addAll(List.of((String[]) e[1]));
                else
                    values.add((String) e[1]);
            }
        return values.toArray(new String[0]);
    }

    public void remove(String name)
    {
        m_entries.removeIf(e -> e[0].equals(name));
    }

    /** Replaces the values under the name by this one, keeping its place. */
    public void replace(String name, String value)
    {
        for (Iterator<Object[]> it = m_entries.iterator(); it.hasNext();)
        {
            Object[] e = it.next();
            if (e[0].equals(name))
            {
                e[1] = value;
                while (it.hasNext())
                    if (it.next()[0].equals(name))
                        it.remove();
                return;
            }
        }
        add(name, value);
    }

    public boolean isEmpty()
    {
        return m_entries.isEmpty();
    }

    /** The argument names, in order, once each. */
    public Iterator<String> nameIterator()
    {
        List<String> names = new ArrayList<>();
        for (Object[] e : m_entries)
            if (!names.contains(e[0]))
                names.add((String) e[0]);
        return names.iterator();
    }

    /** Encodes name and value pairs into one string that decode turns back into a list. */
    public static String encode(Map map)
    {
        StringBuilder out = new StringBuilder();
        for (Object o : map.entrySet())
        {
            Map.Entry entry = (Map.Entry) o;
            Object value = entry.getValue();
            String[] values = value instanceof String[] ? (String[]) value : new String[] {value == null ? null : value.toString()};
            for (String v : values)
            {
                if (out.length() > 0)
                    out.append('&');
                out.append(urlEncode(String.valueOf(entry.getKey()))).append('=');
                if (v != null)
                    out.append(urlEncode(v));
            }
        }
        return out.toString();
    }

    public static ArgumentList decode(String encoded)
    {
        ArgumentList args = new ArgumentList();
        if (encoded == null || encoded.length() == 0)
            return args;
        for (String pair : encoded.split("&"))
        {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? null : pair.substring(eq + 1);
            args.add(urlDecode(name), value == null ? null : urlDecode(value));
        }
        return args;
    }

    public String toString()
    {
        StringBuilder out = new StringBuilder("{");
        for (Object[] e : m_entries)
        {
            if (out.length() > 1)
                out.append(", ");
            out.append(e[0]).append('=').append(e[1] instanceof String[] ? List.of((String[]) e[1]).toString() : e[1]);
        }
        return out.append('}').toString();
    }

    private static String first(String[] values)
    {
        return values.length == 0 ? null : values[0];
    }

    private static String urlEncode(String s)
    {
        try
        {
            return URLEncoder.encode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static String urlDecode(String s)
    {
        try
        {
            return URLDecoder.decode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
