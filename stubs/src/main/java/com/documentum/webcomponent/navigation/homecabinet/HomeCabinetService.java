/* Stand-in for the host framework (WDK): the user's home cabinet. */
package com.documentum.webcomponent.navigation.homecabinet;

public class HomeCabinetService
{
    public static String getHomeCabinetPath()
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
