/* Stand-in for the host framework (WDK): the list of an assembly (a snapshot of a virtual document). */
package com.documentum.webcomponent.navigation.vdm;

import com.documentum.web.formext.component.Component;

public class AssemblyList extends Component
{
}
