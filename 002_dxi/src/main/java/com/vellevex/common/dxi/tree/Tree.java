package com.vellevex.common.dxi.tree;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.web.common.ArgumentList;
import com.vellevex.common.dxi.util.Util;
import com.documentum.web.form.control.StringInputControl;
import com.documentum.web.formext.session.SessionManagerHttpBinding;
import com.vellevex.common.dxi.util.DXIDebug;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.ServletRequest;

public class Tree extends StringInputControl
{
    public Tree()
    {
        // Expand and collapse have handlers here. The onclick event is only listed in
        // getEventNames.
        setEventHandler(EVENT_ONCOLLAPSE, "onCollapse", this);
        setEventHandler(EVENT_ONEXPAND, "onExpand", this);
    }

    /**
     * Returns the event names of this control, including the tree events.
     */
    public String[] getEventNames()
    {
        return Util.concatarray(super.getEventNames(), s_strEventNames);
    }


    public void updateStateFromRequest()
    {
        // Extract control's value from inherited parameter.
        super.updateStateFromRequest();

        // Request parameters are read only once the control sits in a container. Before that, only
        // the inherited value is updated.
        if (getContainer() != null)
        {
            // Extract control's state from the request
            String strValue = getValue();
            ServletRequest request = getPageContext().getRequest();
            String strHiddenSelValue = request.getParameter(getElementName(PROPERTY_HIDDEN_SEL));
            String strHiddenFocusValue = request.getParameter(getElementName(PROPERTY_HIDDEN_FOCUS));

            if (strHiddenSelValue != null && strHiddenSelValue.length() > 0)
            {
                // setValue runs only when the posted selection differs, which avoids a node lookup
                // when nothing changed. An empty selection, like an empty focus, keeps the value.
                if (!strHiddenSelValue.equals(strValue))
                {
                    setValue(strHiddenSelValue);
                }
            }

            // An empty focus or offset parameter keeps the previous value. Offsets stay unparsed
            // strings and default to "0".
            if (strHiddenFocusValue != null && strHiddenFocusValue.length() > 0)
            {
                setFocusNode(strHiddenFocusValue);
            }

            String strHiddenXValue = request.getParameter(getElementName(PROPERTY_HIDDEN_X_I));
            String strHiddenYValue = request.getParameter(getElementName(PROPERTY_HIDDEN_Y_I));

            if(strHiddenXValue != null && strHiddenXValue.length() > 0)
            {
                setXIOffset(strHiddenXValue);
            }

            if(strHiddenYValue != null && strHiddenYValue.length() > 0)
            {
                setYIOffset(strHiddenYValue);
            }
        }
    }

    public void onExit()
    {
       // Drop the reference to the node hierarchy on exit
       super.onExit();
       m_rootNode = null;
    }

    /**
     * Returns null when the object is missing or any DfException occurs. The session is released
     * in every case.
     */
    private String getChronicleId(String objId)
    {
        IDfSessionManager sessionManager = SessionManagerHttpBinding.getSessionManager();
        IDfSession dfSession = null;
        try
        {
            dfSession = sessionManager.getSession(SessionManagerHttpBinding.getCurrentDocbase());
            // The node id is used directly as a repository object id.
            IDfSysObject obj = (IDfSysObject)dfSession.getObject(new DfId(objId));
            if(obj == null)
            {
                return null;
            }
            return obj.getChronicleId().getId();
        }
        catch(DfException e)
        {
            return null;
        }
        finally
        {
            if ( dfSession != null )
            {
                sessionManager.release( dfSession );
            }
        }
    }

