/*
 * Drives the browser tree component and reads its docbrowser control. Node ids join '_ROOT', the
 * docbase, the cabinets node '/dxi' and each folder id with dots, and a virtual document adds a
 * 'vdoc:' node. The tests cover the first selection, selecting by id or by a dot-separated id
 * path, entry nodes, login after a docbase click, invalidation, posted expand and select state,
 * and a selected folder that disappears.
 */
package com.vellevex.common.dxi.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.documentum.webtop.app.AppSessionContext;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.Repository;

/** The browser tree of the docbase, its node ids and its docbase-level nodes. */
class BrowserTreeTest
{
	private String m_projects;
	private String m_alpha;

	@BeforeEach
	void setUp() throws Exception
	{
		Repository.load(Path.of("../stubs/sample/docbase.json"));
		Host.reset();
		Host.setEcho(null);
		m_projects = Repository.get("dxi").idByPath("/Projects");
		m_alpha = Repository.get("dxi").idByPath("/Projects/Alpha");
		run("login alice", "open vellevex_dxi_browsertree");
	}

	/**
	 * Returns only the output lines these commands produce, copied so that later runs don't change
	 * the returned list.
	 */
	private List<String> run(String... lines)
	{
		int from = Host.output().size();
		new HostDriver().run(List.of(lines));
		return new ArrayList<>(Host.output().subList(from, Host.output().size()));
	}

	private static WebTopBrowserTree tree()
	{
		return (WebTopBrowserTree) Host.formInSession("vellevex_dxi_browsertree").getControl("docbrowser");
	}

	/**
	 * Lists the ids of a node's direct children in the tree's order.
	 */
	private static List<String> childIds(String uniqueId)
	{
		List<String> ids = new ArrayList<>();
		for (Iterator it = tree().getNodeWithId(uniqueId).getChildren(); it.hasNext();)
			ids.add(((TreeNode) it.next()).getId());
		return ids;
	}

	@Test
	void opensOnTheCabinetsNodeAndSelectsObjectsAndPaths() throws Exception
	{
		// Entry 0 echoes the open command; the tree opens with the docbase's cabinets node
		// selected.
		assertEquals("clientEvent onNodeSelected {id=_ROOT.dxi./dxi}", Host.output().get(1));
		assertEquals("Repositories", tree().getRootNode().getLabel());
		assertTrue(tree().getNodeWithId("_ROOT.dxi") instanceof DocbaseNavigationNode);
		// The docbase node holds exactly the cabinets node and the inbox entry node, in that
		// order.
		assertEquals(List.of("/dxi", "inbox"), childIds("_ROOT.dxi"));
		assertTrue(childIds("_ROOT.dxi./dxi").contains(m_projects));

		String sub = Repository.get("dxi").idByPath("/Projects/Alpha/Sub");
		run("event refreshTreeFromId objectId=" + sub);
		// Selecting by id expands every ancestor, giving the full chain of folder ids down to Sub.
		assertEquals("_ROOT.dxi./dxi." + m_projects + "." + m_alpha + "." + sub, tree().getSelectedId());

		// After the render, the application location holds the folder path of the selected ids.
		run("event refreshTreeFromAbsolutePath objectIds=" + m_projects + "." + m_alpha, "render");
		assertEquals("_ROOT.dxi./dxi." + m_projects + "." + m_alpha, tree().getSelectedId());
		assertEquals("/Projects/Alpha", AppSessionContext.get(Host.session()).getAppLocation().getFolderPath());
	}

	@Test
	void entryNodesSelectRegisteredComponentsElseTheCabinets() throws Exception
	{
		// A registered entry node is selected, while an unknown one falls back to the cabinets
		// node.
		assertEquals(List.of("clientEvent onNodeSelected {id=_ROOT.dxi.inbox}",
				"clientEvent onNodeSelected {id=_ROOT.dxi./dxi}"),
				run("event onInitEntryNode entryNode=inbox", "event onInitEntryNode entryNode=outbox"));
		// a virtual document is selected as its structure node below its folder
		run("event refreshTreeFromId objectId=@/Projects/Alpha/manual");
		assertEquals("_ROOT.dxi./dxi." + m_projects + "." + m_alpha + ".vdoc:"
				+ Repository.get("dxi").idByPath("/Projects/Alpha/manual"), tree().getSelectedId());
		assertEquals("manual", tree().getSelectedNode().getLabel());
	}

