/* Stand-in for the host framework (WDK): the collaboration (extended folders) settings. */
package com.documentum.web.common;

import com.documentum.web.formext.component.ComponentColumnDescriptorList;

public class CollaborationService
{
    private static final CollaborationService s_instance = new CollaborationService();

    public static CollaborationService getInstance()
    {
        return s_instance;
    }

    public boolean isExtendedFoldersEnabled()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    public void updateVisibleColumns(ComponentColumnDescriptorList columns)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
