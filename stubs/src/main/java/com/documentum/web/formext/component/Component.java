/*
 * Stand-in for the host framework (WDK): a component, the form the configuration defines by id,
 * with its context, repository session, jumps and return values.
 */
package com.documentum.web.formext.component;

import java.util.LinkedHashMap;
import java.util.Map;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.form.Form;
import com.documentum.web.formext.config.Context;
import com.documentum.web.formext.config.IConfigElement;
import com.documentum.web.formext.config.IConfigLookup;
import com.documentum.web.formext.session.SessionManagerHttpBinding;

import standin.host.ConfigStore;
import standin.host.Host;

public class Component extends Form
{
    private String m_componentId;
    private Context m_context = new Context();
    private ArgumentList m_initArgs = new ArgumentList();
    private final Map<String, Object> m_returnValues = new LinkedHashMap<>();

    /** Called by the host when it creates the component from its definition. */
    public void bindComponent(String componentId, Context context)
    {
        m_componentId = componentId;
        m_context = context == null ? new Context() : new Context(context);
    }

    public void onInit(ArgumentList args)
    {
        m_initArgs = args == null ? new ArgumentList() : args;
    }

    public String getComponentId()
    {
        return m_componentId;
    }

    public ArgumentList getInitArgs()
    {
        return m_initArgs;
    }

    public Context getContext()
    {
        return m_context;
    }

    /** The config path of the component's definition, the base of its own lookups. */
    public String getConfigBasePath()
    {
        return "component[id=" + m_componentId + "]";
    }

    public IConfigLookup getConfigLookup()
    {
        return ConfigStore.get();
    }

    public IConfigElement lookupElement(String path)
    {
        return ConfigStore.get().lookupElement(getConfigBasePath() + "." + path, m_context);
    }

    public String lookupString(String path)
    {
        return ConfigStore.get().lookupString(getConfigBasePath() + "." + path, m_context);
    }

    public Boolean lookupBoolean(String path)
    {
        return ConfigStore.get().lookupBoolean(getConfigBasePath() + "." + path, m_context);
    }

    public String getCurrentDocbase()
    {
        return SessionManagerHttpBinding.getCurrentDocbase();
    }

    public String getCurrentLoginUsername()
    {
        return Host.userName();
    }

    /** The session on the current docbase, or null when nobody is logged in. */
    public IDfSession getDfSession()
    {
        try
        {
            return Host.dfSession();
        }
        catch (DfException e)
        {
            throw new WrapperRuntimeException(e);
        }
    }

    /** Leaves this component for another one when the request ends. */
    public void setComponentJump(String componentId, ArgumentList args, Context context)
    {
        Host.jump(this, componentId, args, context);
    }

    /** Returns to the caller when the request ends, handing on the return values. */
    public void setComponentReturn()
    {
        Host.returnFrom(this);
    }

    public void setReturnValue(String name, Object value)
    {
        m_returnValues.put(name, value);
    }

    public Map<String, Object> getReturnValues()
    {
        return m_returnValues;
    }

    /** Called on the caller when a component it opened returns. */
    public void onReturn(Form form, Map returnValues)
    {
    }
}
