/* Part of the host framework stand-in: the user's preferences, held in the HTTP session. */
package standin.host;

import java.util.HashMap;
import java.util.Map;

import com.documentum.web.formext.config.IPreferenceStore;

public class Preferences implements IPreferenceStore
{
    private static final String ATTR = "standin.preferences";

    @SuppressWarnings("unchecked")
    private static Map<String, String> values()
    {
        Map<String, String> values = (Map<String, String>) Host.session().getAttribute(ATTR);
        if (values == null)
        {
            values = new HashMap<>();
            Host.session().setAttribute(ATTR, values);
        }
        return values;
    }

    /** The preference, or null when the user has not set it. */
    public String readString(String name)
    {
        return values().get(name);
    }

    /** Sets a preference, as the user does on the host's preference pages. */
    public void writeString(String name, String value)
    {
        values().put(name, value);
    }
}
