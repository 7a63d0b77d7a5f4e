/* Stand-in for the host framework (WDK): alternative texts and sizes of images. */
package com.documentum.web.common;

import java.awt.Dimension;

import javax.servlet.jsp.PageContext;

public class ImageService
{
    public static String getAltText(String image, PageContext pageContext, String nlsClass)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public static Dimension getDimensions(String image, PageContext pageContext)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
