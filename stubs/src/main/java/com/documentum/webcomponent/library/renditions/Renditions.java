/* Stand-in for the host framework (WDK): the renditions list of an object. */
package com.documentum.webcomponent.library.renditions;

import com.documentum.web.formext.component.Component;

public class Renditions extends Component
{
}
