/*
 * Tests the folder tree tag as the web form shows it, by running script lines through a HostDriver
 * and checking the HTML it writes. Before each test a sample docbase is loaded from a JSON file,
 * the host is reset, and alice logs in and opens the container form. Each test then renders the
 * tag and fires onexpand or oncollapse events at the control named tree, posting the hidden focus
 * and selection fields. It checks the rendered labels, icons and selection style. Two helpers pull
 * the node labels and the markup of one node out of the returned HTML.
 */
package com.vellevex.common.dxi.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.Repository;

/** The folder tree tag over the docbase, its expand and collapse events and the selection. */
class DocbaseFolderTreeTest
{
	/**
	 * Script line that renders the tag under the name tree. Appending "2" gives a second tag named
	 * tree2, as the later tests do.
	 */
	static final String TAG = "tag com.vellevex.common.dxi.tree.DocbaseFolderTreeTag name=tree";
	/**
	 * Prefix of the posted hidden field that carries the new selection. It is followed directly by
	 * a node's unique id, and an empty value is also posted.
	 */
	static final String SEL = "vellevex_dxi_container_tree_hidden_sel=";
	/**
	 * Prefix of the posted hidden field that names the node an expand or collapse event acts on.
	 */
	static final String FOCUS = "vellevex_dxi_container_tree_hidden_focus=";
	static final String ALPHA = "/dxi.{@/Projects}.{@/Projects/Alpha}";

	@BeforeEach
	void setUp() throws Exception
	{
		// Reloading the docbase and resetting the host before the login means every test starts
		// from the same data and an unexpanded form.
		Repository.load(Path.of("../stubs/sample/docbase.json"));
		Host.reset();
		Host.setEcho(null);
		run("login alice", "open vellevex_dxi_container");
	}

	/** The output of the script lines. */
	static String run(String... lines)
	{
		// The output is cleared first so that the returned text holds only what these lines wrote.
		Host.output().clear();
		new HostDriver().run(List.of(lines));
		return String.join("\n", Host.output());
	}

	/** The labels of the rendered nodes, in order. */
	static List<String> labels(String html)
	{
		List<String> labels = new ArrayList<>();
		// Captures the text just before each "</a></nobr>", which is a node label. For example
		// "...>spec.doc</a></nobr>" yields "spec.doc".
		for (Matcher m = Pattern.compile(">([^<>]*)</a></nobr>").matcher(html); m.find();)
			labels.add(m.group(1));
		return labels;
	}

	/** The markup of the node with that label. */
	static String node(String html, String label)
	{
		// Each piece of the split holds one node's markup. The piece ending in ">label</a>" is
		// that node's, so the check fails if the label is only part of a longer name.
		for (String line : html.split("</nobr></div>"))
			if (line.endsWith(">" + label + "</a>"))
				return line;
		// Throwing AssertionError with the whole HTML makes a missing node fail the test and show
		// what was rendered.
		throw new AssertionError(label + " not rendered: " + html);
	}

	static String id(String path) throws Exception
	{
		return Repository.get("dxi").idByPath(path);
	}

	@Test
	void rendersTheCabinetsAndExpandsAndCollapsesFolders() throws Exception
	{
		String html = run(TAG);
		// The login is alice, so bob's cabinet must not appear.
		assertEquals(List.of("dxi", "alice", "Projects", "Templates"), labels(html), "bob's private cabinet is not listed");
		assertTrue(html.contains("<input type='hidden' name='vellevex_dxi_container_tree_hidden_sel' id='vellevex_dxi_container_tree_hidden_sel' value='/dxi'>"), html);
		assertTrue(html.contains("postServerEvent(\"vellevex_dxi_container\", \"tree\", \"onexpand\");"), html);

		// Projects is expanded before Alpha, the folder whose id runs through it.
		run("fire tree onexpand " + FOCUS + "/dxi.{@/Projects}", "fire tree onexpand " + FOCUS + ALPHA);
		html = run(TAG);
		assertEquals(List.of("dxi", "alice", "Projects", "Alpha", "Sub", "ch1.txt", "ch2.txt", "ch3.txt", "manual",
				"notes.txt", "policy.pdf", "spec.doc", "Beta", "Empty", "Templates"), labels(html), "folders first, no hidden object");
		String spec = node(html, "spec.doc");
		assertTrue(spec.contains("style='display:visible;'  id='yrlck_" + id("/Projects/Alpha/spec.doc") + "'"), spec);
		assertTrue(spec.contains("<img src='/wdk/theme/documentum/icons/format/f_msw8_16.gif'"), spec);
		assertTrue(node(html, "notes.txt").contains("style='display:visible;'  id='mylck_"), html);
		assertTrue(node(html, "ch1.txt").contains("<img src='/webtop/vellevex/common/theme/dxi/icons/dummy.gif' alt='Text document' style='display:visible;'  id='nolck_"), html);
		assertTrue(node(html, "manual").contains("/icons/type/t_vdoc_16.gif'"), html);
		// With no children the node draws the plain L.gif connector instead of an expander.
		assertTrue(node(html, "Empty").contains("tree/L.gif"), "an empty folder has no expander");

		run("fire tree oncollapse " + FOCUS + ALPHA);
		assertEquals(List.of("dxi", "alice", "Projects", "Alpha", "Beta", "Empty", "Templates"), labels(run(TAG)));
	}

