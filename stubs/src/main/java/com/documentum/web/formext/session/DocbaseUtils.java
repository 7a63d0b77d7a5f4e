/* Stand-in for the host framework (WDK): facts about repository objects by id. */
package com.documentum.web.formext.session;

public class DocbaseUtils
{
    public static boolean doesDocbaseObjectExist(String objectId)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static boolean isForeign(String objectId)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static boolean isReference(String objectId)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
