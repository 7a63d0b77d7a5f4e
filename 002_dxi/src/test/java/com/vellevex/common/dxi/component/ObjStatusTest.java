/*
 * Checks the version list the objstatus component sends. Each test loads the sample docbase and
 * opens the component for one object. It then parses the JSON array inside the setObjVersionList
 * client event, which lists versions oldest first.
 */
package com.vellevex.common.dxi.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.Repository;

/** The version list the client receives through setObjVersionList. */
class ObjStatusTest
{
	@BeforeEach
	void setUp() throws Exception
	{
		Repository.load(Path.of("../stubs/sample/docbase.json"));
		Host.reset();
		Host.setEcho(null);
	}

	private JSONArray versionList(String objectRef)
	{
		new HostDriver().run(List.of("login alice", "open vellevex_dxi_objstatus objectId=" + objectRef));
		// Output entry 0 echoes the open command, so entry 1 is the component's first event.
		String event = Host.output().get(1);
		assertTrue(event.startsWith("clientEvent setObjVersionList {jsonStr="), event);
		// Takes the text after the first '=', the one in 'jsonStr=', and drops the closing '}',
		// leaving the bare array.
		return new JSONArray(event.substring(event.indexOf('=') + 1, event.length() - 1));
	}

	@Test
	void listsEveryVersionWithItsLockLabelsAndSize()
	{
		// any version of the document gives the whole chronicle
		JSONArray versions = versionList("@/Projects/Alpha/spec.doc;1.0");
		assertEquals(3, versions.length());
		JSONObject current = versions.getJSONObject(2);
		assertEquals("CURRENT, 1.2", current.getString("ver"));
		// lck is 0 for no lock, 1 for a lock held by the login user and 2 for a lock held by
		// anyone else.
		assertEquals(2, current.getInt("lck"), "locked by carol, not the login user");
		assertEquals("4 KB", current.getString("size"));
		assertEquals("MSW8", current.getString("fmt"));
		assertEquals(0, versions.getJSONObject(0).getInt("lck"));
		assertEquals("1.0", versions.getJSONObject(0).getString("ver"));
	}

	@Test
	void ownLockIsOneAndAFolderHasNoVersions()
	{
		assertEquals(1, versionList("@/Projects/Alpha/notes.txt").getJSONObject(0).getInt("lck"));
		// Clearing the output again keeps entry 1 pointing at the second run's event.
		Host.reset();
		Host.setEcho(null);
		assertEquals(0, versionList("@/Projects/Alpha").length());
	}
}
