/* Stand-in for the host framework (WDK): the JSP tag of a control that holds a string value. */
package com.documentum.web.form.control;

import com.documentum.web.form.ControlTag;

public class StringInputControlTag extends ControlTag
{
    /**
     * Appends the script that posts the event of the control to the server: the page's form is
     * submitted with the control's name and the event, whose handler the host then runs.
     */
    protected void renderServerEventCall(StringBuffer buf, String event)
    {
        buf.append("postServerEvent(\"").append(getForm().getTopForm().getElementName()).append("\", \"")
                .append(getControl().getName()).append("\", \"").append(event).append("\");\n");
    }
}
