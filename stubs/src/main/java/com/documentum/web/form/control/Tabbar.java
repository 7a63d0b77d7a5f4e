/* Stand-in for the host framework (WDK): a tab bar; its tabs are the Tab controls of its form. */
package com.documentum.web.form.control;

import java.util.Iterator;

import com.documentum.web.form.Control;

public class Tabbar extends Control
{
    public Iterator getTabs()
    {
        return getForm().getControls().stream().filter(Tab.class::isInstance).iterator();
    }
}
