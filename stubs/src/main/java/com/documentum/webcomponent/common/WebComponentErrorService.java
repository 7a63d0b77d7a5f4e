/* Stand-in for the host framework (WDK): shows error messages on a form; here each one is an output line. */
package com.documentum.webcomponent.common;

import com.documentum.web.form.Form;

import standin.host.Host;

public class WebComponentErrorService
{
    private static final WebComponentErrorService s_instance = new WebComponentErrorService();

    public static WebComponentErrorService getService()
    {
        return s_instance;
    }

    /** The NLS message of the key, with its parameters (Object[]) or the failure it reports (Throwable). */
    public void setNonFatalError(Form form, String nlsKey, Object paramsOrCause)
    {
        if (paramsOrCause instanceof Throwable)
            setNonFatalError(form, nlsKey, null, paramsOrCause);
        else
            setNonFatalError(form, nlsKey, (Object[]) paramsOrCause, null);
    }

    public void setNonFatalError(Form form, String nlsKey, Object[] params, Object cause)
    {
        String message = params == null ? form.getString(nlsKey) : form.getString(nlsKey, params);
        if (cause instanceof Throwable && ((Throwable) cause).getMessage() != null)
            message += ": " + ((Throwable) cause).getMessage();
        Host.emit("error " + form.getElementName() + " " + nlsKey + ": " + message);
    }
}
