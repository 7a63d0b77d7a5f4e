/* Stand-in for the host framework (WDK): the trace switches of the form layer. */
package com.documentum.web.form;

public class Trace
{
    public static boolean CONTROL = false;
}