    private TreeNode getCabinetsNode()
    {
        // The first visible node labelled "Cabinets", in any letter case, is cached once found. If
        // no such node exists, the search runs again on every call.
        if(m_cabinetsNode == null)
        {
            ArrayList allChild = new ArrayList();
            m_rootNode.getAllVisibleChildren(allChild);
            TreeNode node;
            for(int idx = 0; idx<allChild.size(); idx++)
            {
                node = (TreeNode)allChild.get(idx);
                if(node.getLabel().equalsIgnoreCase("Cabinets"))
                {
                    m_cabinetsNode = node;
                    break;
                }
            }
        }
        return m_cabinetsNode;
    }

    private ArrayList getExpandedCabinetNodes()
    {
        ArrayList expandedCabinetNodes = new ArrayList();
        Iterator iter;
        TreeNode cabinetsNode = getCabinetsNode();
        if(cabinetsNode != null)
        {
            iter = cabinetsNode.getChildren();
            while(iter.hasNext())
            {
                TreeNode child = (TreeNode)iter.next();
                int nNodeState = child.getNodeState();
                if(nNodeState == TreeNode.STATE_EXPANDED ||
                   nNodeState == TreeNode.STATE_NO_CHILDREN)
                    expandedCabinetNodes.add(child);
            }
            return expandedCabinetNodes;
        }
        // Empty when no Cabinets node is found, so a refresh then does nothing.
        return expandedCabinetNodes;
    }

    public TreeExpandCollapseData onCollapseEx2(Tree tree, TreeNode node)
    {
        // (1) Get all expanded Ids to be able further
        // to expand tree structure on the same
        // level as it was before collapse
        HashSet expandedNodeIdsSet = getExpandedNodeIdsSet(node);

        // (2) Collapse focused node
        node.collapseNode(tree.cacheChildren());

        // (3) Save results to Storage type
        TreeExpandCollapseData data = new TreeExpandCollapseData();
        data.m_ExpandedRootNode = node;
        data.m_ExpandedNodeIdsSet = expandedNodeIdsSet;

        return data;
    }

    public void onRefresh(Tree tree, ArgumentList arg)
    {
        if(tree == null || arg == null)
            return;
        // (0) Get expanded Cabinets subtree nodes
        ArrayList expandedCabinetNodes = getExpandedCabinetNodes();
        // The list is built before any collapse, so collapsing and re-expanding cabinets does not
        // change which ones are visited.
        int cnt = expandedCabinetNodes.size();

        for(int idx = 0; idx<cnt; idx++)
        {
          try
          {
            TreeNode cabinetNode = (TreeNode)expandedCabinetNodes.get(idx);

            // (1) Collapse and Save current 'state' of the expaned cabinets
            TreeExpandCollapseData data = onCollapseEx2(tree, cabinetNode);

            // (2) Expand previous expanded cabinet 'state'
            onExpandEx(tree, arg, data);
          }
          catch(Exception ex)
          { System.out.println(ex.getMessage());}
        }
    }

    public void nodeState(TreeNode node)
    {
      if(DXIDebug._DEBUG)
      {
         int nodeState = node.getNodeState();
         String label = node.getLabel();

         // Debug output only. States outside 0 to 3 print nothing.
         switch(nodeState)
         {
            case TreeNode.STATE_COLLAPSEDNODATA:
                 System.out.println(label + "-- collaplsed-nodata --");
                 break;
            case TreeNode.STATE_COLLAPSEDWITHDATA:
                 System.out.println(label + "-- collaplsed-withdata --");
                 break;
            case TreeNode.STATE_EXPANDED:
                 System.out.println(label + "-- expanded --");
                 break;
            case TreeNode.STATE_NO_CHILDREN:
                 System.out.println(label + "-- no-children --");
                 break;
         }
      }
    }

    public HashSet getExpandedNodeIdsSet(TreeNode node)
    {
        HashSet retSet = new HashSet();
        retrieveExpandedNodeIds(node, retSet);
        return retSet;
    }

