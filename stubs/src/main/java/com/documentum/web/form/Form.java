/* Stand-in for the host framework (WDK): a form, the owner of controls, NLS strings and client events. */
package com.documentum.web.form;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.jsp.PageContext;

import com.documentum.web.common.ArgumentList;
import com.documentum.web.common.WrapperRuntimeException;

import standin.host.Host;

public class Form
{
    private final Map<String, Control> m_controls = new LinkedHashMap<>();
    private String m_elementName = getClass().getSimpleName();
    private String m_nlsBundle;
    private Form m_callerForm;
    private Form m_parentForm;

    /** Called by the host when it creates the form. */
    public void bindForm(String elementName, String nlsBundle, Form callerForm, Form parentForm)
    {
        m_elementName = elementName;
        m_nlsBundle = nlsBundle;
        m_callerForm = callerForm;
        m_parentForm = parentForm;
    }

    public void onInit(ArgumentList args)
    {
    }

    public void onRender()
    {
    }

    public void onRenderEnd()
    {
    }

    public void onExit()
    {
        for (Control control : new ArrayList<>(m_controls.values()))
            control.onExit();
    }

    public PageContext getPageContext()
    {
        return Host.pageContext();
    }

    /** The unique id of the form in the session, also the prefix of its controls' element names. */
    public String getElementName()
    {
        return m_elementName;
    }

    public String getBaseUrl()
    {
        return "/" + Host.webAppName() + "/";
    }

    /** The form that opened this one, or null. */
    public Form getCallerForm()
    {
        return m_callerForm;
    }

    /** The outermost form: the container of a contained form, else the form itself. */
    public Form getTopForm()
    {
        return m_parentForm == null ? this : m_parentForm.getTopForm();
    }

    public Control getControl(String name)
    {
        return m_controls.get(name);
    }

    /** The control of that name, created with the class given when the form has none yet. */
    public Control getControl(String name, Class controlClass)
    {
        Control control = m_controls.get(name);
        if (control == null)
        {
            control = createControl(name, 0, controlClass);
            m_controls.put(name, control);
        }
        return control;
    }

    /** Creates a control of the class outside the form's named controls. */
    public Control createControl(String name, int index, Class controlClass)
    {
        try
        {
            Control control = (Control) controlClass.getDeclaredConstructor().newInstance();
            control.bind(name, this);
            return control;
        }
        catch (ReflectiveOperationException e)
        {
            throw new WrapperRuntimeException("cannot create control " + name, e);
        }
    }

    /** Every control of the form, in creation order. */
    public List<Control> getControls()
    {
        return new ArrayList<>(m_controls.values());
    }

    /** The name of the form's NLS bundle. */
    public String getNlsClass()
    {
        return m_nlsBundle;
    }

    public boolean stringExists(String key)
    {
        return lookupNls(key) != null;
    }

    /** The NLS string of the key; a key the bundle lacks comes back as itself. */
    public String getString(String key)
    {
        String value = lookupNls(key);
        return value == null ? key : value;
    }

    public String getString(String key, Object[] params)
    {
        return MessageFormat.format(getString(key), params);
    }

    public void setClientEvent(String event, ArgumentList args)
    {
        Host.emit("clientEvent " + event + " " + (args == null ? "{}" : args.toString()));
    }

    private String lookupNls(String key)
    {
        if (m_nlsBundle == null)
            return null;
        try
        {
            return ResourceBundle.getBundle(m_nlsBundle).getString(key);
        }
        catch (MissingResourceException e)
        {
            return null;
        }
    }
}
