/*
 * Shows one repository folder at a time as two grids, subfolders (or cabinets at the root) in one
 * and the other objects in the folder in the other, with a breadcrumb, title, type filter dropdown
 * and banner around them. Every move to a path, whether at init, on a folder or breadcrumb click,
 * a filter change or a refresh, goes through updateControlsFromPath to rebuild the DQL of both
 * grids and then updateContextFromPath to publish the folder to the action context. The two share
 * m_strFolderId and m_strOldFolderPath: the second reads the path the first has just stored, so
 * they must be called in that order. readConfig builds the column list and the m_filters
 * descriptors that updateFromTypeFilter and onRender use. update() only sets
 * m_bQueryUpdateRequired, and the next onRender acts on it.
 */
package com.vellevex.wt.dxi.component.drilldown;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfUtil;
import com.documentum.services.richtext.IRichText;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.common.CollaborationService;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.env.AbstractEnvironment;
import com.documentum.web.env.EnvironmentService;
import com.documentum.web.env.IContentTransfer;
import com.documentum.web.form.Form;
import com.documentum.web.form.control.Breadcrumb;
import com.documentum.web.form.control.DropDownList;
import com.documentum.web.form.control.Hidden;
import com.documentum.web.form.control.Label;
import com.documentum.web.form.control.Link;
import com.documentum.web.form.control.Option;
import com.documentum.web.form.control.Panel;
import com.documentum.web.form.control.databound.ColumnDescriptor;
import com.documentum.web.form.control.databound.DataProvider;
import com.documentum.web.form.control.databound.Datagrid;
import com.documentum.web.formext.action.ActionService;
import com.documentum.web.formext.component.ComponentColumnDescriptorList;
import com.documentum.web.formext.config.Context;
import com.documentum.web.formext.config.IConfigElement;
import com.documentum.web.formext.config.IConfigLookup;
import com.documentum.web.formext.control.richtext.RichTextDisplay;
import com.documentum.web.formext.control.rooms.RoomBanner;
import com.documentum.web.formext.docbase.FolderUtil;
import com.documentum.web.formext.docbase.HiddenObjectUtil;
import com.documentum.web.formext.docbase.ObjectCacheUtil;
import com.documentum.web.formext.docbase.TypeUtil;
import com.documentum.web.formext.session.DocbaseUtils;
import com.documentum.web.util.RichTextService;
import com.documentum.webcomponent.common.WebComponentErrorService;
import com.documentum.webcomponent.navigation.AbstractNavigation;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

/**
 * Folder browser component. Overrides methods in the superclass to provide a
 * way for users to browse to associated folders and content.This component
 * builds on top of the base AbstractNavigation class.
 */
public class XMDrillDown extends AbstractNavigation
{

    // ///////////////////////////////////////////////////////////////////////////
    // Member Variables
    // ///////////////////////////////////////////////////////////////////////////
    private String m_strFolderPath = null;

    /**
     * componentjump to drilldown, or direct from drilldown component, may set
     * it to true then only it reset the breadcrumb disable
     */
    private boolean m_fIsolateComponent = false;

    // ///////////////////////////////////////////////////////////////////////////
    // Public Constants
    // ///////////////////////////////////////////////////////////////////////////

    // drilldown controls names
    public static final String CONTROL_BOOKMARK = "drilldown_bookmark";

    /**
     * Looked up with getControl; this grid lists the cabinets at the root and the subfolders of
     * the current folder elsewhere.
     */
    public static final String CONTROL_FOLDERGRID = "foldergrid";

    /**
     * Lists the non-folder objects of the current folder; at the root its query is set to an empty
     * string.
     */
    public static final String CONTROL_DOCGRID = "docgrid";

    /**
     * Its value is the full display path; the root part has the form "repository : user".
     */
    public static final String CONTROL_BREADCRUMB = "drilldown_breadcrumb";

    public static final String CONTROL_TITLE = "drilldown_title";

    public static final String CONTROL_FOLDERHEADER = "drilldown_folders";

    public static final String CONTROL_ACTIONLIST = "actionlst";

    /** Control for the room banner's background. */
    public static final String BANNER_BACKGROUND_CONTROL = "banner_background";

    /** Control for the room banner. */
    public static final String BANNER_CONTROL = "banner";

    // ///////////////////////////////////////////////////////////////////////////
    // Protected Member Variables
    // ///////////////////////////////////////////////////////////////////////////

    protected Set m_visibleColumns = new HashSet(1, 1.0f);

    // used to select all internal attributes like r_object_id, r_content_size,
    // etc.
    protected static final String[] s_strInternalAttributes = {
            "object_name", "r_object_id",
            "a_content_type", "r_content_size",
            "owner_name", "r_object_type",
            "r_lock_owner", "r_link_cnt",
            "r_is_virtual_doc",
            "i_is_reference",
            "r_assembled_from_id",
            "r_has_frzn_assembly",
            "a_compound_architecture", "i_is_replica",
            "r_policy_id"
    };

    /**
     * Filled from s_strInternalAttributes by the static block so that buildQueryAttributes can
     * skip visible columns that are already selected; a capacity of 17 with load factor 1.0 holds
     * the 15 names without a resize.
     */
    protected static final HashSet s_hashInternalAttrs = new HashSet(17, 1.0f);

    /**
     * Given as the second argument of setQuery next to the folder listing query; it selects the
     * same columns but ends in the literal FIND_BY_ID_QUERY_TOKEN instead of a folder condition.
     */
    protected static final String FIND_BY_ID_QUERY_FOLDER_1 = "select upper(object_name),r_object_id,r_object_type,object_name,owner_name,i_is_replica,i_is_reference from dm_folder where FIND_BY_ID_QUERY_TOKEN";
    /**
     * Put together with the escaped path and one of the two suffixes below, for example "... from
     * dm_folder where folder('/A/B') and a_is_hidden=false order by 1"; column 1 is
     * upper(object_name), so the names sort without regard to case.
     */
    protected static final String QUERY_FOLDER_1 = "select upper(object_name),r_object_id,r_object_type,object_name,owner_name,i_is_replica,i_is_reference from dm_folder where folder('";
    protected static final String QUERY_FOLDER_2 = "') and a_is_hidden=false order by 1";
    protected static final String QUERY_FOLDER_SHOW_HIDDEN_OBJECT_2 = "') order by 1";