    // we have to retrieve only expanded nodes
    // Collapsed nodes do not need to be reloaded !
    public void retrieveExpandedNodeIds(TreeNode node, HashSet retSet)
    {
        if(node == null)
        return;

        ArrayList children = new ArrayList();
        String chronicleId;

        node.getAllChildren(children);
        for(int i=0; i< children.size(); i++)
        {
          TreeNode child = (TreeNode)children.get(i);

          if(child.getNodeState() == TreeNode.STATE_EXPANDED)
          {
            // The collected ids are repository chronicle ids, not tree node ids, so nodes that are
            // later rebuilt can still be matched. Each expanded node costs one repository lookup.
            // Nodes whose lookup fails are left out of the set.
            chronicleId = getChronicleId(child.getId());
            if(chronicleId != null)
              retSet.add(chronicleId);
          }
          // proceed with recursive call
          retrieveExpandedNodeIds(child, retSet);
        }
    }

    // Walks up from the node while nodes are selectable and returns the topmost one
    private TreeNode getTopLevelSelectableNode(TreeNode node)
    {
        TreeNode currNode = node;
        TreeNode topLevelSelectableNode = node;

        // Stops at the first non-selectable node or at the top. If the given node is not
        // selectable, it is returned as is. A null node gives null.
        while(currNode != null && currNode.isSelectable())
        {
              topLevelSelectableNode = currNode;
              currNode = currNode.getParent();

        }
        return topLevelSelectableNode;
    }

    public TreeExpandCollapseData onCollapseEx(Tree tree, ArgumentList arg)
    {
        // (0) Get focused node
        TreeNode node = tree.getNodeWithId(tree.getFocusNode());

        // The collapse applies to the topmost selectable ancestor of the focused node, not to the
        // node itself.
        TreeNode topLevelSelectableNode = getTopLevelSelectableNode(node);

        // (1) Get all expanded Ids to be able further
        // to expand tree structure on the same
        // level as it was before collapse
        HashSet expandedNodeIdsSet = getExpandedNodeIdsSet(topLevelSelectableNode);

        // (2) Collapse focused node
        topLevelSelectableNode.collapseNode(tree.cacheChildren());

        // (3) Save results to Storage type
        TreeExpandCollapseData data = new TreeExpandCollapseData();
        data.m_ExpandedRootNode = topLevelSelectableNode;
        data.m_ExpandedNodeIdsSet = expandedNodeIdsSet;

        return data;
    }

    // onExpandEx expects the data returned by a previous collapse call

    public void onExpandEx(Tree tree, ArgumentList arg, TreeExpandCollapseData data)
    {
        int nNodeState;
        // (0) Get node to expand
        TreeNode node = data.m_ExpandedRootNode;
        // data must come from a collapse call. A null m_ExpandedRootNode fails here.
        nNodeState = node.getNodeState();
        if (nNodeState == TreeNode.STATE_COLLAPSEDNODATA)
            node.getData();

        // (1) Expand node
        node.expandNode();

        // (2)Set expanded nodes state the same
        // as it was before performing the Collapse action
        setExpandedNodesState(node, data.m_ExpandedNodeIdsSet);
    }

    public void setExpandedNodesState(TreeNode node, HashSet expandedNodeIdsSet)
    {
        if(node == null)
          return;

        ArrayList children = new ArrayList();

        node.getAllChildren(children);
        for(int i=0; i< children.size(); i++)
        {
          TreeNode child = (TreeNode)children.get(i);
          // getChronicleId returns null on failure, and the collect step never adds null, so such
          // children are never matched and are left as they are.
          String chronicleId = getChronicleId(child.getId());
          if(expandedNodeIdsSet.contains(chronicleId))
          {
             // (0) Expand node
             int nNodeState;
             nNodeState = child.getNodeState();
             if (nNodeState == TreeNode.STATE_COLLAPSEDNODATA)
                 child.getData();
             child.expandNode();

             // (1) Try to expand recursively node child's children
             setExpandedNodesState(child, expandedNodeIdsSet);
          }
        }
    }

