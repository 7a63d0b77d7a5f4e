/* Stand-in for the host framework (WDK): escapes text for HTML. */
package com.documentum.web.util;

public class SafeHTMLString
{
    public static String escapeAttribute(String value)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static String escapeText(String text)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
