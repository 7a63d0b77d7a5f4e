/*
 * Stand-in for the host framework (WDK): alternative texts and sizes of images. An image's alt
 * text is found under its file name in the form's NLS bundle, else in the stand-in's
 * com/documentum/web/common/ImageAltText.properties, else it is empty.
 */
package com.documentum.web.common;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.servlet.jsp.PageContext;

public class ImageService
{
    private static final String ALT_TEXTS = "com.documentum.web.common.ImageAltText";

    public static String getAltText(String image, PageContext pageContext, String nlsClass)
    {
        if (image == null)
            return "";
        String key = image.substring(image.lastIndexOf('/') + 1);
        for (String bundle : new String[] {nlsClass, ALT_TEXTS})
        {
            try
            {
                if (bundle != null)
                    return ResourceBundle.getBundle(bundle, LocaleService.getLocale()).getString(key);
            }
            catch (MissingResourceException e)
            {
                // not in this bundle
            }
        }
        return "";
    }

    /** The size of the theme image, read from the web application's file; null when it has none. */
    public static Dimension getDimensions(String image, PageContext pageContext)
    {
        String path = BrandingService.getThemeResolver().getResourcePath(image, pageContext, true);
        try (InputStream in = path == null ? null : pageContext.getServletContext().getResourceAsStream(path))
        {
            BufferedImage read = in == null ? null : ImageIO.read(in);
            return read == null ? null : new Dimension(read.getWidth(), read.getHeight());
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
