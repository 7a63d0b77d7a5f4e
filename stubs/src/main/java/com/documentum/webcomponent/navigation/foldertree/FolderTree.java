/* Stand-in for the host framework (WDK): the component that shows the folder tree. */
package com.documentum.webcomponent.navigation.foldertree;

import com.documentum.web.formext.component.Component;

public class FolderTree extends Component
{
}
