package com.vellevex.common.dxi.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

///////////////////////////////////////////////////////////////////////////////////////
/**
* Represents a node in the <code>Tree</code>
*/
public class TreeNode
{

   /** 
   * Creates a node in the specified tree with the specified values.
   * (Note that the unique ID will be specified automatically from the parent node.)
   * @param tr The <code>Tree</code> in which this is a node
   * @param strNodeId The ID that identifies the node, as passed in to the custom control
   * @param strNodeIcon The URL of the icon for this node
   * @param strNodeLabel The label for this node
   * @param n The parent of this node
   */
   public TreeNode(Tree tr, String strNodeId, String strNodeIcon, String strNodeLabel, TreeNode n)
   {
      m_tree = tr;
      // Default to not visual document (XML documents are default)
      m_bIsVDoc = false;
      // Default to empty content type
      m_strContentType = "";
      
      setId(strNodeId);
      setIcon(strNodeIcon);
      setLabel(strNodeLabel);
      // Linking through addChild sets this node's parent and may change the parent's state to
      // STATE_COLLAPSEDWITHDATA.
      if (n != null)
      {
         n.addChild(this);
      }      
   }
	
   /** 
   * Returns the level [0-n] of the node in the tree. For example, this method will return 1 for any child
   * of the top node.
   * @return The level of the node in the tree.
   */
   public final int getDepth()
   {
      // The top node, with no parent, has depth 0.
      int nDepth = 0;
		
		TreeNode n = getParent();
		while (n != null)
		{
		   ++nDepth;
		   n = n.getParent();
		}
		return nDepth;
   }
	
   /** 
   * Sets the ID of the node.
   * @param strNodeId The ID of the node.
   */
   public final void setId(String strNodeId)
   {
      m_strId = strNodeId;
   }

   /** 
   * Returns the ID of the node.
   * @return The ID of the node.
   */
   public final String getId()
   {
      return m_strId;
   }

   /** 
   * Returns the unique ID of the node. The unique ID is a property of the position of the node in the tree.
   * For example, if the ID of the node is "Happy" and it is the first child of "Jolly", which is the first
   * node of "Funny", the unique ID would be "Funny.Jolly.Happy".
   * @return The unique ID of the node.
   */
   public final String getUniqueId()
   {
      // Computed on first call and kept until setParent runs on this node. For example, parent
      // "Funny.Jolly" and ID "Happy" give "Funny.Jolly.Happy", with a buffer sized 11 + 5 + 1 =
      // 17.
      if (m_strUniqueId == null)
      {
         m_strUniqueId = m_strId;
         if (m_parent != null)
         {
            String strParentId = m_parent.getUniqueId();
            StringBuffer buf = new StringBuffer(strParentId.length() + m_strUniqueId.length() + 1);
            buf.append(strParentId);
            buf.append('.');
            buf.append(m_strUniqueId);
            m_strUniqueId = buf.toString();
         }
      }
      return m_strUniqueId;
   }

   /** 
   * Sets the URL of the icon for this node. 
   * (Don't forget to localize the icon before setting this value!)
   * @param strNodeIcon The URL of the icon for this node.
   */
   public final void setIcon(String strNodeIcon)
   {
      m_strIcon = strNodeIcon;
   }

   /** 
   * Returns the URL of the icon for this node. 
   * @return The URL of the icon for this node
   */
   public final String getIcon()
   {
      return m_strIcon;
   }
   
   /** 
   * Sets the label for this node. 
   * (Don't forget to localize the label before setting this value!)
   * @param strNodeLabel The label for this node.
   */
   public final void setLabel(String strNodeLabel)
   {
      m_strLabel = strNodeLabel;
   }

   /** 
   * Returns the label for this node. 
   * @return The label for this node.
   */
   public final String getLabel()
   {
      return m_strLabel;
   }      

