/*
 * Loads the children of a repository node in a browser tree. getData first checks whether a
 * session can be opened for the node's repository. If it can, addDocbaseNodes builds child nodes
 * from the tree's repository-level node wrappers; if not, the container tree is asked to request
 * authentication. Existing children are merged with the configured ones rather than rebuilt.
 */
package com.vellevex.common.dxi.tree;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.web.formext.session.SessionManagerHttpBinding;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * A specialized version of a TreeNode class used for a tree class for WebTop.
 *  
 *
 */
public final class DocbaseNavigationNode extends BrowserNavigationNode
{

    private WebTopBrowserTree m_tree;

    public DocbaseNavigationNode( WebTopBrowserTree tree, String strId, String strIcon,
            String strLabel, String strDocbase, TreeNode parent)
    {
        super( tree, strId, strIcon, strLabel, strDocbase, parent );
        m_tree = tree;
    }

    /**
     * Always true, so the expand control shows before any session has been tried.
     */
    public boolean mayHaveChildren() { return true; }

    /**
     * Return all the child nodes for this docbase node, which are the
     * docbase level nodes of the configuration. Requests authentication
     * if no session can be obtained.
     */
    public void getData()
    {
        String strDocbase = getDocbaseName();
        IDfSessionManager sessionManager = SessionManagerHttpBinding.getSessionManager();
        // This stays true unless getSession returns without throwing, so any exception is treated
        // as needing a login.
        boolean bNeedLogin = true;
        IDfSession dfSession = null;
        try
        {
            dfSession = sessionManager.getSession( strDocbase );
            bNeedLogin = false;
        }
        catch ( Exception ex )
        {
        }            
        finally
        {
            // The session only serves as a probe and is released at once.
            if ( dfSession != null )
                sessionManager.release( dfSession );   
        }
        
        if ( !bNeedLogin )
            addDocbaseNodes( strDocbase );
        else
        {
            BrowserTree browserTree = (BrowserTree) m_tree.getContainer();
            browserTree.requestDocbaseAuthentication(strDocbase);
        }
    }

    private void addDocbaseNodes( String strDocbase )
    {
        int childrenCnt = getChildrenCount();
        Hashtable childNodesHash = null;

        // Existing children are indexed by ID so that a refresh keeps them instead of adding
        // duplicates.
        if ( childrenCnt > 0 )
        {
            childNodesHash = new Hashtable(childrenCnt);
            Iterator childNodes = getChildren();
            while( childNodes.hasNext())
            {
                TreeNode childTreeNode = (TreeNode)childNodes.next();
                childNodesHash.put( childTreeNode.getId(),  childTreeNode );
            }
        }

        Iterator itrNodes = m_tree.getDocbaseLevelNodes(strDocbase);

        // When the lookup returns null, the container reads the repository-level configuration and
        // the lookup is repeated.
        if ( itrNodes == null )
        {
            BrowserTree browserTree = (BrowserTree) m_tree.getContainer();
            browserTree.readDocbaseLevelConfig(strDocbase);
            itrNodes = m_tree.getDocbaseLevelNodes(strDocbase);
        }

        while ( itrNodes.hasNext() )
        {
            WebTopBrowserTree.NodeWrapper wrapper = (WebTopBrowserTree.NodeWrapper)itrNodes.next();
            try {
                TreeNode node = wrapper.createBrowserNode( strDocbase );
                // A configured node that is already present is taken out of the map and not added
                // again. The map therefore ends up holding only stale children: with existing
                // {A,B} and configured {B,C}, C is added and A is left for removal.
                if ( childNodesHash != null && childNodesHash.containsKey(node.getId()) )
                    childNodesHash.remove(node.getId());
                else
                    addChild( node );
            }
            catch ( Throwable t )
            {
                // Nodes that cannot be created are skipped.
            }
        }

        // Remove the old children that are no longer configured.
        if ( childNodesHash != null )
        {
            // The removals change the node's child list, not the hashtable being enumerated.
            Enumeration enumNodes = childNodesHash.keys();
            while( enumNodes.hasMoreElements())
            {
                String nodeKey = (String) enumNodes.nextElement();
                removeChild((TreeNode)childNodesHash.get( nodeKey ));
            }
        }

    }
}