    /**
     * Document query pieces, joined in updateControlsFromPath into "select
     * upper(object_name),<attrs> from <type> where [a_is_hidden=false and] folder('<path>') ...
     * order by 2,3". Because the attribute list starts with object_name and r_object_id, ordering
     * by 2,3 sorts by name and then by id.
     */
    protected static final String QUERY_DOC_1 = "select upper(object_name),";
    protected static final String QUERY_DOC_2 = " from ";
    protected static final String QUERY_DOC_3 = " where a_is_hidden=false and folder('";
    protected static final String QUERY_DOC_SHOW_HIDDEN_OBJECT_3 = " where folder('";
    /**
     * Used with QUERY_DOC_5 only when the filter type is dm_folder-related, giving "') and not
     * type(dm_folder) order by 2,3" so that folders already in the folder grid are not listed
     * again.
     */
    protected static final String QUERY_DOC_4 = "') and not type(";
    protected static final String QUERY_DOC_5 = ") order by 2,3";
    protected static final String QUERY_DOC_6 = "') order by 2,3";
    /**
     * The type kept out of the document grid and checked against the current filter type.
     */
    protected static final String EXCLUDEDTYPE = "dm_folder";

    /**
     * upper(object_name) comes first so that "order by 1" in the root queries sorts cabinets by
     * case-folded name.
     */
    private static final String SELECT_COLUMNS = "upper(object_name),r_object_id,object_name,r_object_type,owner_name,i_is_replica,i_is_reference ";

    /**
     * Find-by-id companion of the cabinet queries, with the same columns and the literal token in
     * place of a condition.
     */
    private static final String FIND_BY_ID_QUERY_ROOT = "select " + SELECT_COLUMNS
            + " from dm_cabinet"
            + " where FIND_BY_ID_QUERY_TOKEN";

    /**
     * Union of the public cabinets and the cabinets owned by the current user (the DQL USER
     * keyword), both without hidden ones, sorted on column 1.
     */
    private static final String QUERY_ROOT = "select "
            + SELECT_COLUMNS
            + " from dm_cabinet"
            + " where (is_private=0) and a_is_hidden=false"
            + " Union "
            + "select "
            + SELECT_COLUMNS
            + " from dm_cabinet"
            + " where (owner_name=USER) and a_is_hidden=false order by 1";

    /**
     * Same union as QUERY_ROOT without the a_is_hidden conditions; used when the
     * show-hidden-objects preference is on.
     */
    private static final String QUERY_ROOT_SHOW_HIDDEN_OBJECT = "select "
            + SELECT_COLUMNS
            + " from dm_cabinet"
            + " where (is_private=0)"
            + " Union "
            + "select "
            + SELECT_COLUMNS
            + " from dm_cabinet"
            + " where (owner_name=USER) order by 1";

    /**
     * Key under which storeFilterState and readFilterState keep the selected filter index between
     * requests.
     */
    private static final String FILTER_VALUE_KEY = "_drilldown_filter";

    /**
     * parameter to pass the componentjump to go to on breadcrumb clicked on
     * root
     */
    public static final String HOME_COMPONENT = "home_component";

    /** parameter to pass initArgs to componentjumpHome on breadcrumb clicked on root */
    public static final String HOME_COMPONENT_ARGS = "home_component_args";

    /**
     * Preference id returned by getColumnsPreferenceId and handed to the column list built in
     * readConfig.
     */
    private static final String PREF_STREAMLINE_CABINETS = "application.display.streamline_cabinets_columns";

    // ///////////////////////////////////////////////////////////////////////////
    // Initializers
    // ///////////////////////////////////////////////////////////////////////////
    static {
        // Runs once when the class loads, copying the fixed attribute names into the lookup set.
        for (int i = 0; i < s_strInternalAttributes.length; i++) {
            // for quick reference
            s_hashInternalAttrs.add(s_strInternalAttributes[i]);
        }
    }

    /**
     * Load the data for the component.
     */
    public void onInit(ArgumentList args) {

        // please keep this order
        readConfig((Datagrid) getControl(CONTROL_DOCGRID, Datagrid.class));

        // Runs after readConfig, as the comment above asks, so the column list and filters already
        // exist when the base class initializes.
        super.onInit(args);

        // Resolves m_strFolderPath from the folderPath argument, or from the folder_path config
        // value, and sets the isolate flag.
        initPrefs(args);

        // implementation for configurable and flexible drilldown
        updateControlsFromPath(m_strFolderPath);
        // Must follow updateControlsFromPath: the context is taken from m_strOldFolderPath, which
        // that call has just set.
        updateContextFromPath(m_strFolderPath);

        // m_bShowFilters comes from the showfilters config value read in readConfig.
        if (!m_bShowFilters)
            getControl("nav_filter").setVisible(false);

        // Selects the first configured filter, stores index 0 as the filter state and rebuilds the
        // queries for its type; with no filters configured the current object type is kept.
        updateFromTypeFilter(0);

        // An optional home component argument makes the root crumb jump to that component (see
        // onClickBreadcrumb).
        String strHomeComponent = args.get(HOME_COMPONENT);

        if (strHomeComponent != null && strHomeComponent.length() > 0) {
            Breadcrumb bc = (Breadcrumb) getControl(CONTROL_BREADCRUMB, Breadcrumb.class);
            // The null check lets a page without the breadcrumb control still initialize.
            if (bc != null)
                bc.setHomeComponent(strHomeComponent);
        }

        // add the current folder id to the session
        getPageContext().getSession().setAttribute(
                "currentFolderId", m_strFolderId);
    }

