/* Stand-in for the repository client API (DFC): DQL string helpers, replacing the client's DfUtil. */
package com.documentum.fc.common;

public final class DfUtil
{
    private DfUtil()
    {
    }

    /** Doubles single quotes so the text can stand inside a quoted DQL literal. */
    public static String escapeQuotedString(String text)
    {
        return text == null ? null : text.replace("'", "''");
    }
}
