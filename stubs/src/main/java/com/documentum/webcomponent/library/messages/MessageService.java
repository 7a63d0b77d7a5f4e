/* Stand-in for the host framework (WDK): the messages shown to the user. */
package com.documentum.webcomponent.library.messages;

import com.documentum.web.form.Form;

public class MessageService
{
    public static void clear(Form form)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
