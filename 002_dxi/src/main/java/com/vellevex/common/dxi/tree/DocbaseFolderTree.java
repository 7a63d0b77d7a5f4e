/*
 * Builds a tree of repository folders for a web form, rooted at the current docbase or at a
 * configured folder path. onInit first sets up the shared icon paths, then creates the root node,
 * either by a DQL lookup of the folder path or as a plain docbase node, and optionally expands it.
 * Selection is tracked as the tree value: setValue, updateStateFromRequest and onCollapse keep the
 * previously and currently selected nodes' open-folder state in step with it. Icons are chosen by
 * repository type, walking up supertypes, with a depth-based fallback.
 */
package com.vellevex.common.dxi.tree;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.common.DfException;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.common.BrandingService;
import com.documentum.web.common.LocaleService;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.formext.session.SessionManagerHttpBinding;

import java.util.ResourceBundle;

public class DocbaseFolderTree extends Tree
{


	  /**
	   * Icons are shown and child nodes are not cached between requests.
	   */
	  public DocbaseFolderTree()
	  {
	    setShowIcons(true);
	    setCacheChildren(false);
	  }

	  /**
	   * setupIcons must run before any node is created, because the docbase root node takes
	   * m_strIconDocbase.
	   */
	  public void onInit(ArgumentList arg)
	  {
	    super.onInit(arg);
	    setupIcons();
	    int nOriginalDepth = 0;
	    String strRootPath = getRootPath();
	    DocbaseFolderTreeNode node = null;

	    String strDocbase = SessionManagerHttpBinding.getCurrentDocbase();


	    // A trailing slash is stripped so the DQL path match and the depth count see "/Cab/Sub"
	    // rather than "/Cab/Sub/".
	    if(strRootPath != null && strRootPath.length() != 0){
	        if(strRootPath.charAt(strRootPath.length() - 1) == '/')
	        	strRootPath = strRootPath.substring(0, strRootPath.length() - 1);
	        node = createRootNodeFromPath(strRootPath, strDocbase);
	        nOriginalDepth = getDepthOfPath(strRootPath);
	    } else {
	        node = createRootDocbaseNode("/" + strDocbase, m_strIconDocbase, strDocbase, "docbase", strDocbase);
	    }
	    m_nOriginalRootDepth = nOriginalDepth;
	    if(m_strSelectedId != null)
			setSelectedId(m_strSelectedId);

		// The root's data is loaded before the optional expansion below.
		node.getData();
	    if(m_bExpandRoot)
	        node.expandNode();
	  }

	  public String getRootPath(){
	    return m_strRootPath;
	  }

	  public void setRootPath(String strRootPath){
	    m_strRootPath = strRootPath;
	  }

	  public int getOriginalRootDepth(){
	    return m_nOriginalRootDepth;
	  }

	  /**
	   * If the selected node can no longer be found, or the stored old value no longer matches it,
	   * the old value is refreshed so a later request does not report a stale change.
	   */
	  public void onCollapse(Tree tree, ArgumentList arg)
	  {
	    super.onCollapse(tree, arg);
	    TreeNode node = tree.getNodeWithId(getValue());
	    if(node == null || !getOldValue().equals(node.getUniqueId()))
	        ((DocbaseFolderTree)tree).updateOldValue();
	  }

	  public DocbaseFolderTreeNode createRootDocbaseNode(String strId, String strIcon, String strLabel, String strType, String strDocbase)
	  {
	    DocbaseFolderTreeNode node = createDocbaseNode(strId, strIcon, strLabel, strType, strDocbase, null);
	    node.setDocbaseName(strDocbase);
	    m_rootNode = node;
	    return node;
	  }

	  /**
	   * The first node created while nothing is selected becomes the selection, except a root node
	   * when the root is hidden. updateOldValue makes old and current value equal, so this initial
	   * choice is not treated as a change.
	   */
	  public DocbaseFolderTreeNode createDocbaseNode(String strId, String strIcon, String strLabel, String strType, String strDocbase, TreeNode parent)
	  {
	    DocbaseFolderTreeNode node = new DocbaseFolderTreeNode(this, strId, strIcon, strLabel, strType, strDocbase, parent);
	    if((showRoot() || parent != null) && getValue() == null)
	    {
	        setValue(node.getUniqueId());
	        updateOldValue();
	        node.openFolder();
	    }
	    return node;
	  }