    public void onCollapse(Tree tree, ArgumentList arg)
    {
        // (0) Get focused node
        TreeNode node = tree.getNodeWithId(tree.getFocusNode());
        if (node == null)
            return;

        // (1) Collapse focus node
        node.collapseNode(tree.cacheChildren());
    }

    public void onExpand(Tree tree, ArgumentList arg)
    {
        int nNodeState;
        // (0) Get focused node
        TreeNode node = tree.getNodeWithId(tree.getFocusNode());
        if (node == null)
            return;
        nNodeState = node.getNodeState();
        if (nNodeState == TreeNode.STATE_COLLAPSEDNODATA)
                node.getData();

        // (1) Expand focused node
        node.expandNode();
    }

    // Add a new tree node as the root node to be displayed.  This method must be called before the tree will be
    //  displayed.
    public TreeNode createRootNode(String strId, String strIcon, String strLabel)
      { TreeNode node;

        node = createNode(strId, strIcon, strLabel, null);
        m_rootNode = node;
        return node;
      }

    // Returns the root node for the tree.
    public TreeNode getRootNode()
      { return m_rootNode; }

    // Add a new tree node under the given parent node
    public TreeNode createNode(String strId, String strIcon, String strLabel, TreeNode parent)
      { TreeNode node;

        node = new TreeNode(this, strId, strIcon, strLabel, parent);

        // If the root node is displayed or this is not the root node and the value is not set, then set the value
        //  to the id of this new node.  This way, when we display the tree without the root node, we will not
        //  have to first explicitly call setValue with the new node's unique id.
        if ((showRoot() || parent != null) && getValue() == null)
        {
            setValue(node.getUniqueId());
        }

        return node;
      }

    // Returns an iterator of all tree nodes regardless of whether they will be displayed.
    // This is a ready-only iterator.
    public Iterator getAllNodes()
      { return getNodes(true).iterator(); }

    // Returns an iterator of all visible tree nodes, in other words, only the nodes that will be displayed.
    // This is a ready-only iterator.
    public Iterator getVisibleNodes()
      { return getNodes(false).iterator(); }

    // Returns the maximum depth that this tree in memory at the current moment.
    public int getMaxDepth()
      { int nResult = -1;

        // Both depth getters return -1 when there is no root.
        if (m_rootNode != null)
            nResult = m_rootNode.getDepthBelow();
        return nResult;
      }

    // Returns the maximum depth of all _visible_ nodes that this tree in memory at the current moment.
    public int getMaxVisibleDepth()
      { int nResult = -1;

        if (m_rootNode != null)
            nResult = m_rootNode.getVisibleDepthBelow();
        return nResult;
      }

    // Get a tree node with the given unique id.
    //
    // An example of a unique node id looks like this:  14.12.9.4.20
    public TreeNode getNodeWithId(String strUniqueId)
      { TreeNode  currentNode = null;
        String    strId, strThisId, strChildIdPrefix;

        if (strUniqueId == null || strUniqueId.length() == 0)
            throw new IllegalArgumentException("Invalid tree node id!");

        currentNode = m_rootNode;
        // A null root returns null. An id equal to the root's own id returns the root without any
        // walk.
        if (currentNode != null && !currentNode.getId().equals(strUniqueId))
        {
            boolean bFoundNode;

            strThisId = currentNode.getId();
            strChildIdPrefix = strThisId + '.';

            // The id must continue past the root id and a dot. With root "14", "14.12.9" is
            // stripped to "12.9", then "12" is looked up among the root's children and "9" among
            // that child's children. "14." or "15.3" yields null.
            if (!(strUniqueId.length() > strChildIdPrefix.length() && strUniqueId.startsWith(strChildIdPrefix)))
            {
                currentNode = null;                 // Id doesn't begin with root node's id and then .
            } else
            {
                strUniqueId = strUniqueId.substring(strChildIdPrefix.length());

                StringTokenizer tokenizer = new StringTokenizer(strUniqueId, ".");
                while (tokenizer.hasMoreTokens())
                {
                    strId = tokenizer.nextToken();
                    bFoundNode = false;
                    // Each token is matched only against the current node's direct children, so
                    // the lookup goes one level per token and fails as soon as one level is not
                    // loaded.
                    for (Iterator itrChildren = currentNode.getChildren(true).iterator(); itrChildren.hasNext(); )
                    {
                        TreeNode node = (TreeNode)itrChildren.next();

                        if (node.getId().equals(strId))
                        {
                            currentNode = node;
                            bFoundNode = true;
                            break;
                        }
                    }
                    if (!bFoundNode)
                    {
                        currentNode = null;
                        break;
                    }
                }
            }
        }
        return currentNode;
      }

