/* Stand-in for the host framework (WDK): the login user's home cabinet in the current docbase. */
package com.documentum.webcomponent.navigation.homecabinet;

import com.documentum.fc.common.DfException;
import com.documentum.web.common.WrapperRuntimeException;

import standin.host.Host;

public class HomeCabinetService
{
    /** The path of the user's home cabinet, or null when the user has none. */
    public static String getHomeCabinetPath()
    {
        try
        {
            return Host.repository().getHomeCabinetPath(Host.userName());
        }
        catch (DfException e)
        {
            throw new WrapperRuntimeException(e);
        }
    }
}
