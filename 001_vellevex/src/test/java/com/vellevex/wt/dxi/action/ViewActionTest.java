/*
 * Sends view requests from a dummy component, from the client actioner and from a vdm list. It
 * checks which component opens or where the view jumps, first in the streamline view and then,
 * after AppSessionContext switches, in the classic view. Folders, virtual documents and assemblies
 * each take their own route, and arguments can decide the target in place of the object.
 */
package com.vellevex.wt.dxi.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.documentum.webtop.app.AppSessionContext;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.Repository;

/** Where a view request goes, in the streamline and the classic view. */
class ViewActionTest
{
	@BeforeEach
	void setUp() throws Exception
	{
		Repository.load(Path.of("../stubs/sample/docbase.json"));
		Host.reset();
		Host.setEcho(null);
		run("login alice");
	}

	/**
	 * Returns the host's whole output list, not only the lines this run added.
	 */
	private static List<String> run(String... lines)
	{
		new HostDriver().run(List.of(lines));
		return Host.output();
	}

	private static void assertOpens(String componentId, String args)
	{
		List<String> out = run("open vellevex_dxi_dummy", "action vellevex_dxi_viewcontent " + args);
		// The component id follows "open " up to the next space, so a prefix match checks it.
		assertTrue(out.get(out.size() - 1).startsWith("open " + componentId + " "), args + " gave " + out.get(out.size() - 1));
	}

	@Test
	void clientViewOfADocumentOpensTheStockViewAndCompletesOnce() throws Exception
	{
		// The view opens the stock component, its onOk returns success and the client gets one
		// onComplete, four lines in all.
		List<String> out = run("open vellevex_dxi_webtopactioner objectId=@/Projects/Alpha/policy.pdf", "event onClickView", "event onOk");
		assertEquals("open view standin.ops.StockComponent {objectId=" + Host.repository().idByPath("/Projects/Alpha/policy.pdf") + "}", out.get(1));
		assertEquals("return {success=true}", out.get(2));
		assertTrue(out.get(3).startsWith("clientEvent onComplete "), out.get(3));
		assertEquals(4, out.size());
	}

	@Test
	void aFolderNavigatesToItInEitherView()
	{
		List<String> out = run("open vellevex_dxi_dummy", "action vellevex_dxi_viewcontent objectId=@/Projects/Alpha");
		assertEquals(1, out.stream().filter(l -> l.equals("clientEvent selectComponentTab {compid=vellevex_dxi_drilldown}")).count(),
				"the availability check does not navigate: " + out);
		// reduce keeps the last jump line, or "" when there is none.
		String jump = out.stream().filter(l -> l.startsWith("jump ")).reduce((a, b) -> b).orElse("");
		assertTrue(jump.matches("jump vellevex_dxi_drilldown \\{folderId=0b\\w+, folderPath=/Projects/Alpha\\}"), jump);

		// In the classic view a folder is reached through an absolute-path client event, a jump
		// and an open, the last three lines.
		AppSessionContext.setView("classic");
		out = run("open vellevex_dxi_dummy", "action vellevex_dxi_viewcontent objectId=@/Projects/Alpha");
		assertTrue(out.get(out.size() - 3).matches("clientEvent onClickAbsolutePath \\{ids=0c\\w+\\.0b\\w+, compId=/dxi\\}"), out.toString());
		assertTrue(out.get(out.size() - 2).startsWith("jump objectlist {folderId=0b"));
		assertTrue(out.get(out.size() - 1).matches("open objectlist standin.ops.StockComponent \\{folderId=0b\\w+, folderPath=/Projects/Alpha\\}"));
	}

	@Test
	void aVirtualDocumentOpensItsListByArgumentsOrByTheObject()
	{
		// above 0.6 in linkCount or isVirtualDoc, or isVirtualDoc "true", marks it without loading the object
		assertOpens("vellevex_dxi_vdmliststreamline", "objectId=@/Projects/Alpha/policy.pdf linkCount=0.7");
		assertOpens("vellevex_dxi_vdmliststreamline", "objectId=@/Projects/Alpha/policy.pdf isVirtualDoc=true");
		assertOpens("vellevex_dxi_vdmliststreamline", "objectId=@/Projects/Alpha/policy.pdf linkCount=0 isVirtualDoc=0.9");
		// 0.6 is not above; with both arguments given the object is not asked
		assertOpens("view", "objectId=@/Projects/Alpha/manual linkCount=0.6 isVirtualDoc=0");
		// with one missing, the object decides; isVirtualDoc "false" marks nothing
		assertOpens("vellevex_dxi_vdmliststreamline", "objectId=@/Projects/Alpha/manual linkCount=0");
		assertOpens("vellevex_dxi_vdmliststreamline", "objectId=@/Projects/Alpha/manual isVirtualDoc=false");
		// A non-numeric linkCount makes the action fail with NumberFormatException, which appears
		// as the last line.
		List<String> out = run("open vellevex_dxi_dummy", "action vellevex_dxi_viewcontent objectId=@/Projects/Alpha/manual linkCount=x");
		assertTrue(out.get(out.size() - 1).startsWith("error java.lang.NumberFormatException"));

		AppSessionContext.setView("classic");
		// The classic view opens vdmlist instead of the streamline list.
		assertOpens("vdmlist", "objectId=@/Projects/Alpha/manual");
	}

	@Test
	void anAssemblyOpensTheAssemblyList()
	{
		// With no arguments the object itself marks the assembly.
		assertOpens("assemblyliststreamline", "objectId=@/Projects/Beta/handbook.asm");
		// a given id decides alone; the null id is no assembly
		assertOpens("view", "objectId=@/Projects/Beta/handbook.asm assembledFromId=0000000000000000");
		AppSessionContext.setView("classic");
		// An assembledFromId given by path marks even policy.pdf as an assembly.
		assertOpens("assemblylist", "objectId=@/Projects/Alpha/policy.pdf assembledFromId=@/Projects/Beta/handbook");
	}

	@Test
	void fromAVdmListAVirtualDocumentGoesToTheView() throws Exception
	{
		// With a vdm list open, a virtual document goes to the plain view instead of a list.
		run("open vellevex_dxi_vdmliststreamline objectId=@/Projects/Beta/handbook");
		List<String> out = run("action vellevex_dxi_viewcontent objectId=@/Projects/Alpha/manual");
		assertEquals("open view standin.ops.StockComponent {objectId=" + Host.repository().idByPath("/Projects/Alpha/manual") + "}", out.get(out.size() - 1));
	}
}
