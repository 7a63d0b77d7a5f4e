/* Stand-in for the host framework (WDK): access to the repository client API. */
package com.documentum.web.util;

import com.documentum.com.IDfClientX;

public class DfcUtils
{
    public static IDfClientX getClientX()
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
