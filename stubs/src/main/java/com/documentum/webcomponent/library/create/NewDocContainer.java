/*
 * Stand-in for the host framework (WDK): the container of the new-document component and the tabs that follow it.
 * It opens with "component" (the contained component ids, comma-separated, the new-document component first) and
 * "componentArgs" (their encoded arguments; else its own). A tab (a Tab control) stands for each, and the page has
 * the buttons "ok" and "cancel" (id btnCancel). On commit the new object is made when it is not yet, and the
 * return value "success" is set; onOk then returns "newObjectId".
 */
package com.documentum.webcomponent.library.create;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.common.DfException;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.form.Control;
import com.documentum.web.form.control.Button;
import com.documentum.web.form.control.Tab;
import com.documentum.web.form.control.Tabbar;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.session.SessionManagerHttpBinding;

import standin.host.Containing;
import standin.host.Host;

public class NewDocContainer extends Component implements Containing
{
    private final List<Component> m_components = new ArrayList<>();
    private final Map<String, Component> m_nameIndex = new HashMap<>();
    private Component m_current;
    private ArgumentList m_componentArgs;

    public void onInit(ArgumentList args)
    {
        super.onInit(args);
        String encoded = args.get("componentArgs");
        m_componentArgs = encoded == null ? new ArgumentList(args) : ArgumentList.decode(encoded);
        getControl("ok", Button.class);
        getControl("cancel", Button.class).setId("btnCancel");
        getControl("tabs", Tabbar.class);
        String[] ids = args.get("component").split(",");
        for (String id : ids)
        {
            getControl(id, Tab.class);
            setCurrentComponent(id);
        }
        setCurrentComponent(ids[0]);
    }

    /** The stock OK: commits and returns with the new object's id. */
    public void onOk(Control button, ArgumentList args)
    {
        if (canCommitChanges() && onCommitChanges() && validateNameChange())
        {
            setReturnValue("newObjectId", newDocument().getNewObjectId());
            setComponentReturn();
        }
    }

    public boolean canCommitChanges()
    {
        return true;
    }

    /** Makes the new object from the new-document tab when there is none yet. */
    public boolean onCommitChanges()
    {
        if (newDocument().getNewObjectId() == null)
        {
            setCurrentComponent(getNewComponentName());
            if (!createObject())
                return false;
        }
        setReturnValue("success", "true");
        return true;
    }

    /** Discards the new object; true when there is none left. */
    public boolean onCancelChanges()
    {
        newDocument().onCancelChanges(SessionManagerHttpBinding.getSessionManager());
        return newDocument().getNewObjectId() == null;
    }

    protected boolean validateNameChange()
    {
        return true;
    }

    protected boolean createObject()
    {
        return newDocument().createNewObject();
    }

    /** Cancels the new object when the HTTP session goes away. */
    public void unbound(IDfSessionManager sessionManager)
    {
        newDocument().onCancelChanges(sessionManager);
    }

    public Component getContainedComponent()
    {
        return m_current;
    }

    protected ArrayList getContainedComponents()
    {
        return new ArrayList<>(m_components);
    }

    protected ArgumentList getContainedComponentArgs()
    {
        return m_componentArgs;
    }

    protected void setContainedComponentArgs(ArgumentList args)
    {
        m_componentArgs = args;
    }

    /** Shows the component; one that is not in the name index is created anew with the contained-component args. */
    protected void setCurrentComponent(String componentId)
    {
        Component component = m_nameIndex.get(componentId);
        if (component == null)
        {
            component = Host.create(componentId, getContext(), this, this);
            component.onInit(new ArgumentList(m_componentArgs));
            m_nameIndex.put(componentId, component);
            int at = 0;
            while (at < m_components.size() && !m_components.get(at).getComponentId().equals(componentId))
                at++;
            if (at < m_components.size())
                m_components.set(at, component);
            else
                m_components.add(component);
        }
        m_current = component;
    }

    protected String getNewComponentName()
    {
        return m_components.get(0).getComponentId();
    }

    protected void removeFromNameIndex(Component component)
    {
        m_nameIndex.values().remove(component);
    }

    protected void numberTab(Tab tab, String label, int number)
    {
        tab.setLabel(number + ". " + label);
    }

    protected String getDetailsMessage(DfException e)
    {
        return e.getMessage();
    }

    /** Draws the tabs, the current one marked, then the component shown. */
    public void onRender()
    {
        StringBuilder html = new StringBuilder("<div class='tabs'>");
        for (Iterator it = ((Tabbar) getControl("tabs")).getTabs(); it.hasNext();)
        {
            Tab tab = (Tab) it.next();
            html.append(tab.getName().equals(m_current.getComponentId()) ? "<b>" : "<span>")
                    .append(tab.getLabel() == null ? tab.getName() : tab.getLabel())
                    .append(tab.getName().equals(m_current.getComponentId()) ? "</b>" : "</span>");
        }
        Host.emit("html " + html.append("</div>"));
        m_current.onRender();
    }

    private NewDocument newDocument()
    {
        return (NewDocument) m_components.get(0);
    }
}
