/* Stand-in for the host framework (WDK): gives the current environment. */
package com.documentum.web.env;

public class EnvironmentService
{
    public static AbstractEnvironment getEnvironment()
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
