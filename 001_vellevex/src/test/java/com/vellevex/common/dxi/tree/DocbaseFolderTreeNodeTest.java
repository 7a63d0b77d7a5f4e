/*
 * Renders the folder tree tag for a project folder and expands the virtual document node. It then
 * reads the link labels from the HTML to check that only the CURRENT components appear under it.
 * Finally it builds a node directly on the container's tree control, with an id that carries the
 * docbase name, and counts its children.
 */
package com.vellevex.common.dxi.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.Repository;

/** The folder tree under the application layer: its own folder tree node lists a virtual document's CURRENT components. */
class DocbaseFolderTreeNodeTest
{
	@Test
	void aVirtualDocumentListsOnlyItsCurrentComponents() throws Exception
	{
		Repository.load(Path.of("../stubs/sample/docbase.json"));
		Host.reset();
		Host.setEcho(null);
		// The tag command renders the tree into output; the bare second render reuses the tree
		// state the first run left in the session, expansion included.
		String tag = "tag com.vellevex.common.dxi.tree.DocbaseFolderTreeTag name=tree";
		// The hidden focus value is a dot-separated path of docbase and object specs ending at the
		// manual, which onexpand opens.
		new HostDriver().run(List.of("login alice", "open vellevex_dxi_container", tag + " rootpath=/Projects/Alpha",
				"fire tree onexpand vellevex_dxi_container_tree_hidden_focus=/dxi.{@/Projects/Alpha}.{@/Projects/Alpha/manual}"));
		// Clearing the output makes the next render the first line.
		Host.output().clear();
		new HostDriver().run(List.of(tag));
		String html = Host.output().get(0);
		List<String> labels = new ArrayList<>();
		// Each link label is the text between a closing > and </a></nobr>.
		for (Matcher m = Pattern.compile(">([^<>]*)</a></nobr>").matcher(html); m.find();)
			labels.add(m.group(1));
		// The labels between manual and notes.txt are the manual's children, since the tree lists
		// them right after their parent.
		assertEquals(List.of("ch1.txt", "ch3.txt"), labels.subList(labels.indexOf("manual") + 1, labels.indexOf("notes.txt")),
				"ch2.txt is bound to its version 1.0, which is not CURRENT");
		String ch3 = Repository.get("dxi").idByPath("/Projects/Alpha/ch3.txt");
		assertTrue(html.contains("onClickTreeNodeEx(\"/dxi." + Repository.get("dxi").idByPath("/Projects/Alpha") + "."
				+ Repository.get("dxi").idByPath("/Projects/Alpha/manual") + "." + ch3 + "\", true)"), "a child of a virtual document");
		// The lock marker for ch3 is rendered visible and keyed by its id.
		assertTrue(html.contains("style='display:visible;'  id='mylck_" + ch3 + "'"), html);

		// a node whose id carries the docbase name does not list its virtual document as its own child
		DocbaseFolderTree tree = (DocbaseFolderTree) Host.formInSession("vellevex_dxi_container").getControl("tree");
		String manual = Repository.get("dxi").idByPath("/Projects/Alpha/manual");
		// The id is the docbase name, a dot and the object id; getData loads the children before
		// they are counted.
		TreeNode node = tree.createDocbaseNode("dxi." + manual, null, "manual", "dm_document", "dxi", tree.getRootNode());
		node.getData();
		assertEquals(2, node.getChildrenCount(), "ch1.txt and ch3.txt");
	}
}
