/* Stand-in for the host framework (WDK): repository object types. */
package com.documentum.web.formext.docbase;

public class TypeUtil
{
    public static String getObjectType(String objectId)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static boolean isSubtypeOf(String type, String superType)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
