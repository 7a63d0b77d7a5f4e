/* Stand-in for the host framework (WDK): the assembly list of the streamline view. */
package com.documentum.webcomponent.navigation.vdm;

import com.documentum.web.formext.component.Component;

public class AssemblyListStreamline extends Component
{
}
