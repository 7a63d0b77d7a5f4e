/* Stand-in for the host framework (WDK): escapes text for HTML. */
package com.documentum.web.util;

public class SafeHTMLString
{
    /** Escapes the characters that end or break a quoted attribute value. */
    public static String escapeAttribute(String value)
    {
        return value == null ? null : escapeText(value).replace("\"", "&quot;").replace("'", "&#39;");
    }

    public static String escapeText(String text)
    {
        return text == null ? null : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