   /** 
   * Sets the parent of this node and resets the cached unique ID.
   * @param tnParent The new parent of this node.
   */
   protected void setParent(TreeNode tnParent)
   {
      // Clearing the cache makes the next getUniqueId call rebuild the ID from the new parent.
      m_parent = tnParent;
      m_strUniqueId = null;
      // The descendants' cached IDs hold the old path too.
      if (m_childList != null)
         for (Iterator it = m_childList.iterator(); it.hasNext();)
            ((TreeNode) it.next()).setParent(this);
   }

   /** 
   * Returns the parent of this node. 
   * @return The parent of this node. (For the top node, this will return null.)
   */
   public final TreeNode getParent()
   {
      return m_parent;
   }	

   /** 
   * Sets the enabled state. 
   * @param fEnabled true if the node is to be shown enabled, false otherwise.
   */
   public final void setEnabled(boolean fEnabled)
   {
      m_fEnabled = fEnabled;
   }

   /** 
   * Returns the enabled state. 
   * @return true if the node is shown enabled, false otherwise.
   */
   public final boolean isEnabled()
   {
      return m_fEnabled;
   }
	
   /** 
   * Returns false if the node is present only to elicit (when selected) the expansion of a node in the tree.
   * @return false if the node should not be selectable, true otherwise
   */
   public final boolean isSelectable()
   {
      return m_fIsSelectable;
   }

   /** 
   * Specifies that the node is to be marked as not selectable, for the reason specified in the description of isSelectable().
   * @param fSelectable The "selectable" state for this node
   */
   public final void setSelectable (boolean fSelectable)
   {
      m_fIsSelectable = fSelectable;
   }
	
   /** 
   * Adds a child to this node.
   * @param nNewChild The new node.
   */
   public void addChild(TreeNode nNewChild)
   {
      if (m_childList == null)
		{
			m_childList = new ArrayList();
		}
		m_childList.add(nNewChild);
      nNewChild.setParent(this);
		// An expanded node stays expanded; a node marked as having no data or no children now
		// records that it has cached children.
		if ((getNodeState() == STATE_COLLAPSEDNODATA) || 
          (getNodeState() == STATE_NO_CHILDREN))
		{
         setNodeState(STATE_COLLAPSEDWITHDATA);
		}
   }

   
   /** 
   * Removes the specified child node.
   * @param nOldChild The child to remove.
   */
   public void removeChild(TreeNode nOldChild)
   {
      if (m_childList != null)
		{
		   // Only the list changes; the node state and the removed child's parent link stay as
		   // they are.
		   m_childList.remove(nOldChild);
		}
   }
   
   /** 
   * Returns an iterator of the child nodes.
   * @return Iterator of the child nodes.
   */
   public final Iterator getChildren()
   {
      // The iterator runs over the node's own list, so the list must not be changed during
      // iteration.
      return getChildren(true).iterator();
	}

   /** 
   * Returns an iterator of the child nodes that are visible. (Note that for this to be useful, the client 
   * must dynamically set the value of <code>isVisible</code> for all nodes.)
   * @return Iterator of the child nodes.
   */
   public final Iterator getVisibleChildren()
   {
      return getChildren(false).iterator();
	}
   
   /** 
   * Adds to the given list all the nodes contained below this node (including leaf nodes).
   * @param vecResults The list to which the nodes are added.
   */
   public final void getAllChildren(List vecResults)
   {
      getAllChildren(vecResults, true);
	}
	
   /** 
   * Adds to the given list all the visible nodes contained below this node.
   * @param vecResults The list to which the nodes are added.
   */
   public final void getAllVisibleChildren (List vecResults)
   {
      getAllChildren(vecResults, false);
   }
   
   
	/**
   * Returns whether this node may have children. The default implementation always returns true.
   */
	public boolean mayHaveChildren()
	{
	   return true;
	}
	
   /** 
   * Expands the node.
   */
   public void expandNode()
   {
		// A list emptied by removeChild still exists, so such a node becomes STATE_EXPANDED with
		// no children.
		if (m_childList != null)
		{
		   setNodeState(STATE_EXPANDED);
		}
		else
		{
		   setNodeState(STATE_NO_CHILDREN);
		}
   }

