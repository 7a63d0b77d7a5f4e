/* Stand-in for the host framework (WDK): a hidden field. */
package com.documentum.web.form.control;

public class Hidden extends StringInputControl
{
}
