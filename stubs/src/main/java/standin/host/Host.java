/*
 * Part of the host framework stand-in: the runtime state a servlet container and the host would
 * hold. One HTTP session (spring-test mock objects) with its repository session manager and
 * current docbase, the current request, the stack of open components, and the output: every
 * effect the project's code has on the client (client events, jumps, returns, opened
 * components, rendered markup, errors) is written as one line.
 */
package standin.host;

import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.servlet.jsp.PageContext;

import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.common.DfException;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.form.Form;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.config.Context;
import com.documentum.web.formext.session.IHttpSessionManagerUnboundListener;

import standin.repo.Repository;
import standin.repo.SessionManager;

public final class Host
{
    private static final String WEBAPP = "webtop";
    private static final String ATTR_MANAGER = "standin.sessionManager";
    private static final String ATTR_DOCBASE = "standin.currentDocbase";
    private static final String ATTR_CONTEXT = "standin.sessionContext";
    private static final String ATTR_UNBOUND = "standin.unboundListeners";

    /** An open component and what to do when it returns. */
    private static final class Frame
    {
        final Component component;
        final BiConsumer<Component, Map<String, Object>> onReturn;
        boolean returning;
        Object[] jump;

        Frame(Component component, BiConsumer<Component, Map<String, Object>> onReturn)
        {
            this.component = component;
            this.onReturn = onReturn;
        }
    }

    private static MockServletContext s_servletContext;
    private static MockHttpSession s_session;
    private static MockHttpServletRequest s_request;
    private static MockPageContext s_pageContext;
    private static final Deque<Frame> s_stack = new ArrayDeque<>();
    private static final List<String> s_output = new ArrayList<>();
    private static PrintStream s_echo = System.out;
    private static int s_formCount;
    private static Map<String, String> s_row;

    static
    {
        reset();
    }

    private Host()
    {
    }

    /** A new HTTP session with no user, no open component and no output. */
    public static void reset()
    {
        s_servletContext = new MockServletContext("web", new DefaultResourceLoader())
        {
            /** A web application's file, named as a servlet container names it: jndi:/localhost/<context>/<path>. */
            @Override
            public URL getResource(String path) throws MalformedURLException
            {
                URL file = super.getResource(path);
                return file == null ? null : new URL("jndi", "", -1, "/localhost/" + WEBAPP + path, new URLStreamHandler()
                {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException
                    {
                        return file.openConnection();
                    }
                });
            }
        };
        s_session = new MockHttpSession(s_servletContext);
        s_stack.clear();
        s_output.clear();
        s_formCount = 0;
        newRequest(new ArgumentList());
    }

    /** Where output lines are echoed (null: nowhere). */
    public static void setEcho(PrintStream echo)
    {
        s_echo = echo;
    }

    public static List<String> output()
    {
        return s_output;
    }

    public static void emit(String line)
    {
        s_output.add(line);
        if (s_echo != null)
            s_echo.println(line);
    }

    public static String webAppName()
    {
        return WEBAPP;
    }

    // ---- request, session, page

    /** Starts the next request, with these parameters. */
    public static void newRequest(ArgumentList params)
    {
        s_request = new MockHttpServletRequest(s_servletContext);
        s_request.setSession(s_session);
        s_request.setContextPath("/" + WEBAPP);
        for (Iterator<String> it = params.nameIterator(); it.hasNext();)
        {
            String name = it.next();
            s_request.addParameter(name, params.getValues(name));
        }
        s_pageContext = new MockPageContext(s_servletContext, s_request, new MockHttpServletResponse());
    }

    public static MockHttpServletRequest request()
    {
        return s_request;
    }

    public static MockHttpSession session()
    {
        return s_session;
    }

    public static MockServletContext servletContext()
    {
        return s_servletContext;
    }

    public static PageContext pageContext()
    {
        return s_pageContext;
    }

    public static Context sessionContext()
    {
        Context context = (Context) s_session.getAttribute(ATTR_CONTEXT);
        if (context == null)
        {
            context = new Context();
            s_session.setAttribute(ATTR_CONTEXT, context);
        }
        return context;
    }

    /** The data row a tag rendered by the driver resolves its datafields from. */
    public static Map<String, String> row()
    {
        return s_row;
    }

    public static void setRow(Map<String, String> row)
    {
        s_row = row;
    }

    // ---- repository login

    /** Logs the user in to the docbase (null: the first docbase that knows the user). */
    public static void login(String user, String docbase) throws DfException
    {
        if (docbase == null)
            for (String name : Repository.docbaseNames())
                if (Repository.get(name).hasUser(user))
                {
                    docbase = name;
                    break;
                }
        if (docbase == null)
            throw new DfException("no docbase knows the user " + user);
        SessionManager manager = new SessionManager(user);
        manager.release(manager.getSession(docbase));
        s_session.setAttribute(ATTR_MANAGER, manager);
        s_session.setAttribute(ATTR_DOCBASE, docbase);
    }

    /** Ends the HTTP session: its unbound listeners are told, the user is logged out. */
    public static void endSession()
    {
        IDfSessionManager manager = sessionManager();
        for (IHttpSessionManagerUnboundListener listener : new ArrayList<>(unboundListeners()))
            listener.unbound(manager);
        unboundListeners().clear();
        s_session.removeAttribute(ATTR_MANAGER);
    }