	/** 
	* Collapses the node. If a descendant of the node is selected, the node itself is selected instead.
	* @param fCacheChildren If set to <code>false</code>, the implementation will take care to <code>collapseNode()</code> all children,
   *        and then set <code>m_childList</code> to <code>null</code>.
	*/
	public void collapseNode(boolean fCacheChildren)
	{
		// The selection is moved before children are discarded, because isChildSelected walks
		// m_childList, which the non-caching branch below sets to null.
		if (isChildSelected())
		{
		   m_tree.setValue(getUniqueId());
		}

      if ((fCacheChildren == false) && (m_childList != null))
      {
         Iterator enumChildren = m_childList.iterator(); 
         while (enumChildren.hasNext())
         {
		      TreeNode tn =  (TreeNode) enumChildren.next();
	   		tn.collapseNode(false);
	   	}
					
   		m_childList = null;
      }
      // getChildren(false) returns children only while the node is still in STATE_EXPANDED, so
      // collapsing a node that was not expanded gives STATE_COLLAPSEDNODATA even when children
      // stay cached.
      if (m_childList != null && getChildren(false).size() > 0)
		{
		   setNodeState(STATE_COLLAPSEDWITHDATA);
		}
		else
		{
		   setNodeState(STATE_COLLAPSEDNODATA);
		}
	}
	
	/**
	* Returns true if the user-selected node is a descendant of this node.
	*/
	public boolean isChildSelected()
	{
		boolean fResult = false;
		// Compares against the unique IDs of every descendant, visible or not, so the whole
		// subtree is walked on each call.
		String strSelId = m_tree.getValue();
		Iterator enumChildren = null;
		List vecChildren = new ArrayList();
		getAllChildren(vecChildren);
		enumChildren = vecChildren.iterator();
		while (enumChildren.hasNext())
		{
			TreeNode tn = (TreeNode) enumChildren.next();
		   if (strSelId.equals(tn.getUniqueId()))
			{
			   fResult = true;
				break;
			}
		}
		return fResult;
	}
	
	/** 
	* Returns the number of "layers" below the node, ending with the deepest of its "leaves".
	* @return The number of levels beneath this node in the tree.
	*/
	public final int getDepthBelow()
	{
		return getDepthBelow(true);
	}
	
   /** 
   * Returns the number of "layers" that are visible, starting with the node and ending with the deepest of its "visible leaves".
   * (Note that, for this to be useful, the client must dynamically set the value of <code>isVisible</code> for all nodes.)
   * @return The number of levels visible beneath this node in the tree.
   */
   public final int getVisibleDepthBelow()
   {
      return getDepthBelow(false);
   }   
   
	/** 
	* Removes all of this node's children.
	*/
	public final void clearChildren()
	{
		// The node state and the former children's parent links are left as they are.
		m_childList = null;
	}
	
	/** 
	* Returns the number of children of this node.
	* @return The number of children of this node.
	*/
	public final int getChildrenCount()
	{
		int iCount = 0;
		// A node whose list was never created or was cleared counts 0.
		if (m_childList != null)
		{
		   iCount = m_childList.size();
		}
		return iCount;
	}
	
	/** 
	* Sets the state of the node. (See constants listed below for possible values.)
	* @param iNewState One of the constant values documenting the states of the node.
	* @see #STATE_COLLAPSEDNODATA
	* @see #STATE_COLLAPSEDWITHDATA
	* @see #STATE_EXPANDED
	* @see #STATE_NO_CHILDREN
	*/
	public final void setNodeState(int iNewState)
	{
		m_nNodeState = iNewState;
	}
	
	/** 
	* Returns the state of the node. (See constants listed below for possible values.)
	* @return The state of the node.
	* @see #STATE_COLLAPSEDNODATA
	* @see #STATE_COLLAPSEDWITHDATA
	* @see #STATE_EXPANDED
	* @see #STATE_NO_CHILDREN
	*/
	public final int getNodeState()
	{
		return m_nNodeState;
	}
	
