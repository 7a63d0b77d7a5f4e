/*
 * Drives the actioner's export and import from end to end. Export writes the object's current
 * content into a temporary folder and reports the path in OnDownloaded. Import turns an uploaded
 * file into a new document below the opened folder.
 */
package com.vellevex.common.dxi.component.webtopactioner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.Repository;

/** Under 002 alone: the client's export and import through the host's stock containers. */
class ContentTransferTest
{
	@TempDir
	Path dir;

	@BeforeEach
	void setUp() throws Exception
	{
		Repository.load(Path.of("../stubs/sample/docbase.json"));
		Host.reset();
		Host.setEcho(null);
	}

	private String last()
	{
		return Host.output().get(Host.output().size() - 1);
	}

	@Test
	void exportWritesTheContentWhereTheUserChoseAndReportsThatPath() throws Exception
	{
		// Export takes two events: onClickExport with the chosen location and folder, then onOk
		// with the destination folder, after which the file exists.
		new HostDriver().run(List.of("login alice", "open vellevex_dxi_webtopactioner objectId=@/Projects/Alpha/ch2.txt",
				"event onClickExport exportLocation=" + dir + "/ exportFolder=" + dir, "event onOk destinationFolder=" + dir));
		Path file = dir.resolve("ch2.txt");
		// The written text matches the 1.1 content file, the version the document's path resolves
		// to.
		assertEquals(Files.readString(Path.of("../stubs/sample/content/ch2-1.1.txt")), Files.readString(file));
		assertTrue(last().startsWith("clientEvent OnDownloaded {") && last().endsWith("exportLocation=" + file + "}"), last());
	}

	@Test
	void exportLocationIsTheFolderAndTheNameWithoutSeparatorsOrReservedCharacters()
	{
		// Each row is exportLocation, exportFolder and the expected result. In the first row,
		// backslashes, ':' and '?' are dropped, leaving 'xy' after '/out/', and the object name
		// follows. In the third row the folder is longer than the location, and the name is
		// appended to the location as it stands.
		String[][] rows = { {"/out\\x:y?\\", "/out", "/out/xyspec.doc"}, {"/out/", "/out/", "/out/spec.doc"},
				{"/o", "/out/longer", "/ospec.doc"} };
		for (String[] row : rows)
		{
			new HostDriver().run(List.of("login alice", "open vellevex_dxi_webtopactioner objectId=@/Projects/Alpha/spec.doc",
					"event onClickExport exportLocation=" + row[0] + " exportFolder=" + row[1]));
			assertEquals(row[2], Host.current().getInitArgs().get("exportLocation"));
		}
	}

	@Test
	void importMakesADocumentOfEachUploadedFile() throws Exception
	{
		Files.writeString(dir.resolve("a.txt"), "alpha");
		new HostDriver().run(List.of("login alice", "open vellevex_dxi_webtopactioner objectId=@/Projects/Beta",
				"request file=" + dir.resolve("a.txt"), "event onClickImport", "event onOk"));
		String a = Repository.get("dxi").idByPath("/Projects/Beta/a.txt");
		assertEquals("alpha", new String(Repository.get("dxi").content(a)));
		assertTrue(last().startsWith("clientEvent onComplete {") && last().contains("newId=" + a + ","), last());
	}
}
