/* Stand-in for the host framework (WDK): the JSP tag that renders a control of the page's form. */
package com.documentum.web.form;

import java.io.IOException;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import com.documentum.web.common.ArgumentList;

import standin.host.Host;

public class ControlTag extends TagSupport
{
    private String m_name;
    private String m_datafield;
    private Control m_control;

    /** The name and id attributes of the control's element for the property. */
    public static String renderNameAndId(Control control, String property)
    {
        String element = control.getElementName(property);
        return "name='" + element + "' id='" + element + "'";
    }

    /** The name of the control in the form (JSP attribute). */
    public void setName(String name)
    {
        m_name = name;
    }

    /** The column of the current data row whose value the control shows (JSP attribute). */
    public void setDatafield(String datafield)
    {
        m_datafield = datafield;
    }

    /** Gets or creates the form's control of the tag's name and copies the attributes to it; a new control is then initialized. */
    public int doStartTag() throws JspException
    {
        Form form = getForm();
        boolean created = form.getControl(m_name) == null;
        m_control = form.getControl(m_name, getControlClass());
        setControlProperties(m_control);
        if (created)
            m_control.onInit(new ArgumentList());
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException
    {
        try
        {
            renderEnd(pageContext.getOut());
        }
        catch (IOException e)
        {
            throw new JspException(e);
        }
        return EVAL_PAGE;
    }

    /** The class of the control the tag renders. */
    protected Class getControlClass()
    {
        return Control.class;
    }

    protected Control getControl()
    {
        return m_control;
    }

    /** The form the page renders: the current component. */
    protected Form getForm()
    {
        Form form = Host.current();
        if (form == null)
            throw new IllegalStateException("no form is open");
        return form;
    }

    protected String getDatafield()
    {
        return m_datafield;
    }

    /** The value of the column in the data row being rendered (null when there is none). */
    protected String resolveDatafield(String datafield)
    {
        Map<String, String> row = Host.row();
        return row == null ? null : row.get(datafield);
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
        m_name = null;
        m_datafield = null;
        m_control = null;
    }
}
