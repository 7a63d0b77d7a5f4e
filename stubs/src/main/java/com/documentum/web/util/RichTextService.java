/* Stand-in for the host framework (WDK): reads rich text stored in the repository. */
package com.documentum.web.util;

import com.documentum.services.richtext.IRichText;

public class RichTextService
{
    private static final RichTextService s_instance = new RichTextService();

    public static RichTextService getInstance()
    {
        return s_instance;
    }

    public IRichText getRichText(String name, String objectId)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
