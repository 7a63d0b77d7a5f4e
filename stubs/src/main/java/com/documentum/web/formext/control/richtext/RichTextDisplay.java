/* Stand-in for the host framework (WDK): the control that displays rich text. */
package com.documentum.web.formext.control.richtext;

import com.documentum.services.richtext.IRichText;
import com.documentum.web.form.control.StringInputControl;

public class RichTextDisplay extends StringInputControl
{
    /** Shows the rich text's markup (RichTextService gives it as toString). */
    public void setValue(IRichText richText)
    {
        setValue(richText.toString());
    }
}
