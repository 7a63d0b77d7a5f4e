/*
 * Part of the host framework stand-in: the start. Plays the part of the web host for the
 * project's components: loads a docbase file into the repository replacement, then runs a
 * request script, one request a line, and prints what the project's code produced.
 *
 *   java standin.host.HostDriver <docbase.json> <script> (script "-" reads standard input)
 *
 * Script lines (values are name=value, %-encoded; a value "@/Cabinet/folder/name" is the id of
 * that object's CURRENT version, "@/Cabinet/folder/name;1.0" the id of its version 1.0; inside a value,
 * "{@/...}" is replaced by that id, and "{@/vdoc>/child}" by the id of the containment of child in vdoc):
 *   # comment
 *   login <user> [docbase]
 *   view classic|streamline  (the application's view the user works in; streamline at the start)
 *   open <component-id> [name=value ...]
 *   event <handler> [control=<name>] [control.<property>=value ...] [name=value ...]  (a container passes on
 *         the events it has no handler for to the component it shows)
 *   render
 *   action <action-id> [name=value ...]
 *   fire <control-name> <event> [name=value ...]  (an event the control has no handler for, such as a
 *         tree's onselect, is a plain submit: the controls only read the request)
 *   tag <tag-class> [attribute=value ...] [row.<column>=value ...]
 *   request [name=value ...]
 *   proxy [name=value ...]
 */
package standin.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfUtil;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.form.Control;
import com.documentum.web.formext.action.ActionService;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.session.SessionManagerHttpBinding;
import com.documentum.webtop.app.AppSessionContext;

import standin.repo.Repository;

public final class HostDriver
{
    private static final Pattern EMBEDDED = Pattern.compile("\\{@(/[^}]*)\\}");

    private ArgumentList m_nextRequest = new ArgumentList();

    public static void main(String[] argv) throws Exception
    {
        if (argv.length != 2)
        {
            System.err.println("usage: HostDriver <docbase.json> <script|->");
            System.exit(2);
        }
        Repository.load(Paths.get(argv[0]));
        List<String> lines = argv[1].equals("-")
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().toList()
                : Files.readAllLines(Path.of(argv[1]), StandardCharsets.UTF_8);
        new HostDriver().run(lines);
    }

    /** Runs the script lines on the current host state. */
    public void run(List<String> lines)
    {
        for (String line : lines)
            runLine(line);
    }

    public void runLine(String line)
    {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#"))
            return;
        String[] words = trimmed.split("\\s+");
        try
        {
            if (!words[0].equals("request"))
            {
                Host.newRequest(m_nextRequest);
                m_nextRequest = new ArgumentList();
            }
            switch (words[0])
            {
                case "login" -> Host.login(words[1], words.length > 2 ? words[2] : null);
                case "view" -> AppSessionContext.setView(words[1]);
                case "open" -> Host.open(words[1], values(words, 2), null, null, null);
                case "event" -> event(words);
                case "render" -> render();
                case "action" -> ActionService.execute(words[1], values(words, 2), current().getContext(), current(), null);
                case "fire" -> fire(words);
                case "tag" -> tag(words);
                case "request" -> m_nextRequest = values(words, 1);
                case "proxy" -> proxy(words);
                default -> throw new IllegalArgumentException("unknown request: " + words[0]);
            }
            Host.finishRequest();
        }
        catch (Throwable t)
        {
            Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
            Host.emit("error " + cause.getClass().getName() + ": " + cause.getMessage());
        }
    }

    private static Component current()
    {
        Component component = Host.current();
        if (component == null)
            throw new IllegalStateException("no component is open");
        return component;
    }

    /** Calls handler(Control, ArgumentList) on the current component. */
    private void event(String[] words) throws Exception
    {
        Component component = current();
        if (component instanceof Containing && findHandler(component.getClass(), words[1]) == null)
            component = ((Containing) component).getContainedComponent();
        Method handler = handlerMethod(component.getClass(), words[1]);
        ArgumentList args = new ArgumentList();
        String controlName = "control";
        Map<String, String> properties = new LinkedHashMap<>();
        for (String[] pair : pairs(words, 2))
        {
            if (pair[0].equals("control"))
                controlName = pair[1];
            else if (pair[0].startsWith("control."))
                properties.put(pair[0].substring(8), pair[1]);
            else
                args.add(pair[0], pair[1]);
        }
        Control control = component.getControl(controlName, handler.getParameterTypes()[0]);
        for (Map.Entry<String, String> p : properties.entrySet())
            setProperty(control, p.getKey(), p.getValue());
        handler.invoke(component, control, args);
    }

    private void render()
    {
        Component component = current();
        component.onRender();
        component.onRenderEnd();
    }

    /** Posts the request parameters, lets every control read them, then runs the control's event handler. */
    private void fire(String[] words) throws Exception
    {
        ArgumentList params = new ArgumentList(m_nextRequest);
        List<String[]> pairs = pairs(words, 3);
        for (String[] pair : pairs)
            params.add(pair[0], pair[1]);
        Host.newRequest(params);
        Component component = current();
        for (Control control : component.getControls())
            control.updateStateFromRequest();
        Control control = component.getControl(words[1]);
        if (control == null)
            throw new IllegalArgumentException("no control " + words[1]);
        String method = control.getEventHandlerMethod(words[2]);
        if (method == null)
            return; // a plain submit of the form (a tree's selection): the controls only read the request
        Object target = control.getEventHandlerControl(words[2]) != null ? control.getEventHandlerControl(words[2]) : component;
        ArgumentList args = new ArgumentList();
        for (String[] pair : pairs)
            args.add(pair[0], pair[1]);
        handlerMethod(target.getClass(), method).invoke(target, control, args);
    }

