/*
 * Drives the drill-down component through HostDriver with alice logged in. It checks which rows
 * each grid prints, the context values (objectId, type, parent ids, paths) after each navigation,
 * and the query held by the docgrid's data provider. The run helper returns only the lines printed
 * by its own driver lines, and names pulls object_name out of the "row <grid>" lines. The tests
 * cover the filters and the hidden-objects preference, fallback from missing folders, which
 * component a document click opens, breadcrumbs, and when the grids read their rows again.
 */
package com.vellevex.wt.dxi.component.drilldown;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.documentum.web.form.control.databound.Datagrid;
import com.documentum.web.formext.config.Context;
import com.documentum.web.formext.control.richtext.RichTextDisplay;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.Repository;

/** Drill-down browsing through the host driver. */
class XMDrillDownTest
{
	/**
	 * Root segment of the breadcrumb value, kept URL-encoded as the control sends it; breadcrumb
	 * values are this root followed by a folder path.
	 */
	private static final String ROOT = "dxi%20%3A%20alice";

	@BeforeEach
	void setUp() throws Exception
	{
		Repository.load(Path.of("../stubs/sample/docbase.json"));
		Host.reset();
		Host.setEcho(null);
		new HostDriver().run(List.of("login alice"));
	}

	/** Runs the lines; returns the output lines they printed. */
	private static List<String> run(String... lines)
	{
		// Records the output size first so the returned list holds only the lines printed by these
		// driver lines. The sublist is copied because Host.output() keeps growing.
		int from = Host.output().size();
		new HostDriver().run(List.of(lines));
		return new ArrayList<>(Host.output().subList(from, Host.output().size()));
	}

	/** The object names of the grid's rows in the output. */
	private static List<String> names(List<String> output, String grid)
	{
		List<String> names = new ArrayList<>();
		for (String line : output)
			if (line.startsWith("row " + grid + " "))
				names.add(line.replaceAll(".*[{ ]object_name=([^,}]*).*", "$1"));
		return names;
	}

	private static Context context()
	{
		return Host.current().getContext();
	}

	private static String query(String grid)
	{
		return ((Datagrid) Host.current().getControl(grid)).getDataProvider().getQuery();
	}

	private static String id(String path) throws Exception
	{
		return Host.repository().idByPath(path);
	}

	@Test
	void browsesFromTheCabinetsIntoAFolder() throws Exception
	{
		// Opened without a folder, the component lists the cabinets at docbase level, and the
		// context shows the docbase as its object and type.
		List<String> output = run("open vellevex_dxi_drilldown", "render");
		assertEquals(List.of("alice", "Projects", "Templates"), names(output, "foldergrid"), "public cabinets and the user's own");
		assertEquals("0000000000000000", context().get("objectId"));
		assertEquals("dm_docbase", context().get("type"));

		output = run("event onClickFolder control=link control.label=Projects", "render");
		assertEquals(List.of("Alpha", "Beta", "Empty"), names(output, "foldergrid"));
		assertEquals(id("/Projects"), context().get("objectId"));
		assertEquals("dm_cabinet", context().get("type"));
		// Inside a cabinet, parentId is the docbase-level value "000001" and parentFolderPath is
		// empty.
		assertEquals("000001", context().get("parentId"));
		assertEquals("", context().get("parentFolderPath"));

		output = run("event onClickFolder control=link control.label=Alpha", "render");
		// A folder whose type differs from its cabinet's triggers a jump to a new drill-down on
		// its folderPath, not just a refresh.
		assertTrue(output.contains("jump vellevex_dxi_drilldown {folderPath=/Projects/Alpha}"), "a folder's type differs from its cabinet's");
		assertEquals(List.of("Sub"), names(output, "foldergrid"));
		assertEquals(List.of("ch1.txt", "ch2.txt", "ch3.txt", "manual", "notes.txt", "policy.pdf", "spec.doc"), names(output, "docgrid"));
		assertEquals("/Projects/Alpha", context().get("folderPath"));
		assertEquals(id("/Projects"), context().get("parentId"));
		assertEquals("/Projects", context().get("parentFolderPath"));
		// The banner stays hidden for a folder without a description; at 295 it shows for
		// Drawings, which has one.
		assertFalse(Host.current().getControl("banner_background").isVisible());

		// a folder with a description shows the banner
		run("event onClickBreadcrumb control=drilldown_breadcrumb control.value=" + ROOT + "/Projects/Beta/Drawings", "render");
		assertTrue(Host.current().getControl("banner_background").isVisible());
		assertEquals("<p>Drawings of the Beta line</p>", ((RichTextDisplay) Host.current().getControl("folder_description")).getValue());
	}

