/* Stand-in for the host framework (WDK): a drop-down list, whose value is the selected option. */
package com.documentum.web.form.control;

public class DropDownList extends StringInputControl
{
}
