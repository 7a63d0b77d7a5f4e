/* Stand-in for the host framework (WDK): the base of every control on a form. */
package com.documentum.web.form;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.PageContext;

import com.documentum.web.common.ArgumentList;

public class Control
{
    private String m_name;
    private Form m_form;
    private boolean m_enabled = true;
    private boolean m_visible = true;
    private String m_cssClass;
    private String m_cssStyle;
    private String m_id;
    /** event name to {handler method name, handler control or null for the form} */
    private final Map<String, Object[]> m_handlers = new LinkedHashMap<>();

    /** Called by the form that creates the control. */
    public void bind(String name, Form form)
    {
        m_name = name;
        m_form = form;
    }

    public void onInit(ArgumentList args)
    {
    }

    public void onExit()
    {
    }

    public String getName()
    {
        return m_name;
    }

    public String getId()
    {
        return m_id;
    }

    public void setId(String id)
    {
        m_id = id;
    }

    public Form getForm()
    {
        return m_form;
    }

    /** The form the control sits in. */
    public Form getContainer()
    {
        return m_form;
    }

    public PageContext getPageContext()
    {
        return m_form == null ? null : m_form.getPageContext();
    }

    /** The name of the control's element in the page: "<form element>_<control name>". */
    public String getElementName()
    {
        return (m_form == null ? "" : m_form.getElementName() + "_") + m_name;
    }

    public String getElementName(String property)
    {
        return getElementName() + "_" + property;
    }

    public boolean isEnabled()
    {
        return m_enabled;
    }

    public void setEnabled(boolean enabled)
    {
        m_enabled = enabled;
    }

    public boolean isVisible()
    {
        return m_visible;
    }

    public void setVisible(boolean visible)
    {
        m_visible = visible;
    }

    public String getCssClass()
    {
        return m_cssClass;
    }

    public void setCssClass(String cssClass)
    {
        m_cssClass = cssClass;
    }

    public String getCssStyle()
    {
        return m_cssStyle;
    }

    public void setCssStyle(String cssStyle)
    {
        m_cssStyle = cssStyle;
    }

    public boolean isRunAtClient()
    {
        return false;
    }

    public String[] getEventNames()
    {
        return new String[0];
    }

    /** Names the method that handles the event, on the handler control or, when null, on the form. */
    public void setEventHandler(String event, String method, Control handler)
    {
        m_handlers.put(event, new Object[] {method, handler});
    }

    public String getEventHandlerMethod(String event)
    {
        Object[] handler = m_handlers.get(event);
        return handler == null ? null : (String) handler[0];
    }

    public Control getEventHandlerControl(String event)
    {
        Object[] handler = m_handlers.get(event);
        return handler == null ? null : (Control) handler[1];
    }

    /** Reads the control's posted state from the request; plain controls have none. */
    public void updateStateFromRequest()
    {
    }
}