	@Test
	void documentQueryFollowsTheFilterAndTheHiddenPreference()
	{
		run("open vellevex_dxi_drilldown folderPath=/Projects/Alpha");
		// Default filter: dm_document, hidden objects excluded, current versions only, ordered by
		// the second and third select columns.
		assertTrue(query("docgrid").endsWith(" from dm_document where a_is_hidden=false and folder('/Projects/Alpha') order by 2,3"), query("docgrid"));
		assertFalse(query("docgrid").contains("r_version_label"));

		// Filter 1 adds r_version_label and queries dm_document(all), so spec.doc appears once per
		// version, three rows here.
		List<String> output = run("event onSelectFilter control=nav_filter control.value=1", "render");
		assertTrue(query("docgrid").contains(",r_version_label from dm_document(all) where"), query("docgrid"));
		assertEquals(3, names(output, "docgrid").stream().filter("spec.doc"::equals).count());

		run("event onSelectFilter control=nav_filter control.value=2");
		// Filter 2 widens the query to dm_sysobject but excludes folders, which the foldergrid
		// shows instead.
		assertTrue(query("docgrid").endsWith(" from dm_sysobject where a_is_hidden=false and folder('/Projects/Alpha') and not type(dm_folder) order by 2,3"), query("docgrid"));

		// showallversions asks for the filter that shows all versions when the page is drawn
		output = run("open preferences application.display.show_hidden_objects=true",
				"open vellevex_dxi_drilldown folderPath=/Projects/Alpha showallversions=true", "render");
		assertTrue(query("docgrid").endsWith(" from dm_document(all) where folder('/Projects/Alpha') order by 2,3"), query("docgrid"));
		assertTrue(names(output, "docgrid").contains("hidden.txt"));
	}

	@Test
	void aMissingPathFallsBackToTheNearestFolder() throws Exception
	{
		run("open vellevex_dxi_drilldown folderPath=/Projects/Alpha/Sub");
		// Gone does not exist under Sub, so the context stays on Sub and Sub's only document is
		// still listed.
		List<String> output = run("event onClickFolder control=link control.label=Gone", "render");
		assertEquals("/Projects/Alpha/Sub", context().get("folderPath"));
		assertEquals(List.of("memo.txt"), names(output, "docgrid"));

		String tmp = Host.repository().createFolder(id("/Projects/Alpha"), "Tmp", "dm_folder", "alice");
		run("event onClickBreadcrumb control=drilldown_breadcrumb control.value=" + ROOT + "/Projects/Alpha/Tmp");
		assertEquals(tmp, context().get("objectId"));
		// The folder is destroyed after it became current, so the next render falls back to its
		// parent /Projects/Alpha.
		Host.repository().destroy(tmp);
		output = run("render");
		assertEquals("/Projects/Alpha", context().get("folderPath"), "the folder shown was removed");
		assertEquals(List.of("Sub"), names(output, "foldergrid"));
	}