    /** Renders a JSP tag in the current form and prints its markup. */
    private void tag(String[] words) throws Exception
    {
        Tag tag = (Tag) Class.forName(words[1]).getDeclaredConstructor().newInstance();
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockPageContext page = new MockPageContext(Host.servletContext(), Host.request(), response);
        Map<String, String> row = new LinkedHashMap<>();
        tag.setPageContext(page);
        for (String[] pair : pairs(words, 2))
        {
            if (pair[0].startsWith("row."))
                row.put(pair[0].substring(4), pair[1]);
            else
                setProperty(tag, pair[0], pair[1]);
        }
        Host.setRow(row);
        try
        {
            tag.doStartTag();
            tag.doEndTag();
            page.getOut().flush();
        }
        finally
        {
            tag.release();
            Host.setRow(null);
        }
        Host.emit("html " + response.getContentAsString());
    }

    /** Calls the page proxy (DfcProxy.invokeDfcMethod) with these request parameters. */
    private void proxy(String[] words) throws Exception
    {
        ArgumentList params = new ArgumentList(m_nextRequest);
        for (String[] pair : pairs(words, 1))
            params.add(pair[0], pair[1]);
        Host.newRequest(params);
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockPageContext page = new MockPageContext(Host.servletContext(), Host.request(), response);
        Class<?> proxyClass = Class.forName("com.vellevex.common.dxi.util.DfcProxy");
        Object proxy = proxyClass.getDeclaredConstructor().newInstance();
        proxyClass.getMethod("invokeDfcMethod", javax.servlet.http.HttpServletRequest.class, JspWriter.class,
                com.documentum.fc.client.IDfSessionManager.class, String.class, String.class)
                .invoke(proxy, Host.request(), page.getOut(), SessionManagerHttpBinding.getSessionManager(),
                        SessionManagerHttpBinding.getCurrentDocbase(), Host.userName());
        page.getOut().flush();
        Host.emit("out " + response.getContentAsString());
    }

    private static Method handlerMethod(Class<?> type, String name)
    {
        Method handler = findHandler(type, name);
        if (handler == null)
            throw new IllegalArgumentException(type.getName() + " has no handler " + name);
        return handler;
    }

    /** The public or protected handler(Control, ArgumentList) of the class or a superclass, or null. */
    private static Method findHandler(Class<?> type, String name)
    {
        for (Class<?> c = type; c != null; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (m.getName().equals(name) && m.getParameterCount() == 2 && !Modifier.isPrivate(m.getModifiers())
                        && Control.class.isAssignableFrom(m.getParameterTypes()[0])
                        && m.getParameterTypes()[1] == ArgumentList.class)
                {
                    m.setAccessible(true);
                    return m;
                }
        return null;
    }

    /** Calls set<Name>(String) on the object. */
    private static void setProperty(Object target, String name, String value) throws Exception
    {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        target.getClass().getMethod(setter, String.class).invoke(target, value);
    }

    private ArgumentList values(String[] words, int from) throws DfException
    {
        ArgumentList args = new ArgumentList();
        for (String[] pair : pairs(words, from))
            args.add(pair[0], pair[1]);
        return args;
    }

    private static List<String[]> pairs(String[] words, int from) throws DfException
    {
        List<String[]> pairs = new ArrayList<>();
        for (int i = from; i < words.length; i++)
        {
            int eq = words[i].indexOf('=');
            String name = eq < 0 ? words[i] : words[i].substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(words[i].substring(eq + 1), StandardCharsets.UTF_8);
            pairs.add(new String[] {name, value.startsWith("@/") ? resolve(value.substring(1)) : embedded(value)});
        }
        return pairs;
    }

    /** The value with each "{@/reference}" replaced by the id it names. */
    private static String embedded(String value) throws DfException
    {
        Matcher matcher = EMBEDDED.matcher(value);
        StringBuilder result = new StringBuilder();
        while (matcher.find())
            matcher.appendReplacement(result, Matcher.quoteReplacement(resolve(matcher.group(1))));
        matcher.appendTail(result);
        return result.toString();
    }

    /** The id of "/path" (its CURRENT version), of "/path;label" (that version) or of the containment "/vdoc>/child". */
    private static String resolve(String reference) throws DfException
    {
        int gt = reference.indexOf('>');
        if (gt > 0)
            return firstId("select r_object_id from dmr_containment where parent_id = '" + resolve(reference.substring(0, gt))
                    + "' and component_id = '" + chronicleId(resolve(reference.substring(gt + 1))) + "'", "no containment " + reference);
        int semi = reference.indexOf(';');
        String path = semi < 0 ? reference : reference.substring(0, semi);
        Repository repository = Repository.get(Host.currentDocbase());
        String id = repository.idByPath(path);
        if (id == null)
            throw new DfException("no object " + path);
        if (semi < 0)
            return id;
        return firstId("select r_object_id from dm_sysobject (all) where i_chronicle_id = '" + chronicleId(id)
                + "' and any r_version_label = '" + DfUtil.escapeQuotedString(reference.substring(semi + 1)) + "'", "no version " + reference);
    }

    private static String chronicleId(String id) throws DfException
    {
        return ((IDfSysObject) Host.dfSession().getObject(new DfId(id))).getChronicleId().getId();
    }

    private static String firstId(String dql, String notFound) throws DfException
    {
        IDfQuery query = new DfQuery();
        query.setDQL(dql);
        IDfCollection rows = query.execute(Host.dfSession(), IDfQuery.DF_READ_QUERY);
        try
        {
            if (!rows.next())
                throw new DfException(notFound);
            return rows.getString("r_object_id");
        }
        finally
        {
            rows.close();
        }
    }
}