	/** 
	* Optional method that can be overridden to retrieve the data for a node. The default implementation does nothing.
	*/
	public void getData()
	{
	}
	
	/** 
	* Returns the index of the specified TreeNode, if it is an immediate child, or -1, if not.
	*/
	public int indexOf (TreeNode tnChild)
	{
      if (m_childList != null)
      {
         // Also returns -1 when the node has no child list at all.
         return m_childList.indexOf(tnChild);
	   }
      return -1;
   }
   
   
   /**
   * Returns a list of child nodes if the current node is expanded or if <code>fAllChildren</code> is true.
   * @param fAllChildren true for all children, false for only visible children (i.e., only if the node is expanded)
   */
   protected List getChildren(boolean fAllChildren)
   {
	   List vecResults = null;
       if(fAllChildren)
	   {
         // With fAllChildren true the node's own list is returned, not a copy, so callers must not
         // change it. An empty result is the shared immutable Collections.EMPTY_LIST.
         vecResults = m_childList;
	   }
	   else if ((m_childList != null) && (getNodeState() == STATE_EXPANDED))
	   {
         vecResults = new ArrayList(m_childList.size());
		
	      Iterator itChildren = m_childList.iterator();
		   while(itChildren.hasNext())
		   {
		      TreeNode tnCurrentChild = (TreeNode)itChildren.next();
			   if(tnCurrentChild.isVisible())
			   {
			      vecResults.add(tnCurrentChild);
			   }      
		   }
	   }
   	// Both a missing list and an empty filtered result end up as the same immutable empty list.
   	if (vecResults == null || vecResults.size() == 0)
	   {
	      vecResults = Collections.EMPTY_LIST;
	   }
	   return vecResults;
   }
   
   /**
   * Returns the next sibling node of this Node, if there is one, or else null.
   */
   protected TreeNode getNextSibling()
   {
      TreeNode tnNextSibling = null;
   
      TreeNode tnParent = getParent();
      if(tnParent != null)
      {
         // Requires the parent's child list to exist and to hold this node.
         int nThisNodeIndex = tnParent.m_childList.indexOf(this);
         if(nThisNodeIndex < tnParent.m_childList.size() - 1)
         {
            tnNextSibling = (TreeNode)tnParent.m_childList.get(nThisNodeIndex + 1);
         }
      }
      return tnNextSibling;
   }
   
   /**
   * Returns the previous sibling node of this Node, if there is one, or else null.
   */
   protected TreeNode getPreviousSibling ()
   {
      TreeNode tnPreviousSibling = null;
      TreeNode tnParent = getParent();
      
      if(tnParent != null)
      {
         // Requires the parent's child list to exist and to hold this node; the first child has no
         // previous sibling.
         int nThisNodeIndex = tnParent.m_childList.indexOf(this);
         if(nThisNodeIndex > 0)
         {
            tnPreviousSibling = (TreeNode)tnParent.m_childList.get(nThisNodeIndex - 1);
         }   
      }
   
      return tnPreviousSibling;
   }
   
   /**
   * Adds all of the children of the current node to the given list
   * @param vecResults a pre-constructed List to which to add the found children
   * @param fAllChildren true if all children, false if not
   */
   private void getAllChildren(List vecResults, boolean fAllChildren)
   {
      List vecImmediateChildren = null;
      if(fAllChildren)
      {
      vecImmediateChildren = getChildren(true);
      }
      else
      {
         vecImmediateChildren = getChildren(false);
      }
	
      // Adds depth-first, each child before its descendants: for A with children B (child C) and
      // D, the list gets B, C, D. With fAllChildren false, each level is filtered by expanded
      // state and visibility.
      Iterator enumImmediateChildren = vecImmediateChildren.iterator();
	   while(enumImmediateChildren.hasNext())
	   {
	      TreeNode tnCurrentChild = (TreeNode)enumImmediateChildren.next();
         vecResults.add(tnCurrentChild);
	   
         if(fAllChildren)
         {
            tnCurrentChild.getAllChildren(vecResults);
         }
         else
         {
            tnCurrentChild.getAllVisibleChildren(vecResults);
         }
		   
      }
   }
   