	@Test
	void documentClicksOpenWhatTheObjectNeeds() throws Exception
	{
		run("open vellevex_dxi_drilldown folderPath=/Projects/Alpha");
		// Each click opens a component and onCancel returns from it. notes.txt opens editfile
		// because alice holds its lock, spec.doc opens view because carol holds its lock, and the
		// assembly opens openassembly with a structure component.
		assertEquals(List.of("open editfile standin.ops.StockComponent {objectId=" + id("/Projects/Alpha/notes.txt") + "}", "return {}"),
				run("event onClickDocument objectId=@/Projects/Alpha/notes.txt", "event onCancel"), "alice holds the lock");
		assertEquals(List.of("open view standin.ops.StockComponent {objectId=" + id("/Projects/Alpha/spec.doc") + "}", "return {}"),
				run("event onClickDocument objectId=@/Projects/Alpha/spec.doc", "event onCancel"), "carol holds the lock");
		assertEquals(List.of("open openassembly standin.ops.StockComponent {objectId=" + id("/Projects/Beta/Drawings/manual assembly")
				+ ", structureComponent=assemblyliststreamline}", "return {}"),
				run("event onClickDocument objectId=@/Projects/Beta/Drawings/manual%20assembly", "event onCancel"));
		// Objects with xml content or no content print nothing at all.
		assertEquals(List.of(), run("event onClickDocument objectId=@/Templates/Blank%20XML.xml",
				"event onClickDocument objectId=@/Templates/Blank%20Text.txt"), "xml content and no content open nothing");
		// An unknown id and an object alice holds no permit on both report MSG_CANNOT_FETCH_OBJECT
		// with the underlying reason appended.
		assertEquals(List.of("error vellevex_dxi_drilldown MSG_CANNOT_FETCH_OBJECT: The object cannot be fetched: bad id: no object 0900000180ffffff in the docbase"),
				run("event onClickDocument objectId=0900000180ffffff"));
		String refused = run("event onClickDocument objectId=@/Projects/Alpha/salaries.txt").get(0);
		assertTrue(refused.startsWith("error vellevex_dxi_drilldown MSG_CANNOT_FETCH_OBJECT") && refused.endsWith("alice holds no permit on it"), refused);
		// onClickEmptyContent opens editfile and passes the type on for dm_process, but reports
		// MSG_OBJECT_HAS_NO_CONTENT for dm_document.
		assertEquals(List.of("open editfile standin.ops.StockComponent {objectId=" + id("/Projects/Beta/Drawings/review") + ", type=dm_process}", "return {}"),
				run("event onClickEmptyContent objectId=@/Projects/Beta/Drawings/review type=dm_process", "event onCancel"));
		assertEquals(List.of("error vellevex_dxi_drilldown MSG_OBJECT_HAS_NO_CONTENT: The object has no content"),
				run("event onClickEmptyContent objectId=@/Projects/Alpha/manual type=dm_document"));
		// A virtual document opens the project's VDM list streamline, with the same component as
		// structureComponent.
		assertEquals("open vellevex_dxi_vdmliststreamline2 com.vellevex.wt.dxi.component.vdm.XMVDMListStreamline {objectId="
				+ id("/Projects/Alpha/manual") + ", structureComponent=vellevex_dxi_vdmliststreamline2}",
				run("event onClickDocument objectId=@/Projects/Alpha/manual").get(0), "a virtual document opens its structure");
		// Remote under /Projects/Beta is opened through findtarget as a reference with openFolder,
		// instead of drilling into it.
		assertEquals(List.of("open vellevex_dxi_drilldown com.vellevex.wt.dxi.component.drilldown.XMDrillDown {folderPath=/Projects/Beta}",
				"open findtarget standin.ops.StockComponent {objectId=0b00000280000001, openFolder=true, isReference=true}"),
				run("open vellevex_dxi_drilldown folderPath=/Projects/Beta", "event onClickFolder control=link control.label=Remote"), "a foreign folder");
	}

	@Test
	void breadcrumbGoesToTheRootOrHome()
	{
		run("open vellevex_dxi_drilldown folderPath=/Projects/Alpha home_component=vellevex_dxi_dummy home_component_args=objectId%3D42");
		// A Home-prefixed value with the root goes to the cabinets. A plain Home jumps to the home
		// component with its args decoded, so objectId%3D42 becomes objectId=42.
		List<String> output = run("event onClickBreadcrumb control=drilldown_breadcrumb control.value=Home/" + ROOT, "render");
		assertEquals(List.of("alice", "Projects", "Templates"), names(output, "foldergrid"));
		assertEquals("dm_docbase", context().get("type"));
		assertEquals(List.of("jump vellevex_dxi_dummy {objectId=42}", "open vellevex_dxi_dummy com.vellevex.common.dxi.component.DummyComponent {objectId=42}"),
				run("event onClickBreadcrumb control=drilldown_breadcrumb control.value=Home"));
	}

	@Test
	void columnPreferenceAndReturnRefreshTheGrids() throws Exception
	{
		run("open vellevex_dxi_drilldown folderPath=/Projects/Alpha/Sub", "render");
		Host.repository().createDocument(id("/Projects/Alpha/Sub"), "new.txt", "dm_document", "crtext", new byte[] {1}, "alice");
		// A document created outside the component does not show on a plain render; the grids read
		// their rows again only on a refresh.
		assertEquals(List.of("memo.txt"), names(run("render"), "docgrid"), "rows are read again only on a refresh");

		// Returning from preferences calls onReturn, which refreshes the grids, so new.txt
		// appears.
		assertEquals(List.of("memo.txt", "new.txt"), names(run("open preferences application.display.show_hidden_objects=false", "render"), "docgrid"),
				"onReturn refreshes");

		// Setting the columns preference to r_version_label changes the printed rows and drops
		// title from the docgrid query.
		List<String> output = run("open preferences application.display.streamline_cabinets_columns=r_version_label", "render");
		assertTrue(output.get(output.size() - 1).contains("r_version_label=1.0,CURRENT}"), output.get(output.size() - 1));
		assertFalse(query("docgrid").contains("title"), "the columns follow the preference");
	}
}
