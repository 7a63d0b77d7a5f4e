/*
 * Drives a "docbrowser" folder tree. It registers custom top-level and repository-level nodes from
 * component configuration. It picks the node to select from an entry-node argument, a configured
 * preference or the session's saved location, and it reports each selection to the client through
 * an "onNodeSelected" client event. onInit must read configuration before it resolves the entry
 * node, because the entry check tests against m_nodeSet and only readDocbaseLevelConfig fills that
 * set. onRender checks the selection, may apply an "entryNode" request parameter, and writes the
 * selection back into the session's application location; onRenderEnd clears the flag that stops a
 * second event in the same cycle. Clicking a repository's own node first raises an "authenticate"
 * client event and remembers that repository, so onLogin can later load its nodes and select its
 * entry node.
 */
package com.vellevex.common.dxi.tree;

import com.documentum.web.common.ArgumentList;
import com.documentum.web.form.Control;
import com.documentum.web.formext.config.ConfigService;
import com.documentum.web.formext.config.Context;
import com.documentum.web.formext.config.IConfigElement;
import com.documentum.web.formext.session.DocbaseUtils;
import com.documentum.web.formext.session.SessionManagerHttpBinding;
import com.documentum.webcomponent.common.WebComponentErrorService;
import com.documentum.webcomponent.library.messages.MessageService;
import com.documentum.webcomponent.navigation.foldertree.FolderTree;
import com.documentum.webcomponent.navigation.homecabinet.HomeCabinetService;
import com.documentum.webtop.app.AppSessionContext;
import com.documentum.webtop.app.ApplicationLocation;
import com.documentum.webtop.webcomponent.homecabinet.HomeCabinetNode;
import com.vellevex.common.dxi.util.FolderUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class BrowserTree extends FolderTree
{
	@Override
    public void onInit(ArgumentList args)
    {
        // This call passes the control class; later methods fetch the tree by name alone and cast
        // it.
        WebTopBrowserTree tree = (WebTopBrowserTree) getControl("docbrowser",
                WebTopBrowserTree.class);

        // Must come before getEntryNodeId: while m_nodeSet is empty, every component entry node
        // falls back to the cabinets node.
        readConfig();

        tree.setRootNLS(getString("MSG_ROOT_NODE"));
        tree.setFoldersNLS(getString("MSG_DOCBASE_FOLDERS"));

        String strEntryNodeId = getEntryNodeId(tree, args);
        // The selected id depends on the resolved entry id, for example a component entry versus
        // "cabinets" or a '/' folder path, so the order of these two calls matters.
        String strSelectedNodeId = getSelectedNodeId(strEntryNodeId, tree, args);

        // onclickTree compares this value with CABINETS_NODE to decide whether a preference link
        // rebuilds the node id from its argument.
        m_strPreferenceEntryNode = strEntryNodeId;
        super.onInit(args);

        tree.setSelectedId(strSelectedNodeId);

        // Reading the id back makes the event carry whatever id the tree actually holds after
        // setSelectedId, not the requested one.
        strSelectedNodeId = tree.getSelectedId();
        fireNodeSelectedClientEvent(strSelectedNodeId);
    }

    @Override
	public void onRender()
    {
        super.onRender();

        WebTopBrowserTree tree = (WebTopBrowserTree) getControl("docbrowser");

        String strId        = tree.getSelectedId();

        // An id that fails validation ends rendering here with a non-fatal error, so neither the
        // entry-node parameter nor the application location is processed.
        if (strId != null && !isValidTreeNodeID(tree, strId))
        {
            WebComponentErrorService.getService().setNonFatalError(this,
                "MSG_CANNOT_FETCH_OBJECT", (Object[]) null);
            return;
        }

        // The flag is set by fireNodeSelectedClientEvent and cleared in onRenderEnd, so a request
        // that already fired a selection event does not fire a second one here.
        if (!m_bSetFireNodeSelectedClientEvent
         && tree != null)
        {
            String strEntryNodeId =
                getPageContext().getRequest().getParameter("entryNode");

            if (strEntryNodeId != null && strEntryNodeId.length() > 0)
            {
                // Wrapping the request parameter in an ArgumentList lets the same entry and
                // selection logic used by onInit run unchanged.
                ArgumentList args = new ArgumentList();
                args.add("entryNode", strEntryNodeId);

                strEntryNodeId = getEntryNodeId(tree, args);
                String strSelectedNodeId = getSelectedNodeId(strEntryNodeId, tree, args);
                tree.setSelectedId(strSelectedNodeId);
                strSelectedNodeId = tree.getSelectedId();
                fireNodeSelectedClientEvent(strSelectedNodeId);
            }
        }

        // Tree ids are dot-separated as root, repository, component, then object ids; for example
        // "_ROOT.repo.cabinets.A.B" gives component "cabinets" and ids "A.B".
        if (strId != null)
        {
            StringTokenizer tokenizer = new StringTokenizer(strId, ".");

            // More than two tokens guarantees that the three nextToken calls below succeed.
            if (tokenizer.countTokens() > 2)
            {
            	String strRoot = tokenizer.nextToken();

                if (strRoot.equals(ID_DCTM_ROOT))
                {
                    // The repository token is skipped; getCurrentDocbase supplies the repository
                    // for the location instead.
                    tokenizer.nextToken();
                    String strComponent = tokenizer.nextToken();
                    // The remaining tokens are rejoined with dots; an id with exactly three tokens
                    // leaves this empty, so strPath stays "" and the location is not updated.
                    StringBuffer ids = new StringBuffer(64);

                    while (tokenizer.hasMoreTokens())
                    {
                        ids.append(tokenizer.nextToken());

                        if (tokenizer.hasMoreTokens())
                        {
                            ids.append('.');
                        }
                    }

                    String strPath = "";

                    if (ids.length() != 0)
                    {
                        try
                        {
                            // Any exception from the path lookup leaves strPath as the empty
                            // string, which skips the location update below.
                            strPath = FolderUtil.getFolderPathFromIds(ids.toString());
                        }
                        catch (Exception e) { }
                    }

                    if (strPath != null
                     && strPath.length() > 0)
                    {
                        AppSessionContext context = AppSessionContext.get(
                            getPageContext().getSession());

                        if (strComponent.charAt(0) == '/')
                        {
                            //For standard docs folder, the component type
                            //property is in the format of folder location.

                            context.getAppLocation().setAppLocation(
                                getCurrentDocbase(), strPath);
                        }
                        else
                        {
                            // Any other component records both its component id and the resolved
                            // folder path.
                            context.getAppLocation().setAppLocation(
                                getCurrentDocbase(), strComponent, strPath);
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the id token by token, looking each child up under the node found so far, starting
     * from a null parent. It returns false only for a 16-character token past the third position
     * whose node's class name equals, ignoring case, DocbaseFolderTreeNode or HomeCabinetNode and
     * whose object no longer exists. A token not found in the tree is accepted, and the next
     * lookup then runs with a null parent.
     */
    private boolean isValidTreeNodeID(WebTopBrowserTree tree, String strId)
    {
        String nodeId = null;
        TreeNode currentNode = null;
        StringTokenizer tokenizer = new StringTokenizer(strId, ".");
        int iItemIndex = 0;

        while (tokenizer.hasMoreTokens())
        {
            nodeId = tokenizer.nextToken();
            currentNode = tree.getChildNodeWithId(nodeId, currentNode);
            iItemIndex++;

            // For Folder type and Home Cabinet type
            // 16 is the length of object id
            // 3 is the position of the folder id or home cabinet id
            // in the node id
            if (nodeId.length() == 16 && iItemIndex > 3
                    && currentNode != null
                    && (currentNode.getClass().getName().equalsIgnoreCase
                            (DocbaseFolderTreeNode.class.getName())
                    || currentNode.getClass().getName().equalsIgnoreCase
                            (HomeCabinetNode.class.getName()))
                    && !DocbaseUtils.doesDocbaseObjectExist(nodeId))
            {
                // The first missing object ends the walk, so later tokens are not checked.
                return false;
            }
        }
        return true;
    }

    @Override
	public void onRenderEnd()
    {
        super.onRenderEnd();

        // Clearing the flag after rendering lets the next request's onRender apply an "entryNode"
        // parameter again.
        m_bSetFireNodeSelectedClientEvent = false;
    }

    /**
     * Refreshes the subtree of the named repository, optionally for one component id; a null or
     * empty "docbase" argument throws.
     */
    public void onTreeInvalidated(Control control, ArgumentList args)
    {
        String strDocbase = args.get("docbase");

        if (strDocbase != null && strDocbase.length() != 0)
        {
            WebTopBrowserTree tree =
                (WebTopBrowserTree) getControl("docbrowser");

            tree.refresh(strDocbase, args.get("componentId"));
        }
        else
            throw new IllegalArgumentException("Docbase name must be specified for tree refresh!");
    }

    /**
     * Only checks that a current docbase is set.
     * @param control
     * @param args
     */
    public void onXMRefresh(Control control, ArgumentList args)
    {
        String strDocbase = getCurrentDocbase();

        if (strDocbase != null && strDocbase.length() != 0)
        {
            return;
        }
        else
            throw new IllegalArgumentException("Docbase name must be specified for tree refresh!");
    }

    /**
     * This is called by other components to change the current selected node in the tree
     * And that also refreshes the tree.
     */
    public void refreshTreeFromId(Control control, ArgumentList args)
    {
        String strCompId   = args.get("componentId");
        String strObjectId = args.get("objectId");
        String strData     = args.get("data");

        // Only objectId is required; componentId and data may be null and are passed on unchanged.
        if (strObjectId == null)
            throw new IllegalArgumentException("Must specify objectId argument!");

        WebTopBrowserTree tree = (WebTopBrowserTree) getControl("docbrowser");

        tree.selectNodeFromObjectId(strCompId, strObjectId, strData);
    }

    /**
     * This is called by other components to change the current selected node in the tree
     * And that also refreshes the tree.
     */
    public void refreshTreeFromAbsolutePath(Control control, ArgumentList args)
    {
        // No argument is checked here; the repository always comes from the current session
        // docbase.
        String strObjectIds = args.get("objectIds");
        String strCompId    = args.get("componentId");

        WebTopBrowserTree tree = (WebTopBrowserTree) getControl("docbrowser");

        tree.selectNodeFromAbsolutePath(getCurrentDocbase(), strCompId, strObjectIds);
    }

    /**
     * m_strLoginDocbase is set only by requestDocbaseAuthentication, so this method does nothing
     * unless a repository node click asked for authentication first.
     */
    public void onLogin(Control control, ArgumentList args)
    {
        if (m_strLoginDocbase != null)
        {
            // Loads the repository-level node definitions for the login repository before
            // refreshing its subtree, switching the current repository temporarily if needed.
            readDocbaseLevelConfig(m_strLoginDocbase);

        	WebTopBrowserTree tree =
				(WebTopBrowserTree) getControl("docbrowser");

        	// Only when the refresh reports true is the configured entry node selected, defaulting
        	// to "cabinets", by the same route as a preference-link click.
        	if (tree.refreshDocbaseSubTree(m_strLoginDocbase))
        	{
        		String newDocbaseEntryNode =
                    lookupString(PREF_ENTRY_NODE);

                if (newDocbaseEntryNode == null || newDocbaseEntryNode.length() == 0)
                {
                    newDocbaseEntryNode = CABINETS_NODE;
                }

                ArgumentList newDocbaseArgs = new ArgumentList();
                newDocbaseArgs.add("entryNode", newDocbaseEntryNode);
                onclickTree(tree, newDocbaseArgs);
        	}

            // Cleared whatever the refresh result was, so a later login event does not reprocess
            // the same repository.
            m_strLoginDocbase = null;
        }
    }

	/**
	 * Assumes the selected node is a DocbaseFolderTreeNode. It builds the node id relative to the
	 * repository, stores it as the entry point in view, stores the repository to refresh, and
	 * clears messages on the form.
	 */
	public void onclickTree(WebTopBrowserTree tree, ArgumentList args)
	{
	    DocbaseFolderTreeNode node =
	        (DocbaseFolderTreeNode) tree.getSelectedNode();
	    String strNodeId = null;
	
	    String strEntryUserPrefNode = args.get("entryNode");
	
	    // The preference branch runs only when an "entryNode" argument is given and the stored
	    // entry preference is not the cabinets node. It selects "_ROOT.<repository>.<entry>";
	    // otherwise the clicked node's own unique id is used.
	    if (strEntryUserPrefNode != null
	     && !m_strPreferenceEntryNode.equals(CABINETS_NODE))
	    {
	        //User saves customized node id.
	        StringBuffer strBufNodeId = new StringBuffer();
	        strBufNodeId.append(ID_DCTM_ROOT);
	        strBufNodeId.append('.');
	        strBufNodeId.append(node.getDocbaseName());
	        strBufNodeId.append('.');
	        strBufNodeId.append(strEntryUserPrefNode);
	        strNodeId = strBufNodeId.toString();
	        tree.setSelectedId(strNodeId);
	        strNodeId = tree.getSelectedId();
	    }
	    else
	    {
	        strNodeId = node.getUniqueId();
	    }
	
	    // Strips the root and repository segments: "_ROOT.repo.cabinets.A" becomes "cabinets.A",
	    // while "_ROOT.repo" becomes "repo" because the second search finds no dot.
	    int iDotIndex = strNodeId.indexOf('.');
	    strNodeId = strNodeId.substring(iDotIndex+1);
	    iDotIndex = strNodeId.indexOf('.');
	    
	    if (iDotIndex != - 1)
	        strNodeId = strNodeId.substring(iDotIndex+1);
	
	    String strDocbase  = node.getDocbaseName();
	
	    AppSessionContext.setEntryPointInView(strNodeId);
	    AppSessionContext.setRefreshDocbaseName(strDocbase);
	
	    MessageService.clear(tree.getForm());
	
	    if (strDocbase != null)
	    {
	        //User clicks on the docbase node in the
	        //repository content hierarchy.
	        if (node.getParent().getParent() == null
	          && node.getId().equals(strDocbase))
	        {
	            // A node whose parent has no parent and whose id equals its repository name is the
	            // repository itself; clicking it asks for authentication instead of switching
	            // repositories.
	            requestDocbaseAuthentication(strDocbase);
	        }
	        else
	        {
	            // The current repository is switched first because readDocbaseLevelConfig()
	            // evaluates its lookup against the session context.
	            SessionManagerHttpBinding.setCurrentDocbase(strDocbase);
	
	            // Repository-level nodes are loaded only when the tree has none registered for
	            // this repository.
	            if (!tree.hasDocbaseLevelNodeRegistered(strDocbase))
	            {
	                readDocbaseLevelConfig();
	            }
	
	            if (strEntryUserPrefNode == null)
	            {
	                // A plain click reports the node's full unique id; a preference link reports
	                // the stripped, repository-relative id built above.
	                fireNodeSelectedClientEvent(node.getUniqueId());
	            }
	            else
	            {
	                //User clicks on preference link.
	                fireNodeSelectedClientEvent(strNodeId);
	            }
	        }
	    }
	}

    public void requestDocbaseAuthentication(String strDocbase)
    {
        ArgumentList clientEventArgs = new ArgumentList();

        clientEventArgs.add("docbase", strDocbase);
        setClientEvent("authenticate", clientEventArgs);

        // Remembered so that onLogin knows which repository to load after authentication.
        m_strLoginDocbase = strDocbase;
    }

    //Selects the node given by the entryNode argument.

    public void onInitEntryNode(Control control, ArgumentList args)
    {
    	// Repeats onInit's selection steps without reading configuration or calling the
    	// superclass; a null or empty entry node does nothing.
    	String strEntryNodeId = args.get("entryNode");

    	if (strEntryNodeId != null && strEntryNodeId.length() > 0)
        {
        	WebTopBrowserTree tree = (WebTopBrowserTree) getControl("docbrowser",
                    WebTopBrowserTree.class);

            strEntryNodeId = getEntryNodeId(tree, args);
            String strSelectedNodeId =
                getSelectedNodeId(strEntryNodeId, tree, args);

            m_strPreferenceEntryNode = strEntryNodeId;
            tree.setSelectedId(strSelectedNodeId);

            strSelectedNodeId = tree.getSelectedId();
            fireNodeSelectedClientEvent(strSelectedNodeId);
        }
    }

    /**
     * Registers each configured top-level "node", which must have a componentid, an icon and a
     * label. These ids are not added to m_nodeSet, so they cannot act as entry nodes.
     */
    private void readConfig()
    {
        WebTopBrowserTree tree =
            (WebTopBrowserTree) getControl("docbrowser");
        IConfigElement allNodes = lookupElement("nodes");

        if (allNodes != null)
        {
            Iterator iterNodes = allNodes.getChildElements("node");

            while (iterNodes.hasNext())
            {
                IConfigElement node = (IConfigElement) iterNodes.next();
                String strCompId  = node.getAttributeValue("componentid");

                if (strCompId == null || strCompId.length() == 0)
                {
                    throw new IllegalArgumentException("Custom browser node"
                        + " must specify component id!");
                }

                String strStartPage = node.getChildValue("startpage");

                // A start page of "start" is treated like a missing one and passed as null.
                if (strStartPage == null || strStartPage.length() == 0
                 || strStartPage.equals("start"))
                {
                    strStartPage = null;
                }

                String strIcon = node.getChildValue("icon");

                if (strIcon == null || strIcon.length() == 0)
                {
                    throw new IllegalArgumentException("Custom browser node"
                        + " must specify icon!");
                }

                String strLabel = node.getChildValue("label");

                if (strLabel == null || strLabel.length() == 0)
                {
                    throw new IllegalArgumentException("Custom browser node"
                        + " must specify label!");
                }
                // The handler class is optional and may be passed as null.
                String strHandlerClass = node.getChildValue("handlerclass");
                tree.registerTopLevelNode(strCompId, strStartPage, strIcon,
                    strLabel, strHandlerClass);
            }

            // Repository-level nodes are read only when the "nodes" element exists.
            readDocbaseLevelConfig();
        }
    }

    /**
     * With a given repository that differs from the current one, it switches the current
     * repository, reads the configuration and restores the original. A null argument or no current
     * repository reads against whatever is current.
     */
    public void readDocbaseLevelConfig(String strDocbase)
    {
        String strCurrentDocbase = SessionManagerHttpBinding.getCurrentDocbase();

        if (strDocbase != null && strCurrentDocbase != null
         && !strCurrentDocbase.equals(strDocbase))
        {
            // Locks are always taken as HTTP session first, then session manager; keeping that
            // order avoids deadlock with other code that locks both.
            synchronized (getPageContext().getSession())
            {
                synchronized (SessionManagerHttpBinding.getSessionManager())
                {
                    try
                    {
                        SessionManagerHttpBinding.setCurrentDocbase(strDocbase);
                        readDocbaseLevelConfig();
                    }
                    finally
                    {
                        // The finally block restores the original repository even when
                        // configuration reading throws on a missing icon or label.
                        SessionManagerHttpBinding.setCurrentDocbase(strCurrentDocbase);
                    }
                }
            }
        }
        else
        {
            readDocbaseLevelConfig();
        }
    }

    private void readDocbaseLevelConfig()
    {
        WebTopBrowserTree tree =
            (WebTopBrowserTree) getControl("docbrowser");
        // The lookup uses the session context, so the result follows whatever current repository
        // the callers set.
        IConfigElement allNodes = ConfigService.getConfigLookup().lookupElement("component[id=" + 
            getComponentId() + "].nodes", Context.getSessionContext());

        if (allNodes != null)
        {
            IConfigElement docbaseNodes =
                allNodes.getChildElement("docbasenodes");

            if (docbaseNodes != null)
            {
                Iterator iterNodes = docbaseNodes.
                    getChildElements("node");

                while (iterNodes.hasNext())
                {
                    IConfigElement node = (IConfigElement) iterNodes.next();
                    String strCompId  = node.getAttributeValue("componentid");

                    if (strCompId == null || strCompId.length() == 0)
                    {
                        throw new IllegalArgumentException("Custom browser node"
                            + " must specify component id!");
                    }

                    // The id is added before the icon and label checks, so it stays in the set
                    // even if a later check throws.
                    m_nodeSet.add(strCompId);

                    String strStartPage = node.getChildValue("startpage");

                    if (strStartPage == null || strStartPage.length() == 0
                     || strStartPage.equals("start"))
                    {
                        strStartPage = null;
                    }

                    String strIcon = node.getChildValue("icon");

                    // Only the cabinets node may omit its icon, and it also gets a default handler
                    // class below.
                    if ((strIcon == null || strIcon.length() == 0)
                     && !strCompId.equalsIgnoreCase(CABINETS_NODE))
                    {
                        throw new IllegalArgumentException("Custom browser node"
                            + " must specify icon!");
                    }

                    String strLabel = node.getChildValue("label");

                    if (strLabel == null || strLabel.length() == 0)
                    {
                        throw new IllegalArgumentException("Custom browser node"
                            + " must specify label!");
                    }

                    String strHandlerClass = node.getChildValue("handlerclass");

                    if (strCompId.equalsIgnoreCase(CABINETS_NODE)
                    && (strHandlerClass == null || strHandlerClass.length() == 0))
                    {
                        //Default handler class for the cabinets node.
                        strHandlerClass = CABINETS_NODE_CLASS;
                    }

                    tree.registerDocbaseLevelNode(strCompId, strStartPage,
                        strIcon, strLabel, strHandlerClass);
                }
            }
        }
    }

    /**
     * Resolves the entry node in order: argument, configured preference, then "cabinets". An id
     * starting with '/' is kept as a folder path. Otherwise its text before the first dot must be
     * a registered repository-level component; for example "homecabinet.X" checks "homecabinet".
     * The chosen id is also stored as the entry point in view.
     */
    protected String getEntryNodeId(WebTopBrowserTree tree,
                                    ArgumentList args)
    {
        String strEntryNodeId = args.get("entryNode");

        if (strEntryNodeId == null || strEntryNodeId.length() == 0)
        {
            strEntryNodeId = lookupString(PREF_ENTRY_NODE);
        }

        if (strEntryNodeId == null || strEntryNodeId.length() == 0)
        {
            strEntryNodeId = CABINETS_NODE;
        }
        else
        {
            //Fall back to the cabinets node when the preferred
            //component is not registered.

            char cFirstChar = strEntryNodeId.charAt(0);

            if (cFirstChar != '/')
            {
                String strCompID = strEntryNodeId;

                int iDotIndex = strCompID.indexOf('.');

                if (iDotIndex != -1)
                    strCompID = strCompID.substring(0, iDotIndex);

                if (!m_nodeSet.contains(strCompID))
                    strEntryNodeId = CABINETS_NODE;
            }
        }

        AppSessionContext.setEntryPointInView(strEntryNodeId);

        return strEntryNodeId;
    }

	/**
	 * Builds a full tree id for the entry node from the session's saved application location.
	 * There are three cases: a home-cabinet entry matching a saved home-cabinet location, any
	 * other component (its root only), and cabinets or folder-path entries (repository root plus
	 * saved folder ids).
	 */
	protected String getSelectedNodeId(String strEntryNodeId,
                                     WebTopBrowserTree tree,
                                     ArgumentList args)
    {
        String strSelectedNodeId = null;
        ApplicationLocation location = AppSessionContext.get(
            getPageContext().getSession()).getAppLocation();

        if (!strEntryNodeId.equals(CABINETS_NODE)
         && strEntryNodeId.charAt(0) != '/')
        {
            if (strEntryNodeId.startsWith("homecabinet")
             && location.getComponentId() != null
             && location.getComponentId().startsWith("homecabinet"))
            {
                // folderPath is removed in this branch and the cabinets branch, but not in the
                // plain component branch.
                args.remove("folderPath");
                String strCompID = null;
                int idx = strEntryNodeId.indexOf('.');

                if (idx == -1) //In case of user does not specify a folder id.
                    strCompID = strEntryNodeId;
                else
                    strCompID = strEntryNodeId.substring(0, idx);

                StringBuffer id = new StringBuffer(128);
                tree.buildComponentRootId(getCurrentDocbase(), strCompID, id);

                String strPath = location.getComponentPath();

                if (strPath != null && strPath.length() != 0)
                {
                    id.append('.');

                    String strHomeCabinet =
                        HomeCabinetService.getHomeCabinetPath();
                    // Returns dot-joined 16-character object ids for the full path, one per
                    // folder.
                    String strIds = com.documentum.web.formext.docbase.FolderUtil.getFolderIdsFromPath(
                        strHomeCabinet + strPath);

                    // Each pass drops one id plus its dot (17 characters) per level of the home
                    // cabinet path, leaving only ids below it; for a depth of 1, "H.A.B" becomes
                    // "A.B".
                    for (int i = 0; i < com.documentum.web.formext.docbase.FolderUtil.getPathDepth(strHomeCabinet); i++)
                    {
                        // An id string of 16 characters or fewer is left whole.
                        if (strIds.length() > 16)
                            strIds = strIds.substring(17);
                    }

                    id.append(strIds);
                }

                strSelectedNodeId = id.toString();
            }
            else
            {
                StringBuffer id = new StringBuffer(128);
                tree.buildComponentRootId(getCurrentDocbase(), strEntryNodeId, id);
                strSelectedNodeId = id.toString();
            }
        }
        else
        {
            //Override webtop location preference.

            args.remove("folderPath");

            StringBuffer id = new StringBuffer(128);
            // Covers "cabinets" and '/' folder-path entries; with no saved folder path the
            // selection is the repository root alone.
            tree.buildDocbaseRootId(getCurrentDocbase(), id);

            String strPath = location.getFolderPath();

            if (strPath != null && strPath.length() != 0)
            {
                id.append('.');
                id.append(com.documentum.web.formext.docbase.FolderUtil.getFolderIdsFromPath(strPath));
            }
            strSelectedNodeId = id.toString();
        }

        return strSelectedNodeId;
    }

    protected void fireNodeSelectedClientEvent(String strNodeId)
    {
        ArgumentList clientArgs = new ArgumentList();
        clientArgs.add("id", strNodeId);
        setClientEvent("onNodeSelected", clientArgs);
        // Tells onRender that this request already sent a selection event.
        m_bSetFireNodeSelectedClientEvent = true;
    }

    private String m_strPreferenceEntryNode  = null;
    private String m_strLoginDocbase         = null;
    /**
     * Holds the component ids of repository-level nodes for getEntryNodeId; with capacity 7 and
     * load factor 1.0 it first grows after the seventh id. Nothing shown here clears it, so ids
     * from every repository read remain.
     */
    private Set m_nodeSet                    = new HashSet(7, 1.0f);
    private boolean m_bSetFireNodeSelectedClientEvent = false;
    
    private static final String CABINETS_NODE_CLASS =
        "com.vellevex.common.dxi.tree.DocbaseFolderTreeNode";
    /**
     * First segment of the tree ids that onclickTree builds and onRender parses.
     */
    public static final String  ID_DCTM_ROOT              = "_ROOT";
    public static final String  TREE_CONTROL              = "docbrowser";
    /**
     * Configuration path read through lookupString for the default entry node.
     */
    public static final String  PREF_ENTRY_NODE           = "nodes.docbasenodes.entrynode";
    public static final String  PREF_ENTRY_NODE_DEFAULT   = "cabinets";
    public static final String  ARG_ENTRY_NODE            = "entryNode";
    public static final String  CABINETS_NODE = "cabinets";
    public static final String  WORKAREALINKPANEL_CONTROL = "workarealinkpanel";
    
    String m_SelectedObjId;
}
