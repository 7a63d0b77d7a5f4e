/* Stand-in for the host framework (WDK): the messages shown to the user. */
package com.documentum.webcomponent.library.messages;

import com.documentum.web.form.Form;

public class MessageService
{
    /** Clears the form's messages; this stand-in keeps none, as nothing in the project adds one. */
    public static void clear(Form form)
    {
    }
}