    // Get a child tree node with a given id.
    // The child node must already exist in memory and the id is _not_a_unique_node_id_, instead, it is just
    // the node's own id.
    public TreeNode getChildNodeWithId(String strId, TreeNode parentNode)
      { TreeNode  currentNode;

        if (strId == null || strId.length() == 0)
            throw new IllegalArgumentException("Invalid tree node id!");

        // A null parent searches the root's children. If strId equals the parent's own id, the
        // parent itself is returned. Only direct children are searched.
        if (parentNode == null)
            currentNode = m_rootNode;
        else
            currentNode = parentNode;

        if (currentNode != null && !currentNode.getId().equals(strId))
        {
            boolean bFoundNode;

            bFoundNode = false;
            for (Iterator itrChildren = currentNode.getChildren(true).iterator(); itrChildren.hasNext(); )
            {
                TreeNode node = (TreeNode)itrChildren.next();

                if (node.getId().equals(strId))
                {
                    currentNode = node;
                    bFoundNode = true;
                    break;
                }
            }
            if (!bFoundNode)
                currentNode = null;
        }
        return currentNode;
      }

    // Returns the currently selected node or null if no node is selected
    public TreeNode getSelectedNode()
    { TreeNode node = null;
      String   strValue;

      strValue = getValue();
      // A null or empty value gives null without a lookup. A value that does not resolve also
      // gives null.
      if (strValue != null && strValue.length() != 0)
      {
          node = getNodeWithId(strValue);
      }
      return node;
    }

    // Sets the currently selected tree node.
    public void setSelectedNode(TreeNode node)
    {
      if (node == null)
          throw new IllegalArgumentException("Selected node cannot be null!");

      setValue(node.getUniqueId());
    }

    public String getSelectedId()
      { return m_strSelectedId; }

    // Expands the tree along the given unique id.  If the full path cannot be resolved, the first child of the
    // deepest node found is selected; otherwise the node itself is selected.
    public void setSelectedId(String strUniqueId)
      { TreeNode node;
        StringTokenizer tokenizer;
        String    strNextToken;
        StringBuffer strCurrentId;
        Iterator  iterNode;

        if (strUniqueId == null || strUniqueId.length() == 0)
            throw new IllegalArgumentException("Selected Id cannot be null!");

        // The selected id is stored even when no part of the path resolves and the value is left
        // unchanged.
        m_strSelectedId = strUniqueId;

        tokenizer = new StringTokenizer(strUniqueId, ".");
        if (!tokenizer.hasMoreTokens())
            return;

        node = null;
        strCurrentId = new StringBuffer(strUniqueId.length());
        strNextToken = tokenizer.nextToken();
        strCurrentId.append(strNextToken);
        // The path grows one token at a time. For "14.12.9" the loop checks "14", then "14.12",
        // then "14.12.9", and stops at the first prefix that is not in memory.
        while (getNodeWithId(strCurrentId.toString()) != null)
        {
            node = getNodeWithId(strCurrentId.toString());
            if (tokenizer.hasMoreTokens())
            {
                strNextToken = tokenizer.nextToken();
                strCurrentId.append('.');
                strCurrentId.append(strNextToken);
            } else
            {
                strNextToken = null;
            }

            // Load the node's data if it has no children yet or the next node on the path is not loaded.
            if (node.getChildrenCount() == 0 || getNodeWithId(strCurrentId.toString()) == null)
                node.getData();

            node.expandNode();
            if (strNextToken == null)
                break;
        }

        if (node != null)
        {
            // strNextToken is non-null only when the loop stopped before the full path resolved.
            // The deepest node found then has its first child selected instead of itself.
            if (strNextToken != null && node.getChildrenCount() != 0)
            {
                iterNode = node.getChildren();
                TreeNode firstChildNode = (TreeNode)iterNode.next();
                setValue(firstChildNode.getUniqueId());
            }
            else
            {
                setValue(node.getUniqueId());
            }
        }
    }

