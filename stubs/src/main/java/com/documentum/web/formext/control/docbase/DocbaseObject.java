/* Stand-in for the host framework (WDK): the control that edits the attributes of a repository object. */
package com.documentum.web.formext.control.docbase;

import com.documentum.web.form.Control;

public class DocbaseObject extends Control
{
    public void setType(String type)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
