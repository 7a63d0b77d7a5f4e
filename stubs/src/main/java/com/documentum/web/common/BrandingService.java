/* Stand-in for the host framework (WDK): the theme that resolves image and resource paths. */
package com.documentum.web.common;

import javax.servlet.jsp.PageContext;

public class BrandingService
{
    private static final ThemeResolver s_resolver = new ThemeResolver();

    /** Resolves a resource path within the current theme. */
    public static class ThemeResolver
    {
        public String getResourcePath(String path, PageContext pageContext, boolean fallback)
        {
        throw new UnsupportedOperationException("not yet written");
        }
    }

    public static ThemeResolver getThemeResolver()
    {
        return s_resolver;
    }
}
