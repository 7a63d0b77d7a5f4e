/*
 * Drives the client actioner through its create and custom-action events against the sample
 * docbase and checks what reaches the client. One test creates a folder in a writable project
 * folder, then starts a new document, then runs four custom actions, each on a freshly reset host.
 * The other test shows a user without write permission getting onFailure for both create events,
 * and nothing else.
 */
package com.vellevex.common.dxi.component.webtopactioner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.vellevex.common.dxi.component.CustomActionComponent;
import com.vellevex.wt.dxi.component.container.NewDocContainer;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.Repository;

/** 001's copy: the create actions and the custom actions from the client. */
class WebtopActionerCreateTest
{
	/**
	 * One driver serves every command in a test; the host state it acts on is reset in setUp.
	 */
	private final HostDriver m_driver = new HostDriver();

	@BeforeEach
	void setUp() throws Exception
	{
		Repository.load(Path.of("../stubs/sample/docbase.json"));
		Host.reset();
		Host.setEcho(null);
	}

	@Test
	void actionsLaunchTheirComponents() throws Exception
	{
		// Ids are looked up by path, so the test does not depend on the ids stored in the sample
		// file.
		String folderId = Repository.get("dxi").idByPath("/Projects/Alpha");
		m_driver.run(List.of("login alice", "open vellevex_dxi_webtopactioner objectId=" + folderId,
				"event onClickNewFolder", "event onOk objectName=Reports", "event onClickNewDocument"));
		// The new-folder completion carries the parent folder as both id and newId, along with the
		// created object's type.
		assertTrue(Host.output().contains("clientEvent onComplete {id=" + folderId + ", newId=" + folderId
				+ ", action=vellevex_dxi_newfolder, success=true, objectType=dm_folder}"), Host.output().toString());
		// After the new-document event the new-document container is left open as the current
		// component.
		assertTrue(Host.current() instanceof NewDocContainer);

		// Custom actions 0 to 3 are tried; each run resets the host and logs in again, so one
		// action's component cannot leak into the next.
		for (int n = 0; n < 4; n++)
		{
			Host.reset();
			Host.setEcho(null);
			m_driver.run(List.of("login alice", "open vellevex_dxi_webtopactioner objectId=" + folderId, "event onClickCustomAction" + n));
			assertEquals(folderId, ((CustomActionComponent) Host.current()).getObjectId());
		}
	}

	@Test
	void withoutWritePermitTheClientGetsOnFailure() throws Exception
	{
		// objectId=@/alice names the folder by path; the actioner resolves it to the id shown in
		// the expected open line.
		m_driver.run(List.of("login bob", "open vellevex_dxi_webtopactioner objectId=@/alice", "event onClickNewDocument",
				"event onClickNewFolder"));
		String id = Repository.get("dxi").idByPath("/alice");
		// Exactly three lines are expected: the open echo and one onFailure per event, each with
		// the permission error code and the folder name in the message.
		assertEquals(List.of("open vellevex_dxi_webtopactioner " + WebtopActioner.class.getName() + " {objectId=0c00000180000003}",
				"clientEvent onFailure {id=" + id + ", action=vellevex_dxi_newdocument, errorCode=DXI_E_INSUFFICIENT_PERMISSIONS,"
						+ " errorMessage=Insufficient permissions to create a new document in: alice}",
				"clientEvent onFailure {id=" + id + ", action=vellevex_dxi_newfolder, errorCode=DXI_E_INSUFFICIENT_PERMISSIONS,"
						+ " errorMessage=Insufficient permissions to create a new folder in: alice}"), Host.output());
	}
}
