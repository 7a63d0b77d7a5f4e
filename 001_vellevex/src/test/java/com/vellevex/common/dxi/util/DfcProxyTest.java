/*
 * Sends method calls to the proxy through the driver's proxy command and reads the answer it
 * writes into a paragraph with a fixed id. The tests cover isLatest, getObjectInfo with and
 * without isLatest, and getObjectIdFromDRL over late and early bound relations. They also show
 * that an unknown method or a DRL that is not a relation's yields an empty answer.
 */
package com.vellevex.common.dxi.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.Repository;

/** A page asks the proxy, which writes the answer into its return element. */
class DfcProxyTest
{
	private HostDriver driver;

	@BeforeEach
	void setUp() throws Exception
	{
		Repository.load(Path.of("../stubs/sample/docbase.json"));
		Host.reset();
		Host.setEcho(null);
		driver = new HostDriver();
		driver.runLine("login alice");
	}

	/** What the proxy wrote in its return element ("" when it wrote nothing). */
	private String proxy(String params)
	{
		driver.runLine("proxy " + params);
		// The answer is the last output line; a bare "out " means no element was written.
		String out = Host.output().get(Host.output().size() - 1);
		if (out.equals("out "))
			return "";
		// Any other answer must begin with the return paragraph; its inner text is cut out and
		// &quot; turned back into quotes so JSON answers parse.
		assertEquals("out <p id='vellevex_ret_elem_id'>", out.substring(0, out.indexOf('>') + 1));
		return out.substring(out.indexOf('>') + 1, out.lastIndexOf("</p>")).replace("&quot;", "\"");
	}

	private static String id(String path) throws Exception
	{
		return Host.repository().idByPath(path);
	}

	@Test
	void answersIsLatestObjectIdAndObjectInfo() throws Exception
	{
		// A version label picks an old version, which is not latest; the bare path gives the
		// current one.
		assertEquals("false", proxy("methodName=isLatest objectId=@/Projects/Alpha/spec.doc;1.0"));
		assertEquals("true", proxy("methodName=isLatest objectId=@/Projects/Alpha/spec.doc"));
		// With isLatest=true the info describes the current version, not the 1.0 object named.
		JSONObject info = new JSONObject(proxy("methodName=getObjectInfo objectId=@/Projects/Alpha/spec.doc;1.0 isLatest=true"));
		assertEquals(id("/Projects/Alpha/spec.doc"), info.getString("objectId"));
		assertEquals("1.2,CURRENT", info.getString("versionLabel"));
		assertEquals("carol", info.getString("lockOwner"));
		assertEquals("msw8", info.getString("contentType"));
		assertEquals("1.0", new JSONObject(proxy("methodName=getObjectInfo objectId=@/Projects/Alpha/spec.doc;1.0")).getString("versionLabel"));
		// ch1.txt is bound late in the manual, so with getLatest the DRL resolves to the current
		// ch1.txt.
		assertEquals(id("/Projects/Alpha/ch1.txt"), proxy("methodName=getObjectIdFromDRL getLatest=true"
				+ " objectDrl=dctm://dxi/{@/Projects/Alpha/manual>/Projects/Alpha/ch1.txt}?DMS_OBJECT_SPEC=RELATION_ID"));
		assertEquals("", proxy("methodName=noSuchMethod objectId=@/Projects/Alpha/spec.doc"));
	}

	@Test
	void anEarlyBoundContainmentKeepsItsVersion() throws Exception
	{
		String drl = "objectDrl=dctm://dxi/{@/Projects/Alpha/manual>/Projects/Alpha/ch2.txt}?DMS_OBJECT_SPEC=RELATION_ID";
		// ch2.txt is bound early, so even with getLatest the DRL resolves to the id of version
		// 1.0.
		String bound = proxy("methodName=getObjectIdFromDRL getLatest=true " + drl);
		assertEquals(new JSONObject(proxy("methodName=getObjectInfo objectId=@/Projects/Alpha/ch2.txt;1.0")).getString("objectId"), bound);
		// getObjectInfo also takes the DRL in place of an object id and keeps the bound version
		// despite isLatest=true.
		JSONObject info = new JSONObject(proxy("methodName=getObjectInfo isLatest=true " + drl));
		assertEquals(bound, info.getString("objectId"));
		assertEquals("1.0", info.getString("versionLabel"));
		// a DRL that is not a relation's is not answered
		assertEquals("", proxy("methodName=getObjectIdFromDRL objectDrl=dctm://dxi/" + bound));
	}
}
