/* Stand-in for the host framework (WDK): shows error messages on a form. */
package com.documentum.webcomponent.common;

import com.documentum.web.form.Form;

public class WebComponentErrorService
{
    private static final WebComponentErrorService s_instance = new WebComponentErrorService();

    public static WebComponentErrorService getService()
    {
        return s_instance;
    }

    /** The NLS message of the key, with its parameters or the failure it reports. */
    public void setNonFatalError(Form form, String nlsKey, Object paramsOrCause)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public void setNonFatalError(Form form, String nlsKey, Object[] params, Object cause)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