    // Overide the StringInputControl method so that when we set a value for the tree, we also update the selectedId member variable.
    public void setValue(String strValue)
      { TreeNode node;

        // Call the parent set value method
        super.setValue(strValue);

        // Set the selected node id to the new value
        node = getNodeWithId(strValue);
        if (node != null)
            m_strSelectedId = node.getUniqueId();
    }

    // Utility method returning either all tree nodes or only the visible ones, starting with the root node.
    protected List getNodes(boolean fAllChildren)
    { List vecResults;

      vecResults = new ArrayList(50);   // Create a list with an initial capacity of 50 nodes
      if (m_rootNode != null)
      {
          // The root comes first, followed by its descendants, all or only the visible ones.
          vecResults.add(m_rootNode);
          if (fAllChildren)
              m_rootNode.getAllChildren(vecResults);
          else
              m_rootNode.getAllVisibleChildren(vecResults);
      }

      return vecResults;
    }

    // Returns the hard coded width of the tree in pixels.
    public String getWidth()
      { return m_strWidth; }
    public void setWidth(String strWidth)
      { m_strWidth = strWidth; }

    // Returns the hard coded height of the tree in pixels.
    public String getHeight()
      { return m_strHeight; }
    public void setHeight(String strHeight)
      { m_strHeight = strHeight; }

    // Returns the hard coded width of an expanded node icon of the tree in pixels.  The default value is 17.
    public String getNodeWidth()
      { return m_strNodeWidth; }
    public void setNodeWidth(String strNodeWidth)
      { m_strNodeWidth = strNodeWidth; }

    // Returns the hard coded height of an expanded node icon of the tree in pixels.  The default value is 17.
    public String getNodeHeight()
      { return m_strNodeHeight; }
    public void setNodeHeight(String strNodeHeight)
      { m_strNodeHeight = strNodeHeight; }

    // Returns whether the root node should be displayed.  The default is true.
    public boolean showRoot()
      { return m_bShowRoot; }
    public void setShowRoot(boolean bShowRoot)
      { m_bShowRoot = bShowRoot; }

    // Returns whether node icons should be displayed.  The default value is false.
    public boolean showIcons()
      { return m_bShowIcons; }
    public void setShowIcons(boolean bShowIcons)
      { m_bShowIcons = bShowIcons; }

    // Returns whether the lines should be displayed, indicating the expanded expanded state of the tree.
    // Default value is true.
    public boolean showLines()
      { return m_bShowLines; }
    public void setShowLines(boolean bShowLines)
      { m_bShowLines = bShowLines; }

    // Returns whether node children are cached.  Default value is true.
    public boolean cacheChildren()
      { return m_bCacheChildren; }
    public void setCacheChildren(boolean bCacheChildren)
      { m_bCacheChildren = bCacheChildren; }

    // Returns the style name for nodes that are not selected.
    public String getNormalStyle()
      { return m_strNormalStyle; }
    public void setNormalStyle(String strNormalStyle)
      { m_strNormalStyle = strNormalStyle; }

