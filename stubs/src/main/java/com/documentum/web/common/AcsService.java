/* Stand-in for the host framework (WDK): the content-server access settings. */
package com.documentum.web.common;

public class AcsService
{
    private static final AcsService s_instance = new AcsService();

    public static AcsService getInstance()
    {
        return s_instance;
    }

    /** No branch-office content servers stand in here, so there is no write mode to choose. */
    public boolean canOverrideDefaultBocsWriteMode()
    {
        return false;
    }
}
