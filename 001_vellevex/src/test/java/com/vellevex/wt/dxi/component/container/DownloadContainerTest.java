/*
 * Drives a client export of spec.doc through HostDriver: login, open the actioner on the document,
 * fire onClickExport with a temporary folder as the location, then onOk. The tests check three
 * things: the written content matches the sample content file, the last output line is an
 * OnDownloaded client event ending with the file path, and ExportOperation's registry records the
 * path only when isReference is exactly "true".
 */
package com.vellevex.wt.dxi.component.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.ExportOperation;
import standin.repo.Repository;

/** The client's download through DownloadContainer and the project's ExportService. */
class DownloadContainerTest
{
	@TempDir
	Path dir;

	@BeforeEach
	void setUp() throws Exception
	{
		// Each test reloads the sample docbase and resets Host, so the checks on the last output
		// line see this test's own events.
		Repository.load(Path.of("../stubs/sample/docbase.json"));
		Host.reset();
		Host.setEcho(null);
	}

	private void export(String isReference)
	{
		new HostDriver().run(List.of("login alice", "open vellevex_dxi_webtopactioner objectId=@/Projects/Alpha/spec.doc",
				"event onClickExport exportLocation=" + dir + "/ exportFolder=" + dir + " isReference=" + isReference));
		// Before onOk, the exportLocation init argument is already the export folder plus the
		// object name, e.g. dir + "/spec.doc".
		assertEquals(dir + "/spec.doc", Host.current().getInitArgs().get("exportLocation"));
		new HostDriver().run(List.of("event onOk"));
	}

	@Test
	void writesTheContentUnderTheExportFolderAndReportsItsPath() throws Exception
	{
		export("false");
		Path file = dir.resolve("spec.doc");
		assertEquals(Files.readString(Path.of("../stubs/sample/content/spec-1.2.txt")), Files.readString(file));
		String event = Host.output().get(Host.output().size() - 1);
		assertTrue(event.startsWith("clientEvent OnDownloaded {"), event);
		assertTrue(event.endsWith("exportLocation=" + file + "}"), event);
		assertFalse(ExportOperation.registry().containsKey(file.toString()));
	}

	@Test
	void onlyExactTrueRecordsTheFileAsAReference()
	{
		// The same path is exported twice, first with "TRUE" and then with "true". Only the second
		// export registers it, which shows the comparison is case-sensitive.
		export("TRUE");
		assertFalse(ExportOperation.registry().containsKey(dir.resolve("spec.doc").toString()));
		export("true");
		assertTrue(ExportOperation.registry().containsKey(dir.resolve("spec.doc").toString()));
	}
}
