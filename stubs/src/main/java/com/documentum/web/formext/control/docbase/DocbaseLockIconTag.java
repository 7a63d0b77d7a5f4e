/* Stand-in for the host framework (WDK): the JSP tag of the lock icon control. */
package com.documentum.web.formext.control.docbase;

import com.documentum.web.form.ControlTag;

public class DocbaseLockIconTag extends ControlTag
{
}
