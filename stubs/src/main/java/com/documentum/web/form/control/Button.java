/* Stand-in for the host framework (WDK): a button. */
package com.documentum.web.form.control;

import com.documentum.web.form.Control;

public class Button extends Control
{
}
