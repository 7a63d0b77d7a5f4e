/*
 * Stand-in for the host framework (WDK): the columns a component's configuration and the user's
 * preference give. Configuration: <columns><column><attribute/><label/><visible/></column>...;
 * the preference, when the user has set it, is a comma-separated list of the attributes to show.
 * The component, when it is an Observer, is told when the user has changed that preference.
 */
package com.documentum.web.formext.component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import com.documentum.web.form.control.databound.ColumnDescriptor;
import com.documentum.web.formext.config.IConfigElement;
import com.documentum.web.formext.config.PreferenceService;

public class ComponentColumnDescriptorList extends Observable
{
    private final List<ColumnDescriptor> m_columns = new ArrayList<>();
    private final String m_preferenceId;
    private String m_preference;

    public ComponentColumnDescriptorList(Component component, String configElement, String preferenceId)
    {
        m_preferenceId = preferenceId;
        m_preference = PreferenceService.getPreferenceStore().readString(preferenceId);
        List<String> shown = m_preference == null ? null : Arrays.asList(m_preference.split(","));
        IConfigElement config = component.lookupElement(configElement);
        for (Iterator it = config == null ? List.of().iterator() : config.getChildElements("column"); it.hasNext();)
        {
            IConfigElement column = (IConfigElement) it.next();
            String attribute = column.getChildValue("attribute");
            boolean visible = shown == null ? Boolean.TRUE.equals(column.getChildValueAsBoolean("visible")) : shown.contains(attribute);
            m_columns.add(new ColumnDescriptor(attribute, column.getChildValue("label"), visible));
        }
        if (component instanceof Observer)
            addObserver((Observer) component);
    }

    /** Notifies the observers once when the user's column preference is not the one the list was made with. */
    public void notifyIfPreferenceChanged()
    {
        String preference = PreferenceService.getPreferenceStore().readString(m_preferenceId);
        if (!Objects.equals(preference, m_preference))
        {
            m_preference = preference;
            setChanged();
            notifyObservers();
        }
    }

    public List<ColumnDescriptor> columns()
    {
        return m_columns;
    }

    public void add(ColumnDescriptor column)
    {
        m_columns.add(column);
    }

    public ColumnDescriptor get(String attribute)
    {
        int index = indexOf(attribute);
        return index < 0 ? null : m_columns.get(index);
    }

    public int indexOf(String attribute)
    {
        for (int index = 0; index < m_columns.size(); index++)
            if (m_columns.get(index).getAttribute().equals(attribute))
                return index;
        return -1;
    }

    public void remove(String attribute)
    {
        int index = indexOf(attribute);
        if (index >= 0)
            m_columns.remove(index);
    }

    public void replace(String attribute, ColumnDescriptor column)
    {
        int index = indexOf(attribute);
        if (index >= 0)
            m_columns.set(index, column);
    }
}
