/*
 * Stand-in for the host framework (WDK): runs actions defined in the configuration as
 *   <action id="..."> <params><param name="objectId" required="true"/></params>
 *     <preconditions><precondition class="..."/></preconditions>
 *     <execution class="..."> ...settings of the execution... </execution> </action>
 * Execution: the required params must be present, every precondition must pass, then the
 * execution runs with completion args holding the listener under "__dmfCompleteListener". An
 * execution that finishes later (a launched component) takes the listener out; otherwise the
 * listener still there is called when the execution returns, "success" = "true" among the
 * completion args when it returned true.
 */
package com.documentum.web.formext.action;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.documentum.web.common.ArgumentList;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.config.ConfigService;
import com.documentum.web.formext.config.Context;
import com.documentum.web.formext.config.IConfigElement;

import standin.host.Host;

public class ActionService
{
    public static final String COMPLETE_LISTENER = "__dmfCompleteListener";

    /** An action definition found in the configuration. */
    public static class ActionDef
    {
        private final String m_id;
        private final IConfigElement m_element;

        ActionDef(String id, IConfigElement element)
        {
            m_id = id;
            m_element = element;
        }

        public String toString()
        {
            return "action[id=" + m_id + "]";
        }
    }

    public static ActionDef getActionDef(String action, ArgumentList args, Context context)
    {
        IConfigElement element = ConfigService.getConfigLookup().lookupElement("action[id=" + action + "]", context);
        return element == null ? null : new ActionDef(action, element);
    }

    public static boolean queryExecute(String action, ArgumentList args, Context context, Component component)
    {
        return queryExecute(getActionDef(action, args, context), args, context, component);
    }

    public static boolean queryExecute(ActionDef def, ArgumentList args, Context context, Component component)
    {
        return def != null && hasRequiredParams(def, args) && preconditionsPass(def, args, context, component);
    }

    public static boolean execute(String action, ArgumentList args, Context context, Component component, IActionCompleteListener listener)
    {
        ActionDef def = getActionDef(action, args, context);
        if (def == null)
        {
            Host.emit("error no action " + action);
            return false;
        }
        return run(action, def, args, context, component, listener);
    }

    public static boolean execute(ActionDef def, ArgumentList args, Context context, Component component, IActionCompleteListener listener)
    {
        return def != null && run(def.m_id, def, args, context, component, listener);
    }

    private static boolean run(String action, ActionDef def, ArgumentList args, Context context, Component component, IActionCompleteListener listener)
    {
        if (!hasRequiredParams(def, args) || !preconditionsPass(def, args, context, component))
        {
            Host.emit("error action " + action + " cannot run here");
            return false;
        }
        IConfigElement execution = def.m_element.getChildElement("execution");
        IActionExecution executor = (IActionExecution) instantiate(execution.getAttributeValue("class"));
        Map<String, Object> completionArgs = new HashMap<>();
        completionArgs.put(COMPLETE_LISTENER, listener);
        boolean result = executor.execute(action, execution, args, context, component, completionArgs);
        IActionCompleteListener still = (IActionCompleteListener) completionArgs.remove(COMPLETE_LISTENER);
        if (result)
            completionArgs.putIfAbsent("success", "true");
        if (still != null)
            still.onComplete(action, result, completionArgs);
        return result;
    }

    private static boolean hasRequiredParams(ActionDef def, ArgumentList args)
    {
        IConfigElement params = def.m_element.getChildElement("params");
        if (params == null)
            return true;
        for (Iterator it = params.getChildElements("param"); it.hasNext();)
        {
            IConfigElement param = (IConfigElement) it.next();
            if ("true".equals(param.getAttributeValue("required")) && args.get(param.getAttributeValue("name")) == null)
                return false;
        }
        return true;
    }

    private static boolean preconditionsPass(ActionDef def, ArgumentList args, Context context, Component component)
    {
        IConfigElement preconditions = def.m_element.getChildElement("preconditions");
        if (preconditions == null)
            return true;
        for (Iterator it = preconditions.getChildElements("precondition"); it.hasNext();)
        {
            IConfigElement element = (IConfigElement) it.next();
            IActionPrecondition precondition = (IActionPrecondition) instantiate(element.getAttributeValue("class"));
            if (!precondition.queryExecute(def.m_id, element, args, context, component))
                return false;
        }
        return true;
    }

    private static Object instantiate(String className)
    {
        try
        {
            return Class.forName(className, true, Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new WrapperRuntimeException("cannot create " + className, e);
        }
    }
}
