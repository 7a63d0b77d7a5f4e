/* Stand-in for the host framework (WDK): the columns a component's configuration and the user's preference give. */
package com.documentum.web.formext.component;

import com.documentum.web.form.control.databound.ColumnDescriptor;

public class ComponentColumnDescriptorList
{
    public ComponentColumnDescriptorList(Component component, String configElement, String preferenceId)
    {
    }

    public void add(ColumnDescriptor column)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public ColumnDescriptor get(String attribute)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public int indexOf(String attribute)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public void remove(String attribute)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public void replace(String attribute, ColumnDescriptor column)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