    // Returns the style name for nodes that are selected.
    public String getSelectedStyle()
      { return m_strSelectedStyle; }
    public void setSelectedStyle(String strSelectedStyle)
      { m_strSelectedStyle = strSelectedStyle; }

    // Returns the style name for disabled nodes.
    public String getDisabledStyle()
      { return m_strDisabledStyle; }
    public void setDisabledStyle(String strDisabledStyle)
      { m_strDisabledStyle = strDisabledStyle; }

    // Returns the style class name for nodes that are not selected.
    public String getNormalClass()
      { return m_strNormalClass; }
    public void setNormalClass(String strNormalClass)
      { m_strNormalClass = strNormalClass; }

    // Returns the style class name for nodes that are selected.
    public String getSelectedClass()
      { return m_strSelectedClass; }
    public void setSelectedClass(String strSelectedClass)
      { m_strSelectedClass = strSelectedClass; }

    // Returns the style class name for disabled nodes.
    public String getDisabledClass()
      { return m_strDisabledClass; }
    public void setDisabledClass(String strDisabledClass)
      { m_strDisabledClass = strDisabledClass; }

    // Returns the value for the frame border parameter.  Default value is true.
    public boolean frameBorder()
      { return m_bFrameBorder; }
    public void setFrameBorder(boolean bFrameBorder)
      { m_bFrameBorder = bFrameBorder; }

    // Id of the node targeted by an expand or collapse action.
    public String getFocusNode()
      { return m_strFocusNode;  }
    public void setFocusNode(String strFocusNode)
      { m_strFocusNode = strFocusNode; }

    public String getXIOffset()
      { return m_strXIOffset; }
    public void setXIOffset(String strXIOffset)
      { m_strXIOffset = strXIOffset; }

    public String getYIOffset()
      { return m_strYIOffset; }
    public void setYIOffset(String strYIOffset)
      { m_strYIOffset = strYIOffset; }

    public String getFunctionName()
      { return "treeNodeExpandCollapse"; }




    // Constants

    public static final String EVENT_ONCLICK    = "onclick";
    public static final String EVENT_ONEXPAND   = "onexpand";
    public static final String EVENT_ONCOLLAPSE = "oncollapse";

    public static final String PROPERTY_HIDDEN_SEL   = "hidden_sel";
    public static final String PROPERTY_HIDDEN_FOCUS   = "hidden_focus";
    public static final String PROPERTY_HIDDEN_X_I    = "hidden_x_i";
    public static final String PROPERTY_HIDDEN_Y_I    = "hidden_y_i";

    private static final String[] s_strEventNames =
        { EVENT_ONCLICK, EVENT_ONEXPAND, EVENT_ONCOLLAPSE };


    // Member variables

    protected   TreeNode            m_rootNode = null;
    protected   TreeNode            m_cabinetsNode = null;
    protected   String              m_strSelectedId = null;
    private static final String     DEFAULT_NODEWIDTH = "17";
    private static final String     DEFAULT_NODEHEIGHT = "17";
    private     String              m_strWidth = null;
    private     String              m_strHeight = null;
    private     String              m_strNodeWidth = DEFAULT_NODEWIDTH;
    private     String              m_strNodeHeight = DEFAULT_NODEHEIGHT;
    private     boolean             m_bShowRoot = true;
    private     boolean             m_bShowIcons = false;
    private     boolean             m_bShowLines = true;
    private     boolean             m_bCacheChildren = true;
    private     String              m_strNormalStyle = null;
    private     String              m_strSelectedStyle = null;
    private     String              m_strDisabledStyle = null;
    private     String              m_strNormalClass = null;
    private     String              m_strSelectedClass = null;
    private     String              m_strDisabledClass = null;
    private     boolean             m_bFrameBorder = true;
    private     String              m_strFocusNode = null;
    private     String              m_strXIOffset = "0";
    private     String              m_strYIOffset = "0";

}
