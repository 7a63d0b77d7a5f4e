/*
 * Part of the host framework stand-in: the action execution that opens a component,
 *   <execution class="standin.ops.LaunchComponent"><component>id</component>[<container>id</container>]</execution>
 * With a container, the container opens with the arguments plus "component" and the encoded
 * "componentArgs". The action completes when the opened component returns: its return values
 * become the completion args, and "success" = "true" among them is the success flag.
 */
package standin.ops;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.documentum.web.common.ArgumentList;
import com.documentum.web.formext.action.ActionService;
import com.documentum.web.formext.action.IActionCompleteListener;
import com.documentum.web.formext.action.IActionExecution;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.config.Context;
import com.documentum.web.formext.config.IConfigElement;

import standin.host.Host;

public class LaunchComponent implements IActionExecution
{
    public String[] getRequiredParams()
    {
        return new String[0];
    }

    public boolean execute(String action, IConfigElement config, ArgumentList args, Context context, Component component, Map completionArgs)
    {
        IActionCompleteListener listener = (IActionCompleteListener) completionArgs.remove(ActionService.COMPLETE_LISTENER);
        String componentId = config.getChildValue("component");
        String containerId = config.getChildValue("container");
        ArgumentList launchArgs = new ArgumentList(args);
        if (containerId != null)
        {
            launchArgs.add("component", componentId);
            launchArgs.add("componentArgs", ArgumentList.encode(toMap(args)));
        }
        Host.open(containerId != null ? containerId : componentId, launchArgs, context, component, (opened, values) -> {
            if (listener != null)
                listener.onComplete(action, "true".equals(values.get("success")), new HashMap<>(values));
        });
        return true;
    }

    private static Map<String, String[]> toMap(ArgumentList args)
    {
        Map<String, String[]> map = new LinkedHashMap<>();
        for (Iterator<String> it = args.nameIterator(); it.hasNext();)
        {
            String name = it.next();
            map.put(name, args.getValues(name));
        }
        return map;
    }
}