    /**
     * On each render the grids get the current session again, the filter stored in session state
     * is applied if it differs from the dropdown, a vanished folder is replaced by its nearest
     * existing ancestor, a pending column change is turned into new queries, and the banner is
     * updated last.
     */
    public void onRender() {
        super.onRender();

        // Reapplies the configured page sizes of both grids on every render.
        readPreferences();

        ((Datagrid) getControl(CONTROL_FOLDERGRID, Datagrid.class)).getDataProvider().setDfSession(
                getDfSession());
        ((Datagrid) getControl(CONTROL_DOCGRID, Datagrid.class)).getDataProvider().setDfSession(
                getDfSession());

        // only update filter when different from one in session
        // always use the show all versions filter. if showallversions url param
        // is set
        // otherwise, use filter info from session
        AbstractNavigation.FilterDescriptor currentfilter = null;
        // When all versions were requested by URL parameter, that filter wins over the stored one.
        if (m_bShowAllVersionsParam) {
            currentfilter = getAllVersionsFilter();
        }
        else {
            currentfilter = readFilterState(FILTER_VALUE_KEY);
        }

        // if filter if different from one in session and filter is not null,
        // refresh
        // note: drop down list always has a valid value. getCurrentFilter
        // creates
        // a null filter.
        DropDownList filterCtrl = (DropDownList) getControl("nav_filter", DropDownList.class);
        // The loop matches the stored descriptor by reference against m_filters. Each option's
        // value is its index in m_filters (see readConfig), so setting the value and calling
        // updateFromTypeFilter keep the dropdown and the query in step.
        if (currentfilter != null
                && !(currentfilter.option.getValue().equals(filterCtrl.getValue()))) {
            for (int iFilterCount = 0; iFilterCount < m_filters.size(); iFilterCount++) {
                AbstractNavigation.FilterDescriptor filter = (AbstractNavigation.FilterDescriptor) m_filters.get(iFilterCount);
                // Reference comparison: only a descriptor object taken from m_filters can match
                // here.
                if (currentfilter == filter) {
                    filterCtrl.setValue(filter.option.getValue());
                    updateFromTypeFilter(iFilterCount);
                }
            }
        }

        // check if current folder still there, if path updated by subclass.
        String strNewFolderPath = FolderUtil.getClosestPath(getFolderPath());
        // If the folder has been deleted or moved, getClosestPath gives an ancestor that still
        // resolves, and the grids and context move there.
        if (!strNewFolderPath.equals(getFolderPath())) {
            updateControlsFromPath(strNewFolderPath);
            updateContextFromPath(strNewFolderPath);
        }

        // Set by update() after a configuration change; the queries are rebuilt once with the new
        // column list and the flag is cleared so later renders skip this.
        if (m_bQueryUpdateRequired) {
            updateControlsFromPath(getFolderPath());
            m_bQueryUpdateRequired = false;
        }

        // Runs after any path change above because it reads m_strFolderId.
        updateBanner();
    }

