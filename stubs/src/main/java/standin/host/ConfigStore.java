/*
 * Part of the host framework stand-in: the configuration service. Reads every classpath resource
 * "config/app.xml" (the application's config, the first on the class path winning, so that
 * 001_vellevex overrides 002_dxi) and then "config/stock.xml" (the stand-in's stock actions and
 * components). A file is <config> holding <scope> elements; a scope's attributes are qualifiers
 * that must all equal the lookup context's values, and the scope with the most matching
 * qualifiers wins. Paths are dot-separated segments, "name" or "name[attr=value]", the first one
 * naming an element directly under a scope.
 */
package standin.host;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import com.documentum.web.formext.config.Context;
import com.documentum.web.formext.config.IConfigElement;
import com.documentum.web.formext.config.IConfigLookup;

public class ConfigStore implements IConfigLookup
{
    private static ConfigStore s_instance;

    /** the scopes of all files, in load order */
    private final List<ConfigElement> m_scopes = new ArrayList<>();

    public static synchronized ConfigStore get()
    {
        if (s_instance == null)
            s_instance = new ConfigStore();
        return s_instance;
    }

    private ConfigStore()
    {
        try
        {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            List<URL> urls = new ArrayList<>(Collections.list(loader.getResources("config/app.xml")));
            urls.addAll(Collections.list(loader.getResources("config/stock.xml")));
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            for (URL url : urls)
                try (InputStream in = url.openStream())
                {
                    Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
                    m_scopes.addAll(new ConfigElement(root).children("scope"));
                }
        }
        catch (Exception e)
        {
            throw new IllegalStateException("cannot read the configuration: " + e.getMessage(), e);
        }
    }

    public IConfigElement lookupElement(String path, Context context)
    {
        String[] segments = splitPath(path);
        ConfigElement best = null;
        int bestScore = -1;
        for (ConfigElement scope : m_scopes)
        {
            int score = qualifierScore(scope, context);
            if (score <= bestScore)
                continue;
            ConfigElement found = scope.child(segments[0]);
            for (int i = 1; found != null && i < segments.length; i++)
                found = found.child(segments[i]);
            if (found != null)
            {
                best = found;
                bestScore = score;
            }
        }
        return best;
    }

    public String lookupString(String path, Context context)
    {
        IConfigElement element = lookupElement(path, context);
        return element == null ? null : ((ConfigElement) element).getValue();
    }

    public Boolean lookupBoolean(String path, Context context)
    {
        String value = lookupString(path, context);
        return value == null ? null : Boolean.valueOf(value);
    }

    public Integer lookupInteger(String path, Context context)
    {
        String value = lookupString(path, context);
        return value == null || value.length() == 0 ? null : Integer.valueOf(value);
    }

    /** -1 when a qualifier does not match, else the number of qualifiers. */
    private static int qualifierScore(ConfigElement scope, Context context)
    {
        org.w3c.dom.NamedNodeMap attributes = ((Element) scope.element()).getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            String name = attributes.item(i).getNodeName();
            String value = context == null ? null : context.get(name);
            if (value == null || !value.equals(attributes.item(i).getNodeValue()))
                return -1;
        }
        return attributes.getLength();
    }

    /** Splits on dots that are not inside brackets. */
    private static String[] splitPath(String path)
    {
        List<String> segments = new ArrayList<>();
        int depth = 0, start = 0;
        for (int i = 0; i < path.length(); i++)
        {
            char c = path.charAt(i);
            if (c == '[')
                depth++;
            else if (c == ']')
                depth--;
            else if (c == '.' && depth == 0)
            {
                segments.add(path.substring(start, i));
                start = i + 1;
            }
        }
        segments.add(path.substring(start));
        return segments.toArray(new String[0]);
    }
}