	@Test
	void docbaseClickAsksForLoginAndLoginReloadsItsNodesOnce()
	{
		// A click on the docbase node asks the client to authenticate; the first onLogin selects
		// the cabinets node and the second produces no output.
		assertEquals(List.of("clientEvent authenticate {docbase=dxi}", "clientEvent onNodeSelected {id=/dxi}"),
				run("event onclickTree control=docbrowser control.value=_ROOT.dxi", "event onLogin", "event onLogin"));
		// registering again replaces the docbase's nodes
		assertEquals(List.of("/dxi", "inbox"), childIds("_ROOT.dxi"));
		// Queries for an unknown docbase give false or null rather than failing.
		assertTrue(tree().hasDocbaseLevelNodeRegistered("dxi"));
		assertFalse(tree().hasDocbaseLevelNodeRegistered("other"));
		assertNull(tree().getDocbaseLevelNodes("other"));
		assertFalse(tree().refreshDocbaseSubTree("other"));
	}

	@Test
	void invalidatedTreeShowsNewFoldersAndKeepsTheSelection() throws Exception
	{
		run("event refreshTreeFromAbsolutePath objectIds=" + m_projects + "." + m_alpha);
		String gamma = Repository.get("dxi").createFolder(m_projects, "Gamma", "dm_folder", "alice");
		// A folder created directly in the repository stays out of the tree until the tree is
		// invalidated.
		assertFalse(childIds("_ROOT.dxi./dxi." + m_projects).contains(gamma));

		// Invalidation sends no client event, and an invalidation for another docbase produces no
		// output either.
		assertEquals(List.of(), run("event onTreeInvalidated docbase=dxi componentId=/dxi", "event onTreeInvalidated docbase=other"));
		assertTrue(childIds("_ROOT.dxi./dxi." + m_projects).contains(gamma));
		assertEquals("_ROOT.dxi./dxi." + m_projects + "." + m_alpha, tree().getSelectedId());

		// Without a docbase the refresh fails, and the error is reported as an output line.
		assertEquals(List.of("error java.lang.IllegalArgumentException: Docbase name must be specified for tree refresh!"),
				run("event onTreeInvalidated"));
	}

	@Test
	void postedExpandAndSelectionSurviveARefresh() throws Exception
	{
		// Prefix of the hidden fields that carry the tree's posted expand and select state.
		String field = "vellevex_dxi_browsertree_docbrowser_hidden_";
		String beta = "_ROOT.dxi./dxi." + m_projects + "." + Repository.get("dxi").idByPath("/Projects/Beta");
		assertEquals(List.of(), run("fire docbrowser onexpand " + field + "focus=_ROOT.dxi./dxi." + m_projects,
				"fire docbrowser onselect " + field + "sel=_ROOT.dxi./dxi." + m_projects + "." + m_alpha,
				"fire docbrowser onexpand " + field + "focus=" + beta));
		// The rendered tree shows an open folder icon, its input and then the selected-style link.
		assertTrue(run("tag com.vellevex.common.dxi.tree.TreeTag name=docbrowser").get(0)
				.matches("(?s).*t_dm_folder_open_16.gif' [^>]*><input [^>]*>&nbsp;<a class=\"defaultTreeSelectedStyle.*"));

		run("event refreshTreeFromId objectId=@/Projects/Alpha/manual", "event onTreeInvalidated docbase=dxi");
		// After a refresh and an invalidation, Beta stays expanded and the virtual document stays
		// selected.
		assertEquals(TreeNode.STATE_EXPANDED, tree().getNodeWithId(beta).getNodeState());
		assertEquals("_ROOT.dxi./dxi." + m_projects + "." + m_alpha + ".vdoc:"
				+ Repository.get("dxi").idByPath("/Projects/Alpha/manual"), tree().getSelectedId());
	}

	@Test
	void renderReportsASelectedFolderThatIsGone() throws Exception
	{
		String gone = Repository.get("dxi").createFolder(m_alpha, "Gone", "dm_folder", "alice");
		run("event refreshTreeFromId objectId=" + gone);
		Repository.get("dxi").destroy(gone);
		// Rendering while the selected folder no longer exists reports MSG_CANNOT_FETCH_OBJECT.
		assertEquals(List.of("error vellevex_dxi_browsertree MSG_CANNOT_FETCH_OBJECT: The selected object cannot be fetched."),
				run("render"));
	}
}