    /**
     * Reloads settings and data as if the component started again at the folder now shown.
     */
    public void onRefreshData() {
        // reload init param and preferences
        ArgumentList args = new ArgumentList(getInitArgs());
        // Replacing folderPath with the current path keeps initPrefs from sending the view back to
        // the folder it was first opened on.
        args.replace("folderPath", getFolderPath());
        initPrefs(args);
        // reload dataproviders
        updateControlsFromPath(m_strFolderPath);
        updateContextFromPath(m_strFolderPath);

        // The base refresh runs after the queries are rebuilt, and the grids refresh after it.
        super.onRefreshData();

        ((Datagrid) getControl(CONTROL_FOLDERGRID, Datagrid.class)).getDataProvider().refresh();
        String strDocGridQuery = ((Datagrid) getControl(CONTROL_DOCGRID, Datagrid.class)).getDataProvider().getQuery();
        // At the root the document query is empty, so there is nothing to refresh.
        if (strDocGridQuery != null && strDocGridQuery.length() > 0) {
            ((Datagrid) getControl(CONTROL_DOCGRID, Datagrid.class)).getDataProvider().refresh();
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Event handlers
    // ///////////////////////////////////////////////////////////////////////////

    public void onClickFolder(Link linkbtn, ArgumentList args) {

        // This hidden field holds the path of the folder now shown; it has no value at the root.
        Hidden pathCtrl = (Hidden) getControl("oldfolderpath", Hidden.class);

        String strPath;
        // The clicked link label is the folder name. For example "/A/B" plus "C" gives "/A/B/C",
        // and at the root a label "Cab" gives "/Cab"; the buffer size is the sum of the lengths
        // plus one for the slash.
        if (pathCtrl.getValue() != null) {
            StringBuffer buf = new StringBuffer(pathCtrl.getValue().length()
                    + linkbtn.getLabel().length() + 1);
            buf.append(pathCtrl.getValue()).append('/').append(
                    linkbtn.getLabel());
            strPath = buf.toString();
        }
        else {
            StringBuffer buf = new StringBuffer(linkbtn.getLabel().length() + 1);
            buf.append('/').append(linkbtn.getLabel());
            strPath = buf.toString();
        }

        String strFolderObjectId = FolderUtil.getFolderId(strPath);
        // A foreign or reference folder is not browsed in place: the findtarget action opens its
        // target, and this view stays as it is.
        if (DocbaseUtils.isForeign(strFolderObjectId)
                || DocbaseUtils.isReference(strFolderObjectId)) {
            ArgumentList jumpArgs = new ArgumentList();
            jumpArgs.add("objectId", strFolderObjectId);
            jumpArgs.add("openFolder", "true");
            jumpArgs.add("isReference", "true");
            ActionService.execute("findtarget", jumpArgs, getContext(), this, null);
            return;
        }

        // see comment in base class as to the rationale behind checking
        // type differences
        boolean bIsTypeDifferent = isTypeDifferent(m_strFolderId, FolderUtil.getFolderId(strPath));

        // m_strFolderId still held the previous folder's id when the type check above ran; this
        // call overwrites it, so the check must come before it.
        updateControlsFromPath(strPath);
        updateContextFromPath(strPath);

        // When the folder type differs, onTypeChanged hands navigation on with the new path and
        // the home component arguments.
        if (bIsTypeDifferent) {
            onTypeChanged(strPath);
        }
    }

    // event when clicking a document
    public void onClickDocument(Link linkbtn, ArgumentList args) {

        // The link arguments carry the object id and type, and they are passed on unchanged to the
        // action that runs.
        String strId = args.get("objectId");
        String strType = args.get("type");

        IDfSysObject sysobj = null;
        try {
            sysobj = (IDfSysObject) ObjectCacheUtil.getObject(getDfSession(), strId);
        }
        catch (DfException e) {
            // A fetch failure is reported as a return error and as a non-fatal error, and nothing
            // opens.
            setReturnError("MSG_CANNOT_FETCH_OBJECT", null, e);
            WebComponentErrorService.getService().setNonFatalError(this,
                    "MSG_CANNOT_FETCH_OBJECT", e);
            return;
        }

        try {
            // do not allow editing, if this is a document and is a PROCESS
            if ("dm_process".equals(strType)) {
                // Processes get a setError argument added before any action runs.
                args.add("setError", "true");
            }

            boolean isAssembly = false;

            // A non-null assembled-from id marks the object as an assembly.
            if (!sysobj.getAssembledFromId().isNull()) {
                isAssembly = true;
            }

            // The checks run in order: a virtual document first, then an assembly, then zero
            // content (nothing happens), and only then a plain file edit or view.
            if (sysobj.isVirtualDocument()) { // virtual document
                args.add("structureComponent",
                        "vellevex_dxi_vdmliststreamline2");
                ActionService.execute("vellevex_dxi_openvirtualdocument", args, getContext(), this, null);
            }
            else if (isAssembly) {
                args.add("structureComponent", "assemblyliststreamline");
                ActionService.execute("openassembly", args, getContext(), this, null);
            }
            else if (0L == sysobj.getContentSize()) {
                // nothing to open without content
                return;
            }
            else {
                // Editing is considered only for applet transfer; an http content transfer
                // mechanism turns it off, so such users always view.
                boolean bApplet = true; // use APPLET mode as a default

                AbstractEnvironment env = EnvironmentService.getEnvironment();
                IContentTransfer ctContract = env.getContentTransferContract();
                if (ctContract != null
                        && ctContract.getContentTransferMechanism().equals("http"))
                    bApplet = false;

                // XML content is not opened from here
                String format = sysobj.getFormat().getName();
                // Files whose format name is "xml", in any case, lead to no action here.
                if (0 != format.compareToIgnoreCase("xml")) {
                    // editfile runs only when isCheckedOutBy(null) is true and applet transfer is
                    // in use; in every other case view runs.
                    if (sysobj.isCheckedOutBy(null) && bApplet) { // a document so edit it
                        ActionService.execute("editfile", args, getContext(), this, null);
                    }
                    else { // view only
                        ActionService.execute("view", args, getContext(), this, null);
                    }
                }
            }

        }
        catch (DfException e) {
            // DFC failures after the fetch are rethrown unchecked and are not reported as
            // non-fatal errors.
            throw new WrapperRuntimeException("onClickDocument()", e);
        }

    }

    // event when the clicked object has no content
    protected void onClickEmptyContent(Link linkbtn, ArgumentList args) {

        // Same fetch and error handling as onClickDocument; only the later branch differs.
        String strId = args.get("objectId");
        String strType = args.get("type");

        IDfSysObject sysobj = null;
        try {
            sysobj = (IDfSysObject) ObjectCacheUtil.getObject(getDfSession(), strId);
        }
        catch (DfException e) {
            setReturnError("MSG_CANNOT_FETCH_OBJECT", null, e);
            WebComponentErrorService.getService().setNonFatalError(this,
                    "MSG_CANNOT_FETCH_OBJECT", e);
            return;
        }

        // Only dm_process objects open without content: edit when checked out, otherwise view.
        try {
            // For Processes, edit/view if checked out/if is a process.
            if ("dm_process".equals(strType)) {
                // open the editor iff the object is checked out.
                if (sysobj.isCheckedOutBy(null)) { // a document so edit it
                    ActionService.execute("editfile", args, getContext(), this, null);
                }
                else {
                    // view only
                    ActionService.execute("view", args, getContext(), this, null);
                }

            }
            else {
                // A new Exception is made only because the error calls need one; it has no DFC
                // cause.
                Exception e = new Exception();
                setReturnError("MSG_OBJECT_HAS_NO_CONTENT", null, e);
                WebComponentErrorService.getService().setNonFatalError(this,
                        "MSG_OBJECT_HAS_NO_CONTENT", e);
            }
            return;
        }
        catch (DfException e) {
            throw new WrapperRuntimeException("onClickEmptyContent()", e);
        }
    }

    /**
     * A crumb leads to one of three places: back to the calling form, to the home component, or to
     * a folder path within this component.
     */
    public void onClickBreadcrumb(Breadcrumb breadcrumb, ArgumentList args) {

        boolean fHasGoneHome = false;
        // The full crumb value, for example "repository : user/A/B", or "/Home/A" when a home
        // component prefixes the path.
        String strPath = breadcrumb.getValue();

        if (breadcrumb.hasComponentHome()) {
            // For example "/Home/A/B" becomes "/A/B"; the home crumb alone leaves an empty string,
            // which means go home.
            strPath = stripComponentHome(strPath);
            if (strPath.length() == 0) {
                // When a caller form exists, control returns to it; otherwise the jump goes to the
                // home component with its encoded init arguments, or with an empty list.
                if (getCallerForm() != null) {
                    setComponentReturn();
                }
                else {
                    ArgumentList initArgs = null;
                    String strEncodedInitArgs = getInitArgs().get(HOME_COMPONENT_ARGS);
                    if (strEncodedInitArgs != null)
                        initArgs = ArgumentList.decode(strEncodedInitArgs);
                    else
                        initArgs = new ArgumentList();

                    setComponentJump(breadcrumb.getHomeComponent(),
                            initArgs, getContext());
                }

                fHasGoneHome = true;
            }
        }

        // The folder branch runs when there is no home component, or when the stripped path is not
        // empty.
        if (!fHasGoneHome) {
            // strip repository name off the path.
            strPath = stripDocbaseRoot(strPath);

            // see comment in base class as to the rationale behind checking
            // type differences
            boolean bIsTypeDifferent = isTypeDifferent(m_strFolderId, FolderUtil.getFolderId(strPath));

            // Same order as in onClickFolder: the type check above read the old m_strFolderId
            // before it is replaced here.
            updateControlsFromPath(strPath);
            updateContextFromPath(strPath);

            if (bIsTypeDifferent) {
                onTypeChanged(strPath);
            }

        }
    }

    // implementation for configurable and flexible drilldown
    public void onReturn(Form form, Map map) {
        // After a called component returns, the folder grid reloads, and the document grid reloads
        // only if it has a query, which it lacks at the root.
        super.onReturn(form, map);

        ((Datagrid) getControl(CONTROL_FOLDERGRID, Datagrid.class)).getDataProvider().refresh();
        String strDocGridQuery = ((Datagrid) getControl(CONTROL_DOCGRID, Datagrid.class)).getDataProvider().getQuery();
        if (strDocGridQuery != null && strDocGridQuery.length() > 0) {
            ((Datagrid) getControl(CONTROL_DOCGRID, Datagrid.class)).getDataProvider().refresh();
        }
    }

    /**
     * Observer callback: whatever the notification, columns and filters are read again from
     * configuration and a data refresh is requested.
     */
    public void update(Observable o, Object arg) {
        Datagrid datagrid = (Datagrid) getControl(CONTROL_DOCGRID, Datagrid.class);
        readConfig(datagrid);
        // if we're only updating columns, then refresh data and
        // continue
        setRefreshDataRequired(true, true);
        // Query rebuilding waits for the next onRender, which reads this flag.
        m_bQueryUpdateRequired = true;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Implementation Methods
    // ///////////////////////////////////////////////////////////////////////////

    protected void updateFromTypeFilter(int iFilterIndex) {
        // The index is stored even when it is out of range; only the range check below guards the
        // lookup.
        storeFilterState(FILTER_VALUE_KEY, iFilterIndex);

        // A negative or too-large index leaves m_strObjectType and m_bShowAllVersions as they
        // were.
        if (iFilterIndex >= 0 && iFilterIndex < m_filters.size()) {
            FilterDescriptor filter = (FilterDescriptor) m_filters.get(iFilterIndex);
            m_strObjectType = filter.type;
            m_bShowAllVersions = filter.showallversions;
        }
        // The version label column is dropped only when the filter does not show all versions and
        // the configured column was not visible; otherwise a visible version column replaces the
        // existing one or is appended.
        if (!m_bShowAllVersions && !m_bVersionColumnVisible) {
            m_columns.remove("r_version_label");
        }
        else {
            ColumnDescriptor versionColumn = new ColumnDescriptor(
                    "r_version_label", getString("MSG_VERSION_LABEL"),
                    true);
            boolean bVersionLabelColumnExists = m_columns.indexOf("r_version_label") >= 0;
            if (bVersionLabelColumnExists)
                m_columns.replace("r_version_label", versionColumn);
            else
                m_columns.add(versionColumn);
        }
        // Rebuilds both grid queries for the new type and version setting at the current path.
        updateControlsFromPath(getFolderPath());
    }

    /**
     * Points every control at strPath: root cabinets or one folder, with breadcrumb, title, header
     * and both queries, then sets m_strFolderId, the folder path and m_strOldFolderPath to match.
     */
    protected void updateControlsFromPath(String strPath) {
        // The base class sees the requested path first; it is called again below if the path has
        // to be corrected.
        super.updateControlsFromPath(strPath);

        boolean bPathValid = true;
        boolean bRoot = isRootFolderPath(strPath);
        // Decides whether the a_is_hidden conditions are left out of every query built below.
        boolean bShowHiddenObject = HiddenObjectUtil.getShowHiddenObjectPreference();


        // For an unresolvable path, the nearest existing path replaces it, and the base class is
        // updated again with the corrected path. bPathValid=false then forces both grids to
        // refresh below.
        if (!bRoot) {
            // A null id means the path does not resolve; the closest existing path replaces it,
            // and bPathValid=false forces both grids to refresh below.
            m_strFolderId = FolderUtil.getFolderId(strPath);
            if (m_strFolderId == null) {
                bPathValid = false;
                // Get the closest path based on the given folderId
                strPath = FolderUtil.getClosestPath(strPath);
                super.updateControlsFromPath(strPath);
                bRoot = isRootFolderPath(strPath);
                if (!bRoot)
                    m_strFolderId = FolderUtil.getFolderId(strPath);
            }
        }

        // at the root, list the cabinets
        if (isRootFolderPath(strPath)) {
            // The root shows "repository : user" as breadcrumb and title, for example "docs :
            // user".
            String strDocbase = getCurrentDocbase()
                    + " : " + getCurrentLoginUsername();

            // breadcrumb
            Breadcrumb bc = (Breadcrumb) getControl(CONTROL_BREADCRUMB, Breadcrumb.class);
            bc.setValue(strDocbase);

            // title and header
            Label title = (Label) getControl(CONTROL_TITLE, Label.class);
            title.setLabel(strDocbase);

            Label folders = (Label) getControl(CONTROL_FOLDERHEADER, Label.class);
            folders.setLabel(getString("MSG_CABINETS"));

            DataProvider dp = ((Datagrid) getControl(CONTROL_FOLDERGRID, Datagrid.class)).getDataProvider();
            if (bShowHiddenObject) {
                // Both root queries pass the cabinet find-by-id query as the second argument.
                dp.setQuery(QUERY_ROOT_SHOW_HIDDEN_OBJECT, FIND_BY_ID_QUERY_ROOT);
            }
            else {
                dp.setQuery(QUERY_ROOT, FIND_BY_ID_QUERY_ROOT);
            }

            ((Datagrid) getControl(CONTROL_DOCGRID, Datagrid.class)).getDataProvider().setQuery("");

            // Clearing the path, old path and folder id marks the root; updateContextFromPath then
            // publishes no folder.
            setFolderPath(null);
            m_strOldFolderPath = null;
            m_strFolderId = null;
        }
        else {
            // breadcrumb
            Breadcrumb bc = (Breadcrumb) getControl(CONTROL_BREADCRUMB, Breadcrumb.class);

            // Same "repository : user" root as at the root branch, so the crumbs line up with the
            // root crumb.
            StringBuffer buf = new StringBuffer(128);
            buf.append(getCurrentDocbase()).append(" : ").append(getCurrentLoginUsername());
            String strRoot = buf.toString();

            FolderUtil.initBreadcrumb(bc, strRoot, strPath, null);

            // With isolation on, the breadcrumb disables every crumb above the parent of the
            // folder the component was started on.
            if (m_fIsolateComponent && m_strFolderPath != null
                    && m_strFolderPath.length() > 0) {
                // get current folder path, set breadcrumb disable part
                String strFolderPathCurr = m_strFolderPath;

                int nOffset = strFolderPathCurr.lastIndexOf("/");
                // Cuts off the last path segment. For "/A/B/C" this leaves "/A/B", which becomes
                // "<root>/A/B" below. The breadcrumb then disables everything up to the
                // parent of the starting folder.
                strFolderPathCurr = strFolderPathCurr.substring(0, nOffset);

                try {
                    // For a cabinet path such as "/A" the cut above leaves an empty string,
                    // so charAt(0) throws. The catch then uses "/" and only the root prefix is
                    // disabled.
                    if (strFolderPathCurr.charAt(0) != '/')
                        strFolderPathCurr = "/" + strFolderPathCurr;
                }
                catch (IndexOutOfBoundsException e) {
                    // For a cabinet start path only the root prefix is disabled.
                    strFolderPathCurr = "/";
                }

                strFolderPathCurr = strRoot + strFolderPathCurr;

                bc.setDisablePath(strFolderPathCurr);
            }

            // title and header
            Label title = (Label) getControl(CONTROL_TITLE, Label.class);
            // The last path segment is shown as the title, for example "B" for "/A/B".
            title.setLabel(getFolderName(strPath));

            Label folders = (Label) getControl(CONTROL_FOLDERHEADER, Label.class);
            folders.setLabel(getString("MSG_FOLDERS"));

            // escape the folder path
            String strQuotedPath = DfUtil.escapeQuotedString(strPath);

            // set query for folder datagrid
            StringBuffer bufDql = new StringBuffer(512);
            // strQuotedPath is the path escaped by DfUtil.escapeQuotedString, so a quote in a
            // folder name stays inside folder('...').
            bufDql.append(QUERY_FOLDER_1);
            bufDql.append(strQuotedPath);
            if (bShowHiddenObject)
                bufDql.append(QUERY_FOLDER_SHOW_HIDDEN_OBJECT_2);
            else
                bufDql.append(QUERY_FOLDER_2);
            DataProvider dproviderFolder = ((Datagrid) getControl(CONTROL_FOLDERGRID, Datagrid.class)).getDataProvider();
            dproviderFolder.setQuery(bufDql.toString(), FIND_BY_ID_QUERY_FOLDER_1);

            // set query for document datagrid
            bufDql.setLength(0);
            // For a dm_document filter this builds "select
            // upper(object_name),object_name,r_object_id,... from dm_document where
            // a_is_hidden=false and folder('/A') order by 2,3".
            bufDql.append(QUERY_DOC_1);
            String queryAttrs = buildQueryAttributes();
            bufDql.append(queryAttrs);
            bufDql.append(QUERY_DOC_2);
            bufDql.append(m_strObjectType);
            // The DQL "(all)" suffix after the type name lists every version and not only the
            // current one.
            if (m_bShowAllVersions)
                bufDql.append("(all)");

            if (bShowHiddenObject)
                bufDql.append(QUERY_DOC_SHOW_HIDDEN_OBJECT_3);
            else
                bufDql.append(QUERY_DOC_3);
            bufDql.append(strQuotedPath);
            // If the filter type is dm_folder, or TypeUtil.isSubtypeOf relates it to dm_folder,
            // folders are kept out so they do not repeat the folder grid.
            if (m_strObjectType.equals(EXCLUDEDTYPE)
                    || TypeUtil.isSubtypeOf(EXCLUDEDTYPE, m_strObjectType)) {
                bufDql.append(QUERY_DOC_4);
                bufDql.append(EXCLUDEDTYPE);
                bufDql.append(QUERY_DOC_5);
            }
            else {
                bufDql.append(QUERY_DOC_6);
            }
            String query = bufDql.toString();

            bufDql.setLength(0);
            // The find-by-id query has the same select list and type as the listing query but no
            // folder condition, only the literal token.
            bufDql.append("select upper(");//sort by path name
            bufDql.append("object_name");
            bufDql.append("),");
            bufDql.append(queryAttrs);
            bufDql.append(" from ");
            bufDql.append(m_strObjectType);
            if (m_bShowAllVersions)
                bufDql.append("(all)");
            bufDql.append(" where ").append("FIND_BY_ID_QUERY_TOKEN");
            Datagrid dgrid = (Datagrid) getControl(CONTROL_DOCGRID, Datagrid.class);
            DataProvider dproviderFile = dgrid.getDataProvider();
            dproviderFile.setQuery(query, bufDql.toString());

            // After a path correction the grids reload at once instead of waiting.
            if (!bPathValid) {
                dproviderFolder.refresh();
                dproviderFile.refresh();
            }

            setCustomAttributesToDataGrid(false, "docgrid");

            // update current folder path & old folder path
            setFolderPath(strPath);
            // updateContextFromPath reads this value, so it has to be set before that call.
            m_strOldFolderPath = strPath;
        }

        // At the root the destination id becomes null.
        setDestinationId(m_strFolderId);
    }

    /**
     * Updates the visibility of the banner and its background based on the
     * presence or absence of a rich-text description and of a room banner.
     */
    protected void updateBanner() {
        // The background shows when the folder has a non-empty rich-text description or a room
        // banner; otherwise it is hidden.
        boolean bHasDescription = false;

        // Descriptions only exist when extended folders are enabled
        CollaborationService collabService = CollaborationService.getInstance();
        // Without extended folders no description is looked up, and only the room banner can make
        // the background visible.
        if (collabService.isExtendedFoldersEnabled()) {
            RichTextDisplay richtextdisplay = (RichTextDisplay) getControl("folder_description", RichTextDisplay.class);
            RichTextService rtService = RichTextService.getInstance();
            IRichText dfRichText = rtService.getRichText(
                    "folder_description", m_strFolderId);
            if (dfRichText != null) {
                richtextdisplay.setValue(dfRichText);
                // A rich-text object that renders as empty still counts as no description.
                bHasDescription = richtextdisplay.getValue().length() > 0;
            }
        }

        Panel bannerBackground = (Panel) getControl(BANNER_BACKGROUND_CONTROL, Panel.class);
        bannerBackground.setVisible(bHasDescription);
        // The room banner is pointed at the current folder and forces the background on even
        // without a description.
        if (RoomBanner.getHasBanner(this, m_strFolderId)) {
            RoomBanner banner = (RoomBanner) getControl(BANNER_CONTROL, RoomBanner.class);
            banner.setObjectId(m_strFolderId);
            bannerBackground.setVisible(true);
        }
    }

    /**
     * Publishes the current folder to the action context as objectId, type, parentId, folderPath
     * and parentFolderPath, then lets the base class do the same.
     */
    protected void updateContextFromPath(String strPath) {
        // The argument only takes part in this comparison; the path used is m_strOldFolderPath,
        // which updateControlsFromPath has just set, unless that old path is "/" and differs, in
        // which case null (the root) is used.
        if (m_strOldFolderPath != null && !m_strOldFolderPath.equals(strPath) &&
                m_strOldFolderPath.equals("/")) {
            strPath = null;
        }
        else {
            strPath = m_strOldFolderPath;
        }
        Context context = getContext();
        IDfSession dfSession = getDfSession();
        String strId = null;
        String strType = null;
        String strParentId = null;

        try {
            // For a resolvable folder the type comes from its id, and the parent id comes from the
            // path up to the last slash.
            if (!isRootFolderPath(strPath)) {
                strId = FolderUtil.getFolderId(strPath);
                if (strId != null) {
                    strType = TypeUtil.getObjectType(strId);
                    // "/A/B" gives parent "/A" and its folder id; a cabinet such as "/A" has its
                    // slash at index 0, so the repository id from the session is the parent
                    // instead.
                    int indexLastSlash = strPath.lastIndexOf('/');
                    if (indexLastSlash != -1 && indexLastSlash > 0) {
                        String strParentPath = strPath.substring(0, indexLastSlash);
                        strParentId = FolderUtil.getFolderId(strParentPath);
                    }
                    else {
                        strParentId = dfSession.getDocbaseId();
                    }
                }
            }

            if (strId != null && strId.length() > 0 && strType != null
                    && strType.length() > 0) {
                context.set("objectId", strId);
                context.set("type", strType);
            }
            else {
                // For the root, or for a path that does not resolve, objectId gets this constant
                // string and type becomes dm_docbase.
                context.set("objectId", "0000000000000000");
                context.set("type", "dm_docbase");
            }
            if (strParentId != null) {
                context.set("parentId", strParentId);
            }
            else {
                // Removing the key keeps a parent id from an earlier folder out of the context.
                context.remove("parentId");
            }
            context.set("folderPath", strPath);
            String strParentPath = null;
            if (strPath != null) {
                // "/A/B" gives "/A", a cabinet "/A" gives "", and the root (null) leaves the
                // parent path null.
                int index = strPath.lastIndexOf('/');
                if (index != -1) {
                    strParentPath = strPath.substring(0, index);
                }
            }
            context.set("parentFolderPath", strParentPath);
        }
        catch (DfException e) {
            // DFC errors while reading ids or types are rethrown unchecked.
            throw new WrapperRuntimeException("Failed to update context", e);
        }
        super.updateContextFromPath(strPath);
    }

    /**
     * Drops the first path segment: "/Home/A/B" gives "/A/B", while "/Home", "/", an empty string
     * and null all give "".
     */
    protected String stripComponentHome(String strPath) {
        if (strPath != null && strPath.length() > 1
                && strPath.indexOf('/', 1) != -1)
            strPath = strPath.substring(strPath.indexOf('/', 1));
        else
            strPath = "";

        return strPath;
    }

    /**
     * Same cut as stripComponentHome, used for the repository root crumb: "repo : user/Cab" gives
     * "/Cab", and the root alone gives "".
     */
    protected String stripDocbaseRoot(String strPath) {
        if (strPath != null && strPath.length() > 1
                && strPath.indexOf('/', 1) != -1)
            strPath = strPath.substring(strPath.indexOf('/', 1));
        else
            strPath = "";

        return strPath;
    }

    /**
     * Returns the text after the last slash, or the whole string when there is no slash.
     */
    protected String getFolderName(String strFolderPath) {
        String strFolderName = "";

        int iLastSlash = strFolderPath.lastIndexOf('/');

        if (iLastSlash != -1)
            strFolderName = strFolderPath.substring(iLastSlash + 1);
        else
            strFolderName = strFolderPath;

        return strFolderName;
    }

    /**
     * Builds the select list of the document queries: the 15 fixed attributes in their order, then
     * each non-empty visible column not among them, for example
     * "object_name,r_object_id,...,r_policy_id,title".
     */
    protected String buildQueryAttributes() {
        StringBuffer attrs = new StringBuffer(128);

        // query internal attributes
        for (int iAttr = 0; iAttr < s_strInternalAttributes.length; ++iAttr) {
            if (attrs.length() != 0) {
                attrs.append(',');
            }
            attrs.append(s_strInternalAttributes[iAttr]);
        }

        // query visible attributes
        String[] visibleAttrs = buildAttributeListInQuery(true, false);
        for (int iColCount = 0; iColCount < visibleAttrs.length; ++iColCount) {
            String strAttr = visibleAttrs[iColCount];
            // avoid duplicates
            if (strAttr != null && strAttr.length() != 0
                    && !s_hashInternalAttrs.contains(strAttr)) {
                // Nothing is appended before the list, since the fixed attributes always come
                // first, so each extra column gets a leading comma.
                attrs.append(',');
                attrs.append(strAttr);
            }
        }

        return attrs.toString();
    }

    /**
     * Rebuilds m_columns from the "columns" configuration and the column preference, adds the
     * thumbnail and version columns, and refills m_filters from the objectfilters configuration.
     */
    protected void readConfig(Datagrid datagrid) {
        if (m_columns != null) {
            // The old column list stops being listened to before it is replaced.
            removeControlListener(m_columns);
        }

        m_columns = new ComponentColumnDescriptorList(this, "columns", getColumnsPreferenceId());

        // Remove columns that should only be displayed when extended folders are enabled.
        CollaborationService.getInstance().updateVisibleColumns(m_columns);

        // Add the thumbnail column themselves
        m_columns.add(new ColumnDescriptor("thumbnail_url", null, false));

        // m_bVersionColumnVisible is only updated when the column is configured, and
        // updateFromTypeFilter relies on it.
        m_bVersionColumnPresent = (m_columns.indexOf("r_version_label") >= 0);
        if (!m_bVersionColumnPresent) {
            // When all versions are shown but no version column is configured, a visible one is
            // appended.
            if (m_bShowAllVersions) {
                ColumnDescriptor versionColumn = new ColumnDescriptor(
                        "r_version_label", getString("MSG_VERSION_LABEL"),
                        true);
                m_columns.add(versionColumn);
            }
        }
        else {
            ColumnDescriptor col = m_columns.get("r_version_label");
            m_bVersionColumnVisible = col.isVisible();
        }

        // The grid shows columns according to m_visibleColumns, which setShowThumbnails later
        // changes.
        datagrid.setVisibleColumns(m_visibleColumns);

        // m_filters is cleared only when an objectfilters element exists; each objectfilter
        // becomes a descriptor with an Option whose value is its position, "0", "1" and so on,
        // matching the index passed to updateFromTypeFilter.
        IConfigElement filterConfig = lookupElement("objectfilters");
        if (filterConfig != null) {
            Iterator filters = filterConfig.getChildElements("objectfilter");
            int iFilterIndex = 0;
            m_filters.clear();
            while (filters.hasNext()) {
                IConfigElement child = (IConfigElement) filters.next();
                String strLabel = child.getChildValue("label");
                String strType = child.getChildValue("type");
                boolean bShowAllVersions = false;
                Boolean boolShowAllVersions = child.getChildValueAsBoolean("showallversions");
                if (boolShowAllVersions != null) {
                    bShowAllVersions = boolShowAllVersions.booleanValue();
                }
                // A filter with no label or no type stops the whole configuration read with an
                // exception.
                if (strLabel == null || strLabel.length() == 0 || strType == null
                        || strType.length() == 0) {
                    throw new IllegalArgumentException(
                            "Type and label must be specified for custom object filter!");
                }
                FilterDescriptor filter = new FilterDescriptor(this);
                filter.label = strLabel;
                filter.type = strType;
                filter.showallversions = bShowAllVersions;

                Option option = (Option) createControl(null, 0, Option.class);
                option.setLabel(strLabel);
                option.setValue(Integer.toString(iFilterIndex++));
                filter.option = option;
                m_filters.add(filter);
            }
        }

        // The showfilters flag changes m_bShowFilters only when it is configured.
        Boolean bShowFilters = lookupBoolean("showfilters");
        if (bShowFilters != null) {
            m_bShowFilters = bShowFilters.booleanValue();
        }
    }

    /**
     * Page sizes come from the streamline_folders and streamline_files settings, looked up with an
     * empty Context; when a value is missing the grid keeps its page size.
     */
    protected void readPreferences() {
        IConfigLookup lookup = getConfigLookup();

        Integer nItems = lookup.lookupInteger("application.display.streamline_folders", new Context());
        if (nItems != null) {
            ((Datagrid) getControl(CONTROL_FOLDERGRID, Datagrid.class)).getDataProvider().setPageSize(nItems.intValue());
        }

        nItems = lookup.lookupInteger("application.display.streamline_files", new Context());
        if (nItems != null) {
            ((Datagrid) getControl(CONTROL_DOCGRID, Datagrid.class)).getDataProvider().setPageSize(nItems.intValue());
        }
    }

    /**
     * Replaces the thumbnail descriptor with one of the requested visibility and adds the column
     * to the visible set or takes it out.
     */
    protected void setShowThumbnails(boolean bShow) {
        ColumnDescriptor thumbnailColumn = new ColumnDescriptor("thumbnail_url", null, bShow);
        m_columns.replace("thumbnail_url", thumbnailColumn);
        if (bShow) {
            m_visibleColumns.add("thumbnail_url");
        }
        else {
            m_visibleColumns.remove("thumbnail_url");
        }
    }

    /**
     * Subclasses can return another preference id to get a separate column configuration.
     */
    protected String getColumnsPreferenceId() {
        return PREF_STREAMLINE_CABINETS;
    }

    /**
     * Builds the jump arguments for a folder of another type, copying home_component and
     * home_component_args from the init arguments when they are present.
     */
    protected void onTypeChanged(String strFolderPath) {

        ArgumentList jumpArgs = new ArgumentList();
        jumpArgs.add("folderPath", strFolderPath);

        // pass on home component if we have one
        ArgumentList initArgs = getInitArgs();
        String strHomeComponent = initArgs.get(HOME_COMPONENT);
        if (strHomeComponent != null)
            jumpArgs.add(HOME_COMPONENT, strHomeComponent);
        String strHomeComponentArgs = initArgs.get(HOME_COMPONENT_ARGS);
        if (strHomeComponentArgs != null)
            jumpArgs.add(HOME_COMPONENT_ARGS, strHomeComponentArgs);

        onTypeChanged(strFolderPath, jumpArgs);
    }

    /**
     * Picks the starting folder: the folderPath argument, else the folder_path config value; a
     * path that does not resolve gives way to the base class folder path.
     */
    private void initPrefs(ArgumentList args) {
        String strFolderPath = args.get("folderPath");
        if (strFolderPath == null || strFolderPath.length() == 0)
            strFolderPath = lookupString("folder_path");

        Boolean fIsolateComponent = lookupBoolean("isolate");
        String strIsolate = args.get("isolate");

        // Only a resolvable path is written back into args and stored.
        if (FolderUtil.getFolderId(strFolderPath) != null) {
            args.replace("folderPath", strFolderPath);
            if (m_strFolderPath == null
                    || !m_strFolderPath.equals(strFolderPath)) {
                m_strFolderPath = strFolderPath;
            }// else, existing value of m_strFolderPath is up to date.
        }
        else {
            m_strFolderPath = getFolderPath();// a valid folder path retrieved.
        }

        // The config value sets the isolate flag; an isolate argument of "true" (any case) can
        // then only turn it on, so config true with argument "false" stays true.
        if (fIsolateComponent != null)
            m_fIsolateComponent = fIsolateComponent.booleanValue();

        if (strIsolate != null && strIsolate.equalsIgnoreCase("true"))
            m_fIsolateComponent = true;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Private Member Variables
    // ///////////////////////////////////////////////////////////////////////////
    private boolean m_bQueryUpdateRequired = false;
    // Control constants
    public static final String CONTROL_HEADER_PANEL = "drilldown_header_panel";
    /**
     * Name of the folder header panel control.
     */
    public static final String CONTROL_FOLDER_HEADER_PANEL = "drilldown_folder_header_panel";
}
