/*
 * Stand-in for the host framework (WDK): the base of the components that list the contents of a
 * folder path. It keeps the filter state in the HTTP session, hands the user's filter choice (the
 * nav_filter list) to updateFromTypeFilter, refreshes the data before drawing when asked to, and
 * draws the page's data grids (Datagrid.render) after onRender.
 */
package com.documentum.webcomponent.navigation;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import com.documentum.web.common.ArgumentList;
import com.documentum.web.form.Control;
import com.documentum.web.form.control.DropDownList;
import com.documentum.web.form.control.Hidden;
import com.documentum.web.form.control.Option;
import com.documentum.web.form.control.databound.ColumnDescriptor;
import com.documentum.web.form.control.databound.Datagrid;
import com.documentum.web.formext.component.Component;
import com.documentum.web.formext.component.ComponentColumnDescriptorList;
import com.documentum.web.formext.docbase.TypeUtil;

public abstract class AbstractNavigation extends Component implements Observer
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
    protected String m_strObjectType = "dm_document";
    protected String m_strOldFolderPath;
    protected boolean m_bShowAllVersions;
    protected boolean m_bShowAllVersionsParam;
    protected boolean m_bShowFilters = true;
    protected boolean m_bVersionColumnPresent;
    protected boolean m_bVersionColumnVisible;
    private String m_folderPath;
    private boolean m_bRefreshDataRequired;

    /** Creates the filter list; a "showallversions=true" argument asks for the filter that shows all versions. */
    public void onInit(ArgumentList args)
    {
        super.onInit(args);
        getControl("nav_filter", DropDownList.class);
        m_bShowAllVersionsParam = "true".equalsIgnoreCase(args.get("showallversions"));
    }

    /** Tells the component when the user changed its column preference, then refreshes its data when asked to. */
    public void onRender()
    {
        super.onRender();
        if (m_columns != null)
            m_columns.notifyIfPreferenceChanged();
        if (m_bRefreshDataRequired)
        {
            m_bRefreshDataRequired = false;
            onRefreshData();
        }
    }

    /** The page is drawn: each data grid prints its rows. */
    public void onRenderEnd()
    {
        super.onRenderEnd();
        for (Control control : getControls())
            if (control instanceof Datagrid && control.isVisible())
                ((Datagrid) control).render();
    }

    /** The user picks an object filter: the value of the nav_filter list is the filter's index. */
    public void onSelectFilter(DropDownList filterList, ArgumentList args)
    {
        updateFromTypeFilter(Integer.parseInt(filterList.getValue()));
    }

    protected void updateFromTypeFilter(int filterIndex)
    {
    }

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

    /** The page posts the folder shown back in its hidden field oldfolderpath (none at the root). */
    protected void updateControlsFromPath(String folderPath)
    {
        ((Hidden) getControl("oldfolderpath", Hidden.class)).setValue(isRootFolderPath(folderPath) ? null : folderPath);
    }

    /** Points the context at the folder path. */
    protected void updateContextFromPath(String folderPath)
    {
    }

    /** The docbase root: no path, an empty one or "/". */
    protected boolean isRootFolderPath(String folderPath)
    {
        return folderPath == null || folderPath.length() == 0 || folderPath.equals("/");
    }

    /** Both folders exist and are of different types, so the configuration for them may differ. */
    protected boolean isTypeDifferent(String folderId, String otherFolderId)
    {
        return folderId != null && otherFolderId != null
                && !TypeUtil.getObjectType(folderId).equals(TypeUtil.getObjectType(otherFolderId));
    }

    /** Opens this component anew in the current context, so that the definition for the new type applies. */
    protected void onTypeChanged(String folderPath, ArgumentList jumpArgs)
    {
        setComponentJump(getComponentId(), jumpArgs, getContext());
    }

    /** The attributes of the columns, only the visible ones with visibleOnly (the second flag is not used here). */
    protected String[] buildAttributeListInQuery(boolean visibleOnly, boolean includeInternal)
    {
        List<String> attributes = new ArrayList<>();
        for (ColumnDescriptor column : m_columns.columns())
            if (!visibleOnly || column.isVisible())
                attributes.add(column.getAttribute());
        return attributes.toArray(new String[0]);
    }

    /** The stand-in has no custom (computed) attributes to give a grid. */
    protected void setCustomAttributesToDataGrid(boolean enable, String datagridName)
    {
    }

    protected void removeControlListener(ComponentColumnDescriptorList columns)
    {
        columns.deleteObserver(this);
    }

    /** The stand-in's actions take their destination folder from the context. */
    protected void setDestinationId(String objectId)
    {
    }

    /** The data is refreshed (onRefreshData) before the page is next drawn. */
    protected void setRefreshDataRequired(boolean folders, boolean documents)
    {
        m_bRefreshDataRequired = folders || documents;
    }

    /** The error handed back to the caller when the component returns. */
    protected void setReturnError(String nlsKey, Object[] params, Exception cause)
    {
        setReturnValue("returnError", params == null ? getString(nlsKey) : getString(nlsKey, params));
    }

    /** The first configured filter that shows all versions, or null. */
    protected FilterDescriptor getAllVersionsFilter()
    {
        for (Object filter : m_filters)
            if (((FilterDescriptor) filter).showallversions)
                return (FilterDescriptor) filter;
        return null;
    }

    /** The filter whose index the session holds under the key, or null. */
    protected FilterDescriptor readFilterState(String key)
    {
        Integer index = (Integer) getPageContext().getSession().getAttribute(key);
        return index == null || index < 0 || index >= m_filters.size() ? null : (FilterDescriptor) m_filters.get(index);
    }

    protected void storeFilterState(String key, int filterIndex)
    {
        getPageContext().getSession().setAttribute(key, filterIndex);
    }
}
