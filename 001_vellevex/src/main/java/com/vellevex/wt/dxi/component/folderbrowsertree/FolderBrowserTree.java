/*
 * Extends a browser tree component so that a folder id path passed as the selectedFolderPathId
 * request parameter is selected and scrolled into view on init, and the latest selected node id is
 * kept in the HTTP session under selectedFolderIdPath. onInit, the two refresh handlers and
 * fireNodeSelectedClientEvent write that session attribute, through the two event methods or
 * directly. The fLatch field, true at construction, suppresses selection and scroll client events
 * until onInit clears it. onInit and onShowAll both leave the 'show all' control disabled and the
 * 'focused node only' control enabled.
 */
package com.vellevex.wt.dxi.component.folderbrowsertree;

import com.documentum.web.common.AccessibilityService;
import com.documentum.web.common.ArgumentList;
import com.documentum.web.form.Control;
import com.documentum.web.form.control.Link;
import com.documentum.web.form.control.MenuItem;
import com.vellevex.common.dxi.tree.WebTopBrowserTree;
import com.vellevex.common.dxi.util.DXIDebug;

public class FolderBrowserTree extends com.vellevex.common.dxi.tree.BrowserTree
{
	public void onInit(ArgumentList args)
	{
	    String selectedFolderPathId = getPageContext().getRequest().getParameter("selectedFolderPathId");

	    if(DXIDebug._DEBUG)
	    {
		System.out.println("FolderBrowserTree::onInit");
		System.out.println(selectedFolderPathId);
	    }
	    
	    // An empty parameter counts as absent.
	    boolean hasSelectedFolderPathId = (selectedFolderPathId != null) && (selectedFolderPathId.length() != 0);
	    
	    // Without a parameter the latch is cleared before super.onInit, so node events fired
	    // during base initialization go through; with one, on the first init the latch stays true
	    // there, so only the events for the requested node fire below.
	    if (!hasSelectedFolderPathId) this.fLatch = false;
	    
	    super.onInit(args);

	    Control showAll = null;
	    Control showFocusedNodeOnly = null;
	    
	    // Accessible mode renders these commands as links, otherwise as menu items, each looked up
	    // under its own control name.
	    if (!AccessibilityService.isAllAccessibilitiesEnabled())
	    {
		showAll = getControl("showallmenuitem", MenuItem.class);
		showFocusedNodeOnly = getControl("showfocusednodeonlymenuitem", MenuItem.class);
	    }
	    else
	    {
		showAll = getControl("showalllink", Link.class);
		showFocusedNodeOnly = getControl("showfocusednodeonlylink", Link.class);
	    }
	    
	    
	    showAll.setEnabled(false);
	    showFocusedNodeOnly.setEnabled(true);
	    
	    // Set the current selected node id (from VelleVex)
	    
	    if (hasSelectedFolderPathId)
	    {
		this.fLatch = false;
		
		WebTopBrowserTree tree = (WebTopBrowserTree) getControl("docbrowser", WebTopBrowserTree.class);
		    
		tree.setSelectedId(selectedFolderPathId);
		// The events use the id the tree reports after the set, not the raw parameter.
		String strSelectedNodeId = tree.getSelectedId();
		fireNodeSelectedClientEvent(strSelectedNodeId);
		fireNodeScrollIntoViewEvent(strSelectedNodeId);
	    }
	}
	
	public void onShowAll(Control control, ArgumentList args)
	{    
	    if(DXIDebug._DEBUG)
		System.out.println("FolderBrowserTree::onShowAll");
	    
	    WebTopBrowserTree tree = (WebTopBrowserTree)getControl("docbrowser", WebTopBrowserTree.class);
	    tree.undoTreeRefocus();

	    Control showAll = null;
	    Control showFocusedNodeOnly = null;
	    
	    if (!AccessibilityService.isAllAccessibilitiesEnabled())
	    {
		showAll = getControl("showallmenuitem", MenuItem.class);
		showFocusedNodeOnly = getControl("showfocusednodeonlymenuitem", MenuItem.class);
	    }
	    else
	    {
		showAll = getControl("showalllink", Link.class);
		showFocusedNodeOnly = getControl("showfocusednodeonlylink", Link.class);
	    }
	    
	    
	    showAll.setEnabled(false);
	    showFocusedNodeOnly.setEnabled(true);
	}

	public void refreshTreeFromAbsolutePath(Control control, ArgumentList args)
	{
		if(DXIDebug._DEBUG)
			System.out.println("FolderBrowserTree::refreshTreeFromAbsolutePath");
		
		super.refreshTreeFromAbsolutePath(control, args);
		
		WebTopBrowserTree tree = (WebTopBrowserTree)getControl("docbrowser", WebTopBrowserTree.class);

		// After the base refresh, the tree's new selection is cached for later requests.
		cacheSelectedFolderIdPath(tree.getSelectedId());
	}

	public void refreshTreeFromId(Control control, ArgumentList args)
 	{
		if(DXIDebug._DEBUG)
			System.out.println("FolderBrowserTree::refreshTreeFromId");
		
		super.refreshTreeFromId(control, args);
		
		WebTopBrowserTree tree = (WebTopBrowserTree)getControl("docbrowser", WebTopBrowserTree.class);
		
		cacheSelectedFolderIdPath(tree.getSelectedId());
	}

        private boolean fLatch = true;
	
	protected void fireNodeSelectedClientEvent(String strNodeId)
	{
	    if(DXIDebug._DEBUG)
		System.out.println("FolderBrowserTree::fireNodeSelectedClientEvent");
	    
	    // While latched, neither the base event fires nor the session attribute changes.
	    if (this.fLatch)
	    {
		return;
	    }
	    
	    if (DXIDebug._DEBUG)
	    {
		System.out.println(strNodeId);
	    }
	    
	    super.fireNodeSelectedClientEvent(strNodeId);
	    
	    cacheSelectedFolderIdPath(strNodeId);
	}
	
	private void fireNodeScrollIntoViewEvent(String strNodeId)
	{
	    if(DXIDebug._DEBUG)
		System.out.println("FolderBrowserTree::fireNodeScrollIntoViewEvent");
	    
	    if (this.fLatch)
		return;
	    
	    WebTopBrowserTree tree = (WebTopBrowserTree)getControl("docbrowser", WebTopBrowserTree.class);
		    
	    ArgumentList clientArgs = new ArgumentList();
	    // The client element id is the tree's function name joined to the node id by a dot: 'fn'
	    // and 'n1' give 'fn.n1'.
	    String strNodeDivId = tree.getFunctionName() + "." + strNodeId;
	    clientArgs.add("id", strNodeDivId);
	    setClientEvent("onNodeScrollIntoView", clientArgs);
	}
	
	private void cacheSelectedFolderIdPath(String selectedFolderIdPath)
	{
	    // Overwrites any earlier value; under the servlet API, a null id removes the attribute.
	    getPageContext().getSession().setAttribute("selectedFolderIdPath", selectedFolderIdPath);
	}
}
