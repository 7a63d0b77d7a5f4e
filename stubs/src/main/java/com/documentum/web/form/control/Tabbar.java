/* Stand-in for the host framework (WDK): a tab bar. */
package com.documentum.web.form.control;

import java.util.Iterator;

import com.documentum.web.form.Control;

public class Tabbar extends Control
{
    public Iterator getTabs()
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
