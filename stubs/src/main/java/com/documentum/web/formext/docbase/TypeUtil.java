/* Stand-in for the host framework (WDK): repository object types of the current docbase. */
package com.documentum.web.formext.docbase;

import com.documentum.fc.common.DfException;
import com.documentum.web.common.WrapperRuntimeException;

import standin.host.Host;

public class TypeUtil
{
    public static String getObjectType(String objectId)
    {
        try
        {
            return Host.repository().typeOf(objectId);
        }
        catch (DfException e)
        {
            throw new WrapperRuntimeException(e);
        }
    }

    /** True when type is superType or one of its subtypes. */
    public static boolean isSubtypeOf(String type, String superType)
    {
        try
        {
            return Host.repository().isSubtypeOf(superType, type);
        }
        catch (DfException e)
        {
            throw new WrapperRuntimeException(e);
        }
    }
}
