/* Stand-in for the host framework (WDK): the trace output, the console. */
package com.documentum.web.common;

public class Trace
{
    public static void println(String message)
    {
        System.out.println(message);
    }
}