	  /**
	   * Selecting a real node closes the folder icon of the previous selection and opens that of
	   * the new one.
	   */
	  public void setValue(String strValue)
	  {
	    // A "show more" pseudo node reveals the hidden children of the node it belongs to
	    if(strValue.endsWith("SHOW_MORE_ITEMS_NODE_ID")){
	        // Strips the marker plus the one separator character before it, leaving the owning
	        // node's id. Clearing its hidden count and reloading its data lists all of its
	        // children.
	        strValue = strValue.substring(0, strValue.length() - "SHOW_MORE_ITEMS_NODE_ID".length() - 1);
	        DocbaseFolderTreeNode node = (DocbaseFolderTreeNode)getNodeWithId(strValue);
	        if(node != null)
	        {
	            node.setHiddenChildrenCount(0);
	            node.getData();
	        }
	    } else
	    {
	        String prevId = getValue();
	        super.setValue(strValue);
	        String curId = getValue();

	        if(prevId != null)
	        {
	            DocbaseFolderTreeNode oldNode = (DocbaseFolderTreeNode)getNodeWithId(prevId);
	            if(oldNode != null)
	                oldNode.closeFolder();
	        }

	        if(curId != null)
	        {
	            DocbaseFolderTreeNode curNode = (DocbaseFolderTreeNode)getNodeWithId(curId);
	            if(curNode != null)
	                curNode.openFolder();
	        }

	    }
	  }

	  public void setExpandRoot(boolean bExpand)
	  {
	    m_bExpandRoot = bExpand;
	  }

	  /**
	   * The casts assume every node is a DocbaseFolderTreeNode, and the newly selected id must
	   * resolve to a node.
	   */
	  public void updateStateFromRequest()
	  {
	    super.updateStateFromRequest();
	    if(!hasChanged())           return;
	    TreeNode oldNode = getNodeWithId(getOldValue());
	    if(oldNode != null){
	        ((DocbaseFolderTreeNode)oldNode).closeFolder();
	    }
	    ((DocbaseFolderTreeNode)getNodeWithId(getValue())).openFolder();
	  }


	  public String getIconFolder(){return "icons/type/";}

	  /**
	   * A depth of 2 or more gives the folder icon, 1 gives the cabinet icon, and 0 or less gives
	   * the docbase icon. For example, "/Cab/Sub" has depth 2, so it gets the folder icon.
	   */
	  public String getIconForDepth(int nDepth)
	  {
	    String strResult = null;
	    if(nDepth >= 2)
	        strResult = m_strIconFolder;
	    else
	    if(nDepth == 1)
	        strResult = m_strIconCabinet;
	    else
	        strResult = m_strIconDocbase;
	    return strResult;
	  }

	  /**
	   * For a subtype of dm_folder with no themed icon, its supertypes are tried in turn until one
	   * resolves. If the type is empty, or a DfException occurs, the depth-based icon is returned
	   * instead. The session is always released in the finally block.
	   */
	  public String getIconForDepth(int nDepth, String strDocbaseType)
	  {
	    String strImage = null;
	    IDfSessionManager sessionManager = SessionManagerHttpBinding.getSessionManager();
	    IDfSession dfSession = null;
	    try{
	        dfSession = sessionManager.getSession(SessionManagerHttpBinding.getCurrentDocbase());
	        // Walk up the type hierarchy until a type with its own icon is found
	        while(strImage == null  && (strDocbaseType != null && strDocbaseType.length() > 0)) {
	            strImage = BrandingService.getThemeResolver().getResourcePath("icons/type/t_" + strDocbaseType + "_16.gif", getForm().getPageContext(), false);
	            if(strImage == null){
	            	strDocbaseType = dfSession.getType(strDocbaseType).getSuperName();
	            }
	        }
	    }
	    catch(DfException e) { }
	    finally{
	        if(dfSession != null)
	            sessionManager.release(dfSession);
	    }
	    if(strImage == null)
	        strImage = getIconForDepth(nDepth);
	    return strImage;
	  }

	  /**
	   * The node id takes the form "/" + docbase + "." + object id. Single quotes in the path are
	   * doubled so it stays a single DQL string literal. Only the first matching row is used, and
	   * no match throws WrapperRuntimeException.
	   */
	  private DocbaseFolderTreeNode createRootNodeFromPath(String strPath, String strDocbase)
	  {
	    DocbaseFolderTreeNode node = null;
	    IDfSessionManager sessionManager = SessionManagerHttpBinding.getSessionManager();
	    IDfSession dfSession = null;
	    IDfCollection coll = null;
	    try{
	        dfSession = sessionManager.getSession(SessionManagerHttpBinding.getCurrentDocbase());
	        StringBuffer bufDql = new StringBuffer(256);
	        bufDql.append("select r_object_id,object_name,r_object_type ");
	        bufDql.append("from dm_folder where any r_folder_path = '");
	        bufDql.append(strPath.replace("'", "''"));
	        bufDql.append("'");
	        IDfQuery query = new DfQuery();
	        query.setDQL(bufDql.toString());
	        coll = query.execute(dfSession, IDfQuery.DF_READ_QUERY);
	        if(!coll.next())
	            throw new WrapperRuntimeException("Cannot find docbase folder with path " + strPath);
	        String strId = coll.getString("r_object_id");
	        String strName = coll.getString("object_name");
	        String strType = coll.getString("r_object_type");
	        String strIcon = getIconForDepth(getDepthOfPath(strPath), strType);
	        node = createRootDocbaseNode("/" + strDocbase + "." + strId, strIcon, strName, strType, strDocbase);
	    }catch(DfException dfe){
	        throw new WrapperRuntimeException("Failed to read node", dfe);
	    }finally{
	        // The nested finally releases the session even when closing the collection fails.
	        try{
	            if(coll != null)
	                coll.close();
	        }catch(DfException dfe){
	            throw new WrapperRuntimeException("Failed to get folder", dfe);
	        } finally{
	            if(dfSession != null)
	                sessionManager.release(dfSession);
	        }
	    }
	    return node;
	  }

