/*
 * Walks through the actioner's create actions with one driver, so each run continues the same
 * login and opened folder. The actions are a new folder, a new document from a template,
 * properties and a cancelled custom action. Each is checked against the repository and the last
 * client event. A user without write permit gets onFailure for both create clicks.
 */
package com.vellevex.common.dxi.component.webtopactioner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfId;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.Repository;

/** 002's copy: new document, new folder, properties and custom actions from the client. */
class WebtopActionerCreateTest
{
	/**
	 * Shared across runs, so the second and later run calls act on the actioner that the first one
	 * opened.
	 */
	private final HostDriver m_driver = new HostDriver();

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
	void actionsRunAndTheirCompletionReachesTheClient() throws Exception
	{
		m_driver.run(List.of("login alice", "open vellevex_dxi_webtopactioner objectId=@/Projects/Alpha",
				"event onClickNewFolder", "event onOk objectName=Reports"));
		String folderId = Repository.get("dxi").idByPath("/Projects/Alpha");
		assertNotNull(Repository.get("dxi").idByPath("/Projects/Alpha/Reports"));
		// For a new folder, id and newId are both the opened folder's id, not the new folder's.
		assertEquals("clientEvent onComplete {id=" + folderId + ", newId=" + folderId
				+ ", action=vellevex_dxi_newfolder, success=true, objectType=dm_folder}", last());

		// The form fields carry the newdocument_1_ prefix, and the template path encodes its space
		// as %20.
		m_driver.run(List.of("event onClickNewDocument",
				"request newdocument_1_objectName=Plain newdocument_1_formatList=crtext newdocument_1_templateList=@/Templates/Blank%20Text.txt",
				"event onOk control=ok"));
		String newId = Repository.get("dxi").idByPath("/Projects/Alpha/Plain");
		assertEquals("crtext", ((IDfSysObject) Host.sessionManager().getSession("dxi").getObject(new DfId(newId))).getContentType());
		// The component's return line with the new id comes before the closing onComplete, so the
		// whole output is searched for it.
		assertTrue(Host.output().contains("return {success=true, newObjectId=" + newId + "}"), Host.output().toString());
		assertTrue(last().contains("action=vellevex_dxi_newdocument, success=true"), last());

		m_driver.run(List.of("event onClickProperties", "event onOk"));
		assertTrue(last().startsWith("clientEvent onComplete {id=" + folderId + ", newId=" + folderId
				+ ", action=vellevex_dxi_properties, success=true"), last());

		m_driver.run(List.of("event onClickCustom action=vellevex_dxi_properties", "event onCancel"));
		// A cancel reports only the id and the action.
		assertEquals("clientEvent onCancel {id=" + folderId + ", action=vellevex_dxi_properties}", last());
	}

	@Test
	void withoutWritePermitTheClientGetsOnFailure() throws Exception
	{
		m_driver.run(List.of("login bob", "open vellevex_dxi_webtopactioner objectId=@/alice",
				"event onClickNewDocument", "event onClickNewFolder"));
		String id = Repository.get("dxi").idByPath("/alice");
		// The output is exactly the open echo, with the path resolved to an id, and one onFailure
		// per click; a refusal needs no onOk.
		assertEquals(List.of("open vellevex_dxi_webtopactioner " + WebtopActioner.class.getName() + " {objectId=0c00000180000003}",
				"clientEvent onFailure {id=" + id + ", action=vellevex_dxi_newdocument, errorCode=DXI_E_INSUFFICIENT_PERMISSIONS,"
						+ " errorMessage=Insufficient permissions to create a new document in: alice}",
				"clientEvent onFailure {id=" + id + ", action=vellevex_dxi_newfolder, errorCode=DXI_E_INSUFFICIENT_PERMISSIONS,"
						+ " errorMessage=Insufficient permissions to create a new folder in: alice}"), Host.output());
	}
}
