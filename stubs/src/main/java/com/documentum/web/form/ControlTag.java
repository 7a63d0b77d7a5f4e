/* Stand-in for the host framework (WDK): the JSP tag that renders a control of the page's form. */
package com.documentum.web.form;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class ControlTag extends TagSupport
{
    /** The name and id attributes of the control's element for the property. */
    public static String renderNameAndId(Control control, String property)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The class of the control the tag renders. */
    protected Class getControlClass()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected Control getControl()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected Form getForm()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected String getDatafield()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected String resolveDatafield(String datafield)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Copies the tag's attributes to the control. */
    protected void setControlProperties(Control control)
    {
    }

    /** Writes the end of the control's markup. */
    protected void renderEnd(JspWriter out) throws IOException
    {
    }

    public void release()
    {
        super.release();
    }
}
