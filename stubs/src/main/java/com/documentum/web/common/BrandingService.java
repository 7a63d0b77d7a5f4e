/*
 * Stand-in for the host framework (WDK): the theme that resolves image and resource paths. The
 * stand-in theme is the list of resources in web/wdk/theme/documentum/theme.txt (a classpath
 * resource); its files are served from /wdk/theme/documentum/ of the web application.
 */
package com.documentum.web.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.jsp.PageContext;

public class BrandingService
{
    private static final String THEME_BASE = "/wdk/theme/documentum/";
    private static final ThemeResolver s_resolver = new ThemeResolver();

    /** Resolves a resource path within the current theme. */
    public static class ThemeResolver
    {
        private Set<String> m_resources;

        /**
         * A path starting with "/" is already a web path and comes back unchanged. A theme path
         * ("icons/type/t_dm_folder_16.gif") is null when the theme lacks it; otherwise it comes
         * back as the theme path, or with asUrl as the web path of the theme's file.
         */
        public String getResourcePath(String path, PageContext pageContext, boolean asUrl)
        {
            if (path == null)
                return null;
            if (path.startsWith("/"))
                return path;
            if (!resources().contains(path))
                return null;
            return asUrl ? THEME_BASE + path : path;
        }

        private synchronized Set<String> resources()
        {
            if (m_resources == null)
            {
                m_resources = new HashSet<>();
                try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("web" + THEME_BASE + "theme.txt"))
                {
                    if (in != null)
                        new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).lines()
                                .map(String::trim).filter(l -> !l.isEmpty() && !l.startsWith("#")).forEach(m_resources::add);
                }
                catch (IOException e)
                {
                    throw new WrapperRuntimeException(e);
                }
            }
            return m_resources;
        }
    }

    public static ThemeResolver getThemeResolver()
    {
        return s_resolver;
    }
}