    public static IDfSessionManager sessionManager()
    {
        return (IDfSessionManager) s_session.getAttribute(ATTR_MANAGER);
    }

    public static String userName()
    {
        SessionManager manager = (SessionManager) sessionManager();
        return manager == null ? null : manager.getUser();
    }

    /** The login user's repository session on the current docbase, or null when nobody is logged in. */
    public static IDfSession dfSession() throws DfException
    {
        IDfSessionManager manager = sessionManager();
        return manager == null ? null : manager.getSession(currentDocbase());
    }

    /** The repository of the current docbase. */
    public static Repository repository()
    {
        try
        {
            return Repository.get(currentDocbase());
        }
        catch (DfException e)
        {
            throw new WrapperRuntimeException(e);
        }
    }

    public static String currentDocbase()
    {
        return (String) s_session.getAttribute(ATTR_DOCBASE);
    }

    public static void setCurrentDocbase(String docbase)
    {
        s_session.setAttribute(ATTR_DOCBASE, docbase);
    }

    @SuppressWarnings("unchecked")
    public static List<IHttpSessionManagerUnboundListener> unboundListeners()
    {
        List<IHttpSessionManagerUnboundListener> listeners = (List<IHttpSessionManagerUnboundListener>) s_session.getAttribute(ATTR_UNBOUND);
        if (listeners == null)
        {
            listeners = new ArrayList<>();
            s_session.setAttribute(ATTR_UNBOUND, listeners);
        }
        return listeners;
    }

    // ---- components

    /** The component on top: the one the next event goes to. */
    public static Component current()
    {
        return s_stack.isEmpty() ? null : s_stack.peek().component;
    }

    /** Every open component, the current one first. */
    public static List<Component> openComponents()
    {
        List<Component> list = new ArrayList<>();
        for (Frame f : s_stack)
            list.add(f.component);
        return list;
    }

    /**
     * Creates a component from its definition, makes it current and calls its onInit.
     * onReturn (may be null) is called with its return values when it returns.
     */
    public static Component open(String componentId, ArgumentList args, Context context, Form caller,
                                 BiConsumer<Component, Map<String, Object>> onReturn)
    {
        Component component = create(componentId, context, caller, null);
        s_stack.push(new Frame(component, onReturn));
        ArgumentList initArgs = args == null ? new ArgumentList() : args;
        emit("open " + componentId + " " + component.getClass().getName() + " " + initArgs);
        component.onInit(initArgs);
        return component;
    }

    /**
     * Creates a component from its definition without opening it: a contained component of a
     * container (parent), which forwards events to it.
     */
    public static Component create(String componentId, Context context, Form caller, Form parent)
    {
        ConfigElement definition = (ConfigElement) ConfigStore.get().lookupElement("component[id=" + componentId + "]", context);
        if (definition == null)
            throw new WrapperRuntimeException("no component " + componentId);
        String className = definition.getChildValue("class");
        Component component;
        try
        {
            component = (Component) Class.forName(className, true, Thread.currentThread().getContextClassLoader())
                    .getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new WrapperRuntimeException("cannot create component " + componentId + " (" + className + ")", e);
        }
        component.bindComponent(componentId, context);
        boolean taken = false;
        for (Frame f : s_stack)
            taken |= f.component.getElementName().equals(componentId);
        String elementName = taken || parent != null ? componentId + "_" + (++s_formCount) : componentId;
        component.bindForm(elementName, definition.getChildValue("nls_bundle"), caller, parent);
        return component;
    }

    /** The open component whose form has this element name (the form's unique id in the session). */
    public static Form formInSession(String uniqueId)
    {
        for (Frame f : s_stack)
            if (f.component.getElementName().equals(uniqueId))
                return f.component;
        return null;
    }

    public static void jump(Component from, String componentId, ArgumentList args, Context context)
    {
        emit("jump " + componentId + " " + (args == null ? "{}" : args.toString()));
        Frame frame = frameOf(from);
        if (frame != null)
            frame.jump = new Object[] {componentId, args, context};
    }

    public static void returnFrom(Component component)
    {
        Frame frame = frameOf(component);
        if (frame != null)
            frame.returning = true;
    }

    /** What a request leaves to do at its end: components return, jumps are taken. */
    public static void finishRequest()
    {
        boolean again = true;
        while (again && !s_stack.isEmpty())
        {
            again = false;
            Frame top = s_stack.peek();
            if (top.returning)
            {
                s_stack.pop();
                Map<String, Object> values = top.component.getReturnValues();
                emit("return " + values);
                top.component.onExit();
                if (top.onReturn != null)
                    top.onReturn.accept(top.component, values);
                Component caller = current();
                if (caller != null && top.onReturn == null)
                    caller.onReturn(top.component, values);
                again = true;
            }
            else if (top.jump != null)
            {
                Object[] jump = top.jump;
                top.jump = null;
                if (ConfigStore.get().lookupElement("component[id=" + jump[0] + "]", (Context) jump[2]) != null)
                {
                    s_stack.pop();
                    top.component.onExit();
                    open((String) jump[0], (ArgumentList) jump[1], (Context) jump[2], top.component.getCallerForm(), top.onReturn);
                    again = true;
                }
            }
        }
    }

    private static Frame frameOf(Component component)
    {
        for (Frame f : s_stack)
            if (f.component == component || f.component == component.getTopForm())
                return f;
        return null;
    }
}