	  /**
	   * Counts slashes, skipping the last character, so a trailing slash is ignored. For example,
	   * "/Cab" gives 1 and "/Cab/Sub" gives 2.
	   */
	  private int getDepthOfPath(String strPath){
	    int nDepth = 0;
	    for(int nCount = 0; nCount < strPath.length() - 1; nCount++)
	        if(strPath.charAt(nCount) == '/')
	            nDepth++;

	    return nDepth;
	  }

	  /**
	   * The icon paths are static, so every tree instance shares the values written here, built
	   * from getIconFolder().
	   */
	  private void setupIcons()
	  {
	    String strImageBase = getIconFolder();
	    m_strIconDocbase = strImageBase + "t_docbase_16.gif";
	    m_strIconCabinet = strImageBase + "t_dm_cabinet_16.gif";
	    m_strIconCabinetOpen = strImageBase + "t_dm_cabinet_open_16.gif";
	    m_strIconFolder = strImageBase + "t_dm_folder_16.gif";
	    m_strIconFolderOpen = strImageBase + "t_dm_folder_open_16.gif";
	  }

	  /**
	   * The value is read lazily from the Environment bundle once per class, with 0 meaning not
	   * yet loaded. A missing key makes parseInt(null) throw NumberFormatException. That case, an
	   * unparsable value, or a value of zero or less all become Integer.MAX_VALUE, so the
	   * threshold never triggers.
	   */
	  public static int getFolderShowMoreThreshold(){
	    if(m_folderShowMoreThreshold == 0){
	        synchronized(DocbaseFolderTree.class){
	            if(m_folderShowMoreThreshold == 0){
	                ResourceBundle bundle = ResourceBundle.getBundle("com.documentum.web.formext.Environment", LocaleService.getLocale());
	                if(bundle == null)
	                    throw new WrapperRuntimeException("DocbaseFolderTree: Cannot locate com.documentum.web.formext.Environment.properties");
	                String strShowMoreThreshold = bundle.containsKey("DocbaseFolderTreeShowMoreThreshold") ? bundle.getString("DocbaseFolderTreeShowMoreThreshold") : null;
	                try{
	                    m_folderShowMoreThreshold = Integer.parseInt(strShowMoreThreshold);
	                }
	                catch(NumberFormatException ne) { }
	                if(m_folderShowMoreThreshold <= 0)
	                    m_folderShowMoreThreshold = Integer.MAX_VALUE;
	            }
	        }
	    }
	    return m_folderShowMoreThreshold;
	  }

	 

	

	  /**
	   * Slash depth of the configured root path, or 0 when the tree is rooted at the docbase.
	   */
	  protected int m_nOriginalRootDepth = 0;
	  private String m_strRootPath = null;
	  private static final String SUB_ICONFOLDER = "icons/type/";
	  protected static final String DBTREENODE = "DBTN";
	  protected static final String DBTREEITEM = "DBIT";
	  private static final String TYPE_ICON_PATH = "icons/type/";
	  private static final String ICON_DOCBASE = "t_docbase_16.gif";
	  private static final String ICON_CABINET = "t_dm_cabinet_16.gif";
	  private static final String ICON_CABINET_OPEN = "t_dm_cabinet_open_16.gif";
	  private static final String ICON_FOLDER = "t_dm_folder_16.gif";
	  private static final String ICON_FOLDER_OPEN = "t_dm_folder_open_16.gif";
	  public static String m_strIconDocbase = null;
	  public static String m_strIconCabinet = null;
	  public static String m_strIconCabinetOpen = null;
	  public static String m_strIconFolder = null;
	  public static String m_strIconFolderOpen = null;
	  private boolean m_bExpandRoot = true;
	  /**
	   * Shared across all instances. A value of 0 means the threshold has not been loaded yet.
	   */
	  private static int m_folderShowMoreThreshold = 0;
	 
}
