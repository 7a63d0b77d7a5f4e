/* Stand-in for the host framework (WDK): the base of the components that list the contents of a folder path. */
package com.documentum.webcomponent.navigation;

import java.util.ArrayList;
import java.util.List;

import com.documentum.web.common.ArgumentList;
import com.documentum.web.form.control.Option;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.component.ComponentColumnDescriptorList;

public abstract class AbstractNavigation extends Component
{
    /** An object filter: the type listed, whether all versions show, and its option in the filter list. */
    public static class FilterDescriptor
    {
        public String label;
        public String type;
        public boolean showallversions;
        public Option option;

        public FilterDescriptor(AbstractNavigation navigation)
        {
        }
    }

    protected List m_filters = new ArrayList();
    protected ComponentColumnDescriptorList m_columns;
    protected String m_strFolderId;
    protected String m_strObjectType;
    protected String m_strOldFolderPath;
    protected boolean m_bShowAllVersions;
    protected boolean m_bShowAllVersionsParam;
    protected boolean m_bShowFilters;
    protected boolean m_bVersionColumnPresent;
    protected boolean m_bVersionColumnVisible;
    private String m_folderPath;

    public String getFolderPath()
    {
        return m_folderPath;
    }

    public void setFolderPath(String folderPath)
    {
        m_folderPath = folderPath;
    }

    /** Reloads the data the component shows. */
    public void onRefreshData()
    {
    }

    /** Points the controls at the folder path. */
    protected void updateControlsFromPath(String folderPath)
    {
    }

    /** Points the context at the folder path. */
    protected void updateContextFromPath(String folderPath)
    {
    }

    protected boolean isRootFolderPath(String folderPath)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected boolean isTypeDifferent(String folderId, String otherFolderId)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void onTypeChanged(String folderPath, ArgumentList jumpArgs)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected String[] buildAttributeListInQuery(boolean visibleOnly, boolean includeInternal)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void setCustomAttributesToDataGrid(boolean enable, String datagridName)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void removeControlListener(ComponentColumnDescriptorList columns)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void setDestinationId(String objectId)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void setRefreshDataRequired(boolean folders, boolean documents)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void setReturnError(String nlsKey, Object[] params, Exception cause)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected FilterDescriptor getAllVersionsFilter()
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected FilterDescriptor readFilterState(String key)
    {
        throw new UnsupportedOperationException("not yet written");
    }

    protected void storeFilterState(String key, int filterIndex)
    {
        throw new UnsupportedOperationException("not yet written");
    }
}
