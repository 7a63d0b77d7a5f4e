/* Stand-in for the host framework (WDK): the collaboration (extended folders) settings, from the config value application.collaboration.extended_folders. */
package com.documentum.web.common;

import com.documentum.web.formext.component.ComponentColumnDescriptorList;
import com.documentum.web.formext.config.Context;

import standin.host.ConfigStore;

public class CollaborationService
{
    private static final CollaborationService s_instance = new CollaborationService();

    public static CollaborationService getInstance()
    {
        return s_instance;
    }

    public boolean isExtendedFoldersEnabled()
    {
        return Boolean.TRUE.equals(ConfigStore.get().lookupBoolean("application.collaboration.extended_folders", Context.getSessionContext()));
    }

    /** The stand-in's repository has no attributes that only extended folders add, so no column is hidden. */
    public void updateVisibleColumns(ComponentColumnDescriptorList columns)
    {
    }
}
