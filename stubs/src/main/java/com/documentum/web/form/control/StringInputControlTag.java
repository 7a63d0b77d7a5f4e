/* Stand-in for the host framework (WDK): the JSP tag of a control that holds a string value. */
package com.documentum.web.form.control;

import com.documentum.web.form.ControlTag;

public class StringInputControlTag extends ControlTag
{
    /** Appends the script that posts the event of the control to the server. */
    protected void renderServerEventCall(StringBuffer buf, String event)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
