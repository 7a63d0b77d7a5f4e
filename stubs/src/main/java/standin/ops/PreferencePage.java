/*
 * Part of the host framework stand-in: the host's preference pages, not rebuilt. It opens with
 * name=value arguments, stores each as the user's preference, and returns.
 */
package standin.ops;

import java.util.Iterator;

import com.documentum.web.common.ArgumentList;
import com.documentum.web.formext.component.Component;

import standin.host.Preferences;

public class PreferencePage extends Component
{
    public void onInit(ArgumentList args)
    {
        super.onInit(args);
        Preferences preferences = new Preferences();
        for (Iterator<String> names = args.nameIterator(); names.hasNext();)
        {
            String name = names.next();
            preferences.writeString(name, args.get(name));
        }
        setComponentReturn();
    }
}
