/* Stand-in for the host framework (WDK): the container that asks what a click on a virtual document opens. */
package com.documentum.webcomponent.library.vdm.clickactionprompt;

import com.documentum.web.formext.component.Component;

public class ClickActionPromptContainer extends Component
{
}
