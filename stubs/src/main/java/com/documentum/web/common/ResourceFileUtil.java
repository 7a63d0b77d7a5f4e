/* Stand-in for the host framework (WDK): reads resource files of the web application. */
package com.documentum.web.common;

import java.io.InputStream;

public class ResourceFileUtil
{
    public static InputStream getResourceAsStream(String name, boolean required)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
