/* Stand-in for the host framework (WDK): access to the repository client API. */
package com.documentum.web.util;

import com.documentum.com.DfClientX;
import com.documentum.com.IDfClientX;

public class DfcUtils
{
    public static IDfClientX getClientX()
    {
        return new DfClientX();
    }
}
