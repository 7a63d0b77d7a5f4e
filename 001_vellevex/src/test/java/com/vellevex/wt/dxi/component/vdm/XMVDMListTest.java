/*
 * Opens the VDM list on /Projects/Beta/handbook before each test, then checks path clicks, object
 * clicks and root clicks. The run helper returns the last output line, which after "render" is the
 * list HTML. A path above the document jumps to the drill-down, a path inside the structure
 * redraws on that virtual document, and a path the structure lacks changes nothing.
 */
package com.vellevex.wt.dxi.component.vdm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.Repository;

/** The VDM list opened on /Projects/Beta/handbook, whose components are manual (virtual) and policy.pdf. */
class XMVDMListTest
{
	@BeforeEach
	void setUp() throws Exception
	{
		Repository.load(Path.of("../stubs/sample/docbase.json"));
		Host.reset();
		Host.setEcho(null);
		run("login alice", "open vellevex_dxi_vdmliststreamline objectId=@/Projects/Beta/handbook");
	}

	private static String run(String... lines)
	{
		new HostDriver().run(List.of(lines));
		// Returns only the last line, so a check that expects no output compares output sizes
		// instead, as at 596.
		return Host.output().get(Host.output().size() - 1);
	}

	@Test
	void aPathInTheStartingFolderLeavesForTheDrillDown()
	{
		// /dxi/Projects lies above the document, so the list leaves for the drill-down on
		// /Projects, with the docbase segment dropped from the path.
		run("event onClickVdmPath control=path control.value=/dxi/Projects", "render");
		assertTrue(Host.output().contains("jump vellevex_dxi_drilldown {folderPath=/Projects}"), Host.output().toString());
	}

	@Test
	void aPathBelowItShowsThatVirtualDocument()
	{
		String html = run("event onClickVdmPath control=path control.value=/dxi/Projects/Beta/handbook/manual", "render");
		assertTrue(html.startsWith("html <vdmlist path='/Projects/Beta/handbook/manual'"), html);
		assertTrue(html.contains(">ch1.txt</node>"), html);
		// a path the structure lacks changes nothing
		assertEquals(html, run("event onClickVdmPath control=path control.value=/dxi/Projects/Beta/handbook/none", "render"));
	}

	@Test
	void aChangedStructureIsLoadedAgain() throws Exception
	{
		Repository repository = Host.repository();
		String ch1 = repository.idByPath("/Projects/Alpha/ch1.txt");
		// Checking in a new version of ch1 changes the structure. The redraw shows the new id, so
		// the structure is read again rather than kept from before.
		repository.checkout(ch1, "alice");
		String newCh1 = repository.checkin(ch1, "alice", "new".getBytes(), false, false);
		String html = run("event onClickVdmPath control=path control.value=/dxi/Projects/Beta/handbook/manual", "render");
		assertTrue(html.contains("objectId='" + newCh1 + "'>ch1.txt"), html);
	}

	@Test
	void objectClicksOpenAVirtualChildInPlaceAndAnyOtherInTheView()
	{
		assertTrue(run("event onClickObject objectId=@/Projects/Alpha/manual", "render").startsWith("html <vdmlist path='/Projects/Beta/handbook/manual'"));
		// A virtual child redraws the list in place, while an ordinary child given as ";1.0" opens
		// view on that version's id.
		assertEquals("open view standin.ops.StockComponent {objectId=0900000180000012}", run("event onClickObject objectId=@/Projects/Alpha/ch2.txt;1.0"),
				"version 1.0 of ch2.txt");
	}

	@Test
	void aRootClickEditsWhatTheUserHoldsViewsTheRestAndSkipsXml() throws Exception
	{
		int before = Host.output().size();
		// A root click on an object with xml content prints nothing.
		run("event onClickRootVdm objectId=@/Templates/Blank%20XML.xml");
		assertEquals(before, Host.output().size());
		assertEquals("open editfile standin.ops.StockComponent {objectId=" + Host.repository().idByPath("/Projects/Alpha/notes.txt") + "}",
				run("event onClickRootVdm objectId=@/Projects/Alpha/notes.txt"));
		// Reopens the list because the editfile component opened above is now current.
		run("open vellevex_dxi_vdmliststreamline objectId=@/Projects/Beta/handbook");
		assertEquals("open view standin.ops.StockComponent {objectId=" + Host.repository().idByPath("/Projects/Beta/handbook") + "}",
				run("event onClickRootVdm objectId=@/Projects/Beta/handbook"));
	}
}
