/* Stand-in for the host framework (WDK): finds the forms held in the HTTP session. */
package com.documentum.web.form;

import javax.servlet.http.HttpSession;

import standin.host.Host;

public class FormProcessor
{
    /** The open form with this unique id (its element name), or null. */
    public static Form getFormInSession(HttpSession session, String uniqueId)
    {
        return session == Host.session() ? Host.formInSession(uniqueId) : null;
    }
}
