/* Stand-in for the host framework (WDK): a panel that shows or hides the controls in it. */
package com.documentum.web.form.control;

import com.documentum.web.form.Control;

public class Panel extends Control
{
}