   /**
   * Returns the number of 'layers' that are visible, starting with this and ending with the deepest of its 'leaves'.
   * @param fAllChildren true for all children, false for only visible children (i.e., children of expanded nodes)
   */
   private int getDepthBelow(boolean fAllChildren)
   {
      int nDepth = 0;
      if((fAllChildren) || (getNodeState() == STATE_EXPANDED))
      {
         // Children are taken regardless of isVisible; only the expanded state limits the visible
         // count. A leaf gives 0, and a node with a child that has a child gives 2.
         Iterator enumChildren = getChildren(true).iterator();
         while(enumChildren.hasNext())
         {
            int nInnerDepth = 0;
            TreeNode tnCurrentChildNode = (TreeNode)enumChildren.next();
         
            nInnerDepth = 1 + tnCurrentChildNode.getDepthBelow(fAllChildren);
           
            if(nInnerDepth > nDepth)
            {
               nDepth = nInnerDepth;
            }
         }
      }
      return nDepth;
   }
   
   public void setVisible(boolean bVisible)
   {
      m_bVisible = bVisible;
   }
   
   public boolean isVisible()
   {
      return m_bVisible;
   }
   
   public boolean isFolder()
   {
      return m_bIsFolder;
   }
	
   public void setIsFolder(boolean b)
   {
      m_bIsFolder = b;
   }
   
   /** 
   * Returns <code>true</code> if the node represents a visual document, 
   * otherwise <code>false</code> is returned.
   */
   public boolean isVDoc()
   {
      return m_bIsVDoc;
   }

   
   /** 
   Sets to <code>true</code> if the node represents a visual document, 
   otherwise <code>false</code>.
   */   
   public void setIsVDoc(boolean b)
   {
      m_bIsVDoc = b;
   }

   /** 
   * Returns the node's {@link TreeNode} content-type.
   * Returns the content-type with the "_vdoc" suffix appended
   * if the node represents a visual document.
   */
   public String getContentType()
   {
      // With the default empty content type, a visual document reports "_vdoc".
      if(m_bIsVDoc)
      {
         return m_strContentType + "_vdoc";
      }
      else
      {
         return m_strContentType;
      }
   }

   /** Sets the node's content-type. */
   public void setContentType(String strContentType)
   {
      m_strContentType = strContentType;
   }
	
   public boolean hasChild()
	{
		return ((m_childList != null) && (m_childList.size() != 0));
	} 

   public void dumpNode()
   {
      if (m_strLabel != null)
      {
         System.out.println(m_strLabel);
      }
      
      System.out.println("hasChild -- " + Boolean.toString(hasChild()));
      System.out.println("nodeState -- " + Integer.toString(m_nNodeState));
   }
   
   /**
    * Values for setNodeState and getNodeState; no check restricts a node to these four.
    */
   final static public int STATE_COLLAPSEDNODATA     = 0; 
   final static public int STATE_COLLAPSEDWITHDATA   = 1;
   final static public int STATE_EXPANDED            = 2;
   final static public int STATE_NO_CHILDREN         = 3;
   
   /**
    * collapseNode and isChildSelected read and set the selected value through this tree, so it
    * must be set before they are called.
    */
   protected Tree    m_tree = null;
   private String    m_strId;
   private String    m_strUniqueId;
   private String    m_strIcon;
   private String    m_strLabel;
   private TreeNode  m_parent      = null;
   private boolean   m_fEnabled    = true;
   private boolean   m_fIsSelectable = true;
	private List      m_childList = null;
   /**
    * Every node starts collapsed with no data until a child is added or it is expanded or
    * collapsed.
    */
   private int       m_nNodeState = STATE_COLLAPSEDNODATA;
   private boolean   m_bVisible = true;
   private boolean   m_bIsFolder = true;
   private boolean   m_bIsVDoc = false;
   private String    m_strContentType;
   
}
