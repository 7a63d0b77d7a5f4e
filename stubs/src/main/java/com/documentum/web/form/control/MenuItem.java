/* Stand-in for the host framework (WDK): a menu item. */
package com.documentum.web.form.control;

import com.documentum.web.form.Control;

public class MenuItem extends Control
{
}
