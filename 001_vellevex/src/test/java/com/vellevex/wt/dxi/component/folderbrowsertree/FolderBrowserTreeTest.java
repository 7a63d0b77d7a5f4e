/*
 * Opens the folder browser tree with and without a requested folder, then checks the client events
 * it emits and the selectedFolderIdPath session attribute. A folder's id path is "_ROOT.dxi./dxi."
 * followed by the dot-separated ids from the cabinet down to the folder.
 */
package com.vellevex.wt.dxi.component.folderbrowsertree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.Repository;

/** The folder browser tree opened on a folder, and its session attribute. */
class FolderBrowserTreeTest
{
	@BeforeEach
	void setUp() throws Exception
	{
		Repository.load(Path.of("../stubs/sample/docbase.json"));
		Host.reset();
		Host.setEcho(null);
	}

	private static Object cached()
	{
		return Host.session().getAttribute("selectedFolderIdPath");
	}

	@Test
	void opensOnTheRequestedFolderOnly() throws Exception
	{
		// Builds the node id of /Projects/Alpha: the root, the docbase, the cabinets node "/dxi",
		// then the cabinet id and the folder id.
		String id = "_ROOT.dxi./dxi." + Repository.get("dxi").idByPath("/Projects") + "."
				+ Repository.get("dxi").idByPath("/Projects/Alpha");
		new HostDriver().run(List.of("login alice", "request selectedFolderPathId=" + id,
				"open vellevex_dxi_folderbrowsertree"));
		// With a requested folder, the tree selects and scrolls to that node only and caches its
		// id in the session.
		assertEquals(List.of("open vellevex_dxi_folderbrowsertree " + FolderBrowserTree.class.getName() + " {}",
				"clientEvent onNodeSelected {id=" + id + "}",
				"clientEvent onNodeScrollIntoView {id=treeNodeExpandCollapse." + id + "}"), Host.output());
		assertEquals(id, cached());
	}

	@Test
	void withoutAFolderTheBaseEventPassesAndRefreshesAreCached() throws Exception
	{
		new HostDriver().run(List.of("login alice", "open vellevex_dxi_folderbrowsertree", "event onShowAll",
				"event refreshTreeFromId objectId=@/Projects/Alpha/Sub"));
		// Without a folder, the base event selects the cabinets node. onShowAll and
		// refreshTreeFromId print nothing more, but the refresh makes the cached path end in Sub's
		// id.
		assertEquals("clientEvent onNodeSelected {id=_ROOT.dxi./dxi}", Host.output().get(1));
		assertEquals(2, Host.output().size());
		assertTrue(((String) cached()).endsWith("." + Repository.get("dxi").idByPath("/Projects/Alpha/Sub")));
		FolderBrowserTree tree = (FolderBrowserTree) Host.current();
		// After onShowAll, the show-all item is disabled and the focused-node item is enabled.
		assertFalse(tree.getControl("showallmenuitem").isEnabled());
		assertTrue(tree.getControl("showfocusednodeonlymenuitem").isEnabled());
	}
}
