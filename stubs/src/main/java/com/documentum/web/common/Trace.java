/* Stand-in for the host framework (WDK): the trace output. */
package com.documentum.web.common;

public class Trace
{
    public static void println(String message)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
