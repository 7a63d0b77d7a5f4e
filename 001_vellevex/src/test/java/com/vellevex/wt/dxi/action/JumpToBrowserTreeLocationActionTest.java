/*
 * Runs the jump action against the browser tree and checks the jump line it emits for a folder
 * node, the inbox node and a virtual document node. A second test shows that an unknown form,
 * control or node makes the action refuse to run. setUp opens the browser tree, refreshes it at
 * the manual, then opens the container.
 */
package com.vellevex.wt.dxi.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.Repository;

/** The jump from a browser-tree node to the list of its location. */
class JumpToBrowserTreeLocationActionTest
{
	private String m_alpha;

	@BeforeEach
	void setUp() throws Exception
	{
		Repository.load(Path.of("../stubs/sample/docbase.json"));
		Host.reset();
		Host.setEcho(null);
		new HostDriver().run(List.of("login alice", "open vellevex_dxi_browsertree",
				"event refreshTreeFromId objectId=@/Projects/Alpha/manual", "open vellevex_dxi_container"));
		// The id path from Projects down to Alpha, joined by a dot as the tree's node ids join
		// them.
		m_alpha = Repository.get("dxi").idByPath("/Projects") + "." + Repository.get("dxi").idByPath("/Projects/Alpha");
	}

	private static List<String> jump(String form, String control, String node)
	{
		// Only the lines this action writes are returned, by slicing from the size recorded before
		// it ran.
		int from = Host.output().size();
		new HostDriver().run(List.of("action vellevex_dxi_jumptobrowsertreelocation formUniqueId=" + form
				+ " browsertreeControlName=" + control + " uniqueTreeNodeId=" + node));
		return new ArrayList<>(Host.output().subList(from, Host.output().size()));
	}

	@Test
	void jumpsToTheFolderListTheComponentOrTheVirtualDocumentList() throws Exception
	{
		// The folder's own id is the part after the dot.
		String folder = m_alpha.substring(m_alpha.indexOf('.') + 1);
		// A folder node opens the object list with the folder id and its full id path as
		// folderIds.
		assertEquals("jump vellevex_dxi_objectlist {type=dm_folder, processStartupAction=true, objectId=" + folder
				+ ", folderIds=" + m_alpha + "}", jump("vellevex_dxi_browsertree", "docbrowser", "_ROOT.dxi./dxi." + m_alpha).get(0));
		// The inbox node jumps with a null type and empty node ids.
		assertEquals(List.of("jump inbox {type=null, processStartupAction=true, nodeIds=}"),
				jump("vellevex_dxi_browsertree", "docbrowser", "_ROOT.dxi.inbox"));
		String manual = Repository.get("dxi").idByPath("/Projects/Alpha/manual");
		// A virtual document node adds vdoc: and the document id to the folder path, and the whole
		// node id comes back as pathInfo.
		String node = "_ROOT.dxi./dxi." + m_alpha + ".vdoc:" + manual;
		assertEquals("jump vellevex_dxi_vdmlist {objectId=" + manual + ", type=dm_document, pathInfo=" + node
				+ ", nodeId=" + manual + ", selectedNodeIds=}", jump("vellevex_dxi_browsertree", "docbrowser", node).get(0));
	}

	@Test
	void cannotRunForAnUnknownFormControlOrNode()
	{
		// Each bad form, control or node yields only this line.
		String refused = "error action vellevex_dxi_jumptobrowsertreelocation cannot run here";
		assertEquals(List.of(refused), jump("nosuchform", "docbrowser", "_ROOT.dxi.inbox"));
		assertEquals(List.of(refused), jump("vellevex_dxi_browsertree", "nosuchcontrol", "_ROOT.dxi.inbox"));
		assertEquals(List.of(refused), jump("vellevex_dxi_browsertree", "docbrowser", "_ROOT.dxi.outbox"));
	}
}
