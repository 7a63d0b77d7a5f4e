/* Stand-in for the host framework (WDK): reads rich text stored in the repository; the stand-in keeps a folder's description as the folder's content. */
package com.documentum.web.util;

import java.nio.charset.StandardCharsets;

import com.documentum.fc.common.DfException;
import com.documentum.services.richtext.IRichText;
import com.documentum.web.common.WrapperRuntimeException;

import standin.host.Host;

public class RichTextService
{
    private static final RichTextService s_instance = new RichTextService();

    public static RichTextService getInstance()
    {
        return s_instance;
    }

    /** The object's rich text (its toString is the markup), or null when the object has none. */
    public IRichText getRichText(String name, String objectId)
    {
        try
        {
            String text = objectId == null ? "" : new String(Host.repository().content(objectId), StandardCharsets.UTF_8);
            return text.isEmpty() ? null : new IRichText()
            {
                public String toString()
                {
                    return text;
                }
            };
        }
        catch (DfException e)
        {
            throw new WrapperRuntimeException(e);
        }
    }
}
