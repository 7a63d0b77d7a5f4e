/*
 * Imports client paths through the actioner or through UcfImportContainer. The client sends
 * filePathListString, a comma-separated list of Windows paths in which a trailing backslash marks
 * a directory. getUploadedFilesFromRequest turns each entry into an ImportFile with its path,
 * parent path and directory flag. The first test checks the imported content, the xml content
 * type, the created sub folder and the onComplete event carrying the first new id.
 */
package com.vellevex.wt.dxi.component.importconent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfId;
import com.documentum.webcomponent.library.contenttransfer.importcontent.ImportContentContainer.ImportFile;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.Repository;
import standin.repo.SessionManager;

/** Files and directories of the client imported through UcfImportContainer. */
class UcfImportContainerTest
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

	@Test
	void importsEachFileIntoTheFolderAndReportsTheFirstNewId() throws Exception
	{
		Files.writeString(dir.resolve("a.txt"), "alpha");
		Files.writeString(dir.resolve("b.xml"), "<b/>");
		// Turns the temporary folder into a client-style Windows path with a trailing backslash,
		// so each listed name resolves under it.
		String client = dir.toString().replace('/', '\\') + "\\";
		new HostDriver().run(List.of("login alice", "open vellevex_dxi_webtopactioner objectId=@/Projects/Beta",
				"event onClickImport filePathListString=" + client + "a.txt," + client + "b.xml," + client + "sub\\",
				"event onOk"));
		Repository repository = Repository.get("dxi");
		String a = repository.idByPath("/Projects/Beta/a.txt");
		String b = repository.idByPath("/Projects/Beta/b.xml");
		assertEquals("alpha", new String(repository.content(a)));
		IDfSysObject xml = (IDfSysObject) new SessionManager("alice").getSession("dxi").getObject(new DfId(b));
		assertEquals("xml", xml.getContentType());
		assertEquals("dm_folder", repository.typeOf(repository.idByPath("/Projects/Beta/sub")));
		assertEquals("clientEvent onComplete {id=" + repository.idByPath("/Projects/Beta") + ", newId=" + a
				+ ", action=vellevex_dxi_import, success=true, objectType=dm_folder}", Host.output().get(Host.output().size() - 1));
	}

	@Test
	void pathsEndingInABackslashAreDirectoriesAndADoubleBackslashLeavesNoParent()
	{
		// The list holds a directory, an empty entry, a path with a double backslash, a UNC share,
		// a bare name and a repeated a.xml.
		new HostDriver().run(List.of("login alice", "open vellevex_dxi_ucfimportcontainer objectId=@/Projects/Beta"
				+ " filePathListString=C:\\docs\\sub\\,,C:\\docs\\a.xml,C:\\base\\\\rel\\,\\\\server\\share\\,plain.txt,C:\\docs\\a.xml"));
		List<String> files = new ArrayList<>();
		for (Object o : ((UcfImportContainer) Host.current()).getUploadedFilesFromRequest())
		{
			ImportFile file = (ImportFile) o;
			files.add(file.getFilePath() + "|" + file.getParentPath() + "|" + file.isDirectory());
		}
		// Only five entries remain because the empty entry and the repeated a.xml are dropped.
		// C:\base\\rel\ keeps only C:\base, with no parent. The share and the bare name have no
		// parent either.
		assertEquals(List.of("C:\\docs\\sub|C:\\docs|true", "C:\\docs\\a.xml|C:\\docs|false", "C:\\base||true",
				"\\\\server\\share||true", "plain.txt||false"), files);
	}
}
