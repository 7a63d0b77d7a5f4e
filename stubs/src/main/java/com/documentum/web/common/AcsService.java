/* Stand-in for the host framework (WDK): the content-server access settings. */
package com.documentum.web.common;

public class AcsService
{
    private static final AcsService s_instance = new AcsService();

    public static AcsService getInstance()
    {
        return s_instance;
    }

    public boolean canOverrideDefaultBocsWriteMode()
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
