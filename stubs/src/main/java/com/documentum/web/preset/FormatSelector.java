/* Stand-in for the host framework (WDK): the formats a configuration filter lets through from a default list. */
package com.documentum.web.preset;

import java.util.List;

import com.documentum.web.formext.config.Context;

public class FormatSelector
{
    public FormatSelector(String configBasePath, String filterElement, Context context)
    {
    }

    public void setDefaultList(List entries)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public List getSelection()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public String getAllowNoContentNode()
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