	@Test
	void aRootPathRootsTheTreeAndTheSelectionOpensItsFolderIcon()
	{
		// With the trailing slash the tree is still rooted at Projects, and neither the docbase
		// node nor the other cabinets are listed.
		String html = run(TAG + " rootpath=/Projects/");
		assertEquals(List.of("Projects", "Alpha", "Beta", "Empty"), labels(html));
		assertTrue(node(html, "Projects").contains("t_dm_cabinet_open_16.gif"), html);

		// Alpha is expanded first. One posting then both selects Sub and expands it.
		run("fire tree onexpand " + FOCUS + ALPHA, "fire tree onexpand " + SEL + ALPHA + ".{@/Projects/Alpha/Sub} " + FOCUS + ALPHA + ".{@/Projects/Alpha/Sub}");
		html = run(TAG);
		assertTrue(node(html, "Sub").contains("t_dm_folder_open_16.gif") && node(html, "Sub").contains("defaultTreeSelectedStyle"), html);
		assertTrue(node(html, "Projects").contains("t_dm_cabinet_16.gif"), "the previous selection is closed");
		assertTrue(labels(html).contains("memo.txt"));

		// collapsing Alpha moves the selection from Sub to Alpha
		html = run("fire tree oncollapse " + FOCUS + ALPHA, TAG);
		assertEquals(List.of("Projects", "Alpha", "Beta", "Empty"), labels(html));
		assertTrue(node(html, "Alpha").contains("t_dm_folder_open_16.gif") && node(html, "Alpha").contains("defaultTreeSelectedStyle"), html);
	}

	@Test
	void aVirtualDocumentListsItsComponentsByDescendingIdAndAMissingRootPathFails()
	{
		// With the tree rooted at Alpha, the focus id still starts at the docbase,
		// /dxi.{@/Projects/Alpha}.
		run(TAG + " rootpath=/Projects/Alpha", "fire tree onexpand " + FOCUS + "/dxi.{@/Projects/Alpha}.{@/Projects/Alpha/manual}");
		List<String> labels = labels(run(TAG));
		// The three labels right after manual are its components: ch3.txt, ch2.txt, ch1.txt.
		assertEquals(List.of("ch3.txt", "ch2.txt", "ch1.txt"), labels.subList(labels.indexOf("manual") + 1, labels.indexOf("manual") + 4),
				"every binding, in the query's node order");

		// The second tag, tree2, is given a path with no folder, so the only output is the error
		// line.
		assertEquals("error com.documentum.web.common.WrapperRuntimeException: Cannot find docbase folder with path /Nowhere",
				run(TAG + "2 rootpath=/Nowhere"));
	}

	@Test
	void anEmptyPostedSelectionAndASecondRootPathLeaveTheTreeWorking() throws Exception
	{
		// Renders a tree rooted at Alpha, then a second tag, tree2, without a root path.
		run(TAG + " rootpath=/Projects/Alpha", TAG + "2");
		// An empty selection value together with a focus id gives no output at all, so no error is
		// reported.
		assertEquals("", run("fire tree onexpand " + SEL + " " + FOCUS + "/dxi.{@/Projects/Alpha}.{@/Projects/Alpha/Sub}"));
		assertTrue(labels(run(TAG)).contains("memo.txt"));
		DocbaseFolderTree tree = (DocbaseFolderTree) Host.formInSession("vellevex_dxi_container").getControl("tree");
		assertEquals(2, tree.getOriginalRootDepth(), "the second tree has a root depth of its own");

		// a node whose id carries the docbase name does not list its virtual document as its own child
		String manual = id("/Projects/Alpha/manual");
		// Builds a document node for manual by hand, with an id prefixed "dxi.", under the tree's
		// root.
		TreeNode node = tree.createDocbaseNode("dxi." + manual, null, "manual", "dm_document", "dxi", tree.getRootNode());
		// getData loads the node's children before they are counted.
		node.getData();
		for (Iterator it = node.getChildren(); it.hasNext();)
			assertFalse(((TreeNode) it.next()).getId().equals(manual));
		// Only the three components are children, and manual does not appear among them.
		assertEquals(3, node.getChildrenCount());
	}
}
