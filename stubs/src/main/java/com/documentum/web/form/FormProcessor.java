/* Stand-in for the host framework (WDK): finds the forms held in the HTTP session. */
package com.documentum.web.form;

import javax.servlet.http.HttpSession;

public class FormProcessor
{
    public static Form getFormInSession(HttpSession session, String uniqueId)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
