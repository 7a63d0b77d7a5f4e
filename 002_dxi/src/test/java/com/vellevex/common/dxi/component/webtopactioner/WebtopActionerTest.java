/*
 * Drives the actioner the way the client does. Each test loads the sample docbase and logs in
 * once; every client call then reopens the component with fresh arguments, sends events and
 * inspects the last output line. The tests cover object info, check-out and check-in cycles,
 * refusals, failed operations turned into onCancel, the CHECKOUT_WITH_NEW_OBJECT_ID switch and the
 * sub-object lists of a virtual document.
 */
package com.vellevex.common.dxi.component.webtopactioner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.vellevex.common.dxi.util.DXIProps;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.Repository;

/** The client actioner of 002_dxi, driven as the editor-side client drives it. */
class WebtopActionerTest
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

	@AfterEach
	void restoreProps()
	{
		// The switch is a static field, so it is reset after each test to keep later tests on the
		// default.
		DXIProps.CHECKOUT_WITH_NEW_OBJECT_ID = false;
	}

	/** Opens the actioner with these arguments, sends the events; returns the last output line. */
	private String client(String args, String... events)
	{
		// Reopening on every call gives each call fresh init arguments while the login and
		// repository state carry over.
		driver.runLine("open vellevex_dxi_webtopactioner " + args);
		for (String event : events)
			driver.runLine("event " + event);
		return Host.output().get(Host.output().size() - 1);
	}

	private static void assertHas(String line, String... parts)
	{
		for (String part : parts)
			assertTrue(line.contains(part), line + " lacks " + part);
	}

	/** The id a client event names first. */
	private static String idOf(String line)
	{
		// Reads from just after '{id=' up to the first comma: 'clientEvent onComplete {id=X,
		// newId=Y, ...' gives X, since the text before the id holds no comma.
		return line.substring(line.indexOf("{id=") + 4, line.indexOf(','));
	}

	private static String id(String path) throws Exception
	{
		return Host.repository().idByPath(path);
	}

	@Test
	void objectInfoTellsVersionsAndLockStates() throws Exception
	{
		// Version 1.0 is unlocked and not the latest; its id is the chronicle id of every later
		// version.
		String old = client("objectId=@/Projects/Alpha/spec.doc;1.0", "onClickIsLatest");
		assertHas(old, "clientEvent onReturn {", "action=vellevex_dxi_islatest", "objectType=dm_document", "lockState=nolck",
				"isLatest=false", "versionLabel=1.0,", "lockOwner=,", "contentType=msw8");
		// getLatest=true moves to the current version, which another user has locked, hence yrlck.
		String latest = client("objectId=@/Projects/Alpha/spec.doc;1.0", "onClickGetObjectInfo getLatest=true");
		assertHas(latest, "id=" + id("/Projects/Alpha/spec.doc") + ",", "chronicleId=" + idOf(old), "lockState=yrlck",
				"versionLabel=1.2,CURRENT", "lockOwner=carol", "isLatest=true");
		assertHas(client("objectId=@/Projects/Alpha/notes.txt", "onClickIsNewDoc"), "action=vellevex_dxi_isNewDoc", "lockState=mylck",
				"isLatest=false", "lockOwner=alice", "contentType=crtext");
		// a DRL of a containment bound to 1.0: 002 moves it to the latest version all the same
		assertHas(client("objectDrl=dctm://dxi/{@/Projects/Alpha/manual>/Projects/Alpha/ch2.txt}?DMS_OBJECT_SPEC=RELATION_ID getLatest=true",
				"onClickGetObjectIdFromDRL"), "id=" + id("/Projects/Alpha/ch2.txt") + ",", "versionLabel=1.1,CURRENT");
		// The login action carries no object, so the id is empty.
		assertEquals("clientEvent onReturn {id=, action=vellevex_dxi_login}", client("action=login", "onClickLogin"));
		// An id that names no object fails at initialise with the unknown code, without any click
		// event.
		assertHas(client("objectId=0900000100000999"), "clientEvent onFailure {id=0900000100000999, action=initialise, errorCode=DXI_E_UNKNOWN");
	}

	@Test
	void checkOutCheckInAndCancelChangeTheRepository() throws Exception
	{
		String ch1 = id("/Projects/Alpha/ch1.txt");
		// Check-out keeps the id. Check-in then gives the path a new id, and the new version's
		// chronicle id is the old id.
		assertHas(client("objectId=" + ch1, "onClickCheckout data=edit"), "clientEvent onComplete {id=" + ch1, "newId=" + ch1 + ",",
				"action=vellevex_dxi_checkout", "success=true");
		assertHas(client("objectId=" + ch1, "onClickGetObjectInfo"), "lockState=mylck", "lockOwner=alice");
		String checkin = client("objectId=" + ch1, "onClickCheckin");
		String newId = id("/Projects/Alpha/ch1.txt");
		assertNotEquals(ch1, newId);
		assertHas(checkin, "clientEvent onComplete {id=" + ch1, "newId=" + newId + ",", "action=vellevex_dxi_checkin");
		assertHas(client("objectId=" + newId, "onClickGetObjectInfo"), "lockState=nolck", "chronicleId=" + ch1, "versionLabel=1.1,CURRENT");
		// The old id now names version 1.0, which is no longer the latest.
		assertHas(client("objectId=" + ch1, "onClickIsLatest"), "isLatest=false", "versionLabel=1.0,");

		String notes = id("/Projects/Alpha/notes.txt");
		// Cancelling keeps the id and leaves the object unlocked at its current 1.0.
		assertHas(client("objectId=" + notes, "onClickCancelCheckout"), "newId=" + notes + ",", "action=vellevex_dxi_cancelcheckout");
		assertHas(client("objectId=" + notes, "onClickGetObjectInfo"), "lockState=nolck", "versionLabel=1.0,CURRENT");

		// the auto check-in makes a new version; the listener gives a new id to the plain check-in only
		String ch3 = id("/Projects/Alpha/ch3.txt");
		assertHas(client("objectId=" + ch3, "onClickAutoCheckin"), "newId=" + ch3 + ",", "action=vellevex_dxi_auto_checkin");
		assertNotEquals(ch3, id("/Projects/Alpha/ch3.txt"));
	}

	@Test
	void refusalsReachTheClientAndLeaveTheObject() throws Exception
	{
		// The plain check-out fails while another user holds the lock; the auto variants below
		// answer onReturn with the object info instead, naming the lock owner.
		assertHas(client("objectId=@/Projects/Alpha/spec.doc", "onClickCheckout data=edit"), "clientEvent onFailure {",
				"action=vellevex_dxi_checkout", "errorCode=DXI_E_CHECKED_OUT_BY_ANOTHER", "errorMessage=The object is checked out by another user");
		assertHas(client("objectId=@/Projects/Alpha/spec.doc", "onClickAutoCheckout"), "clientEvent onReturn {", "action=vellevex_dxi_checkout",
				"lockOwner=carol");
		assertHas(client("objectId=@/Projects/Alpha/spec.doc", "onClickCheckin"), "clientEvent onReturn {", "action=vellevex_dxi_checkin",
				"isLatest=false", "lockOwner=carol");
		assertHas(client("objectId=@/Projects/Alpha/spec.doc", "onClickAutoCancelCheckout"), "action=vellevex_dxi_cancelcheckout", "lockOwner=carol");
		// permit 3 on policy.pdf: below version (5)
		assertHas(client("objectId=@/Projects/Alpha/policy.pdf", "onClickCheckout data=edit"), "clientEvent onFailure {",
				"errorCode=DXI_E_INSUFFICIENT_PERMISSIONS", "errorMessage=Insufficient permissions to check out: policy.pdf}");
		// Without the permit, the auto check-out also answers onReturn and leaves the object
		// unlocked.
		assertHas(client("objectId=@/Projects/Alpha/policy.pdf", "onClickAutoCheckout"), "clientEvent onReturn {", "lockState=nolck");
		// Cancelling a check-out of an unlocked object answers onReturn, not onComplete.
		assertHas(client("objectId=@/Projects/Alpha/ch1.txt", "onClickCancelCheckout"), "clientEvent onReturn {",
				"action=vellevex_dxi_cancelcheckout", "lockState=nolck");
	}

	@Test
	void aFailedOperationIsACancel() throws Exception
	{
		// 1.1 is free, but the stock checkout takes the current version, which carol holds
		String line = client("objectId=@/Projects/Alpha/spec.doc;1.1", "onClickCheckout data=edit");
		// The operation's error line comes just before the onCancel event.
		assertTrue(Host.output().get(Host.output().size() - 2).startsWith("error vellevex_dxi_checkout: "));
		assertHas(line, "clientEvent onCancel {id=", "action=vellevex_dxi_checkout}");
	}

	@Test
	void checkoutOfAnOldVersionReportsTheCurrentOneWhenConfigured() throws Exception
	{
		// With the switch on, checking out version 1.0 reports the current version's id as newId.
		DXIProps.CHECKOUT_WITH_NEW_OBJECT_ID = true;
		assertHas(client("objectId=@/Projects/Alpha/ch2.txt;1.0", "onClickCheckout data=edit"),
				"newId=" + id("/Projects/Alpha/ch2.txt") + ",", "success=true");
		// Reloads the docbase and clears the output before the same version is checked out a
		// second time.
		setUp();
		DXIProps.CHECKOUT_WITH_NEW_OBJECT_ID = false;
		String line = client("objectId=@/Projects/Alpha/ch2.txt;1.0", "onClickCheckout data=edit");
		// With the switch off, newId is the opened 1.0 id rather than the current version's id.
		assertHas(line, "newId=" + idOf(line) + ",");
		assertNotEquals(id("/Projects/Alpha/ch2.txt"), idOf(line));
	}

	@Test
	void subObjectIdsOfAVirtualDocument() throws Exception
	{
		String ch1 = id("/Projects/Alpha/ch1.txt"), ch3 = id("/Projects/Alpha/ch3.txt");
		String ch2v1 = idOf(client("objectId=@/Projects/Alpha/ch2.txt;1.0", "onClickIsLatest"));
		// ch2.txt is bound to 1.0; the check-in operation's nodes give every child's current version
		assertHas(client("objectId=@/Projects/Alpha/manual", "onClickGetSubObjectIds"), "clientEvent onReturn2 {",
				"action=vellevex_dxi_getSubObjectIds, subObjectIds=[" + ch1 + ", " + ch2v1 + ", " + ch3 + "]}");
		// The 2 variant gives ch2.txt's current version instead of the bound 1.0.
		assertHas(client("objectId=@/Projects/Alpha/manual", "onClickGetSubObjectIds2"),
				"subObjectIds=[" + ch1 + ", " + id("/Projects/Alpha/ch2.txt") + ", " + ch3 + "]}");
		// a child checked out by another user is an error of its node: the list goes on
		driver.runLine("login bob");
		client("objectId=@/Projects/Alpha/ch1.txt", "onClickCheckout data=edit");
		driver.runLine("login alice");
		assertHas(client("objectId=@/Projects/Alpha/manual", "onClickGetSubObjectIds2"), "subObjectIds=[" + ch1 + ", ");
		// Only ch3.txt is listed as checked out; ch1.txt, now held by the other user, is not
		// listed.
		assertHas(client("objectId=@/Projects/Alpha/manual", "onClickGetCheckedOutSubObjectIds"), "subObjectIds=[" + ch3 + "]}");
		// A plain document has no children, so the list is empty.
		assertHas(client("objectId=@/Projects/Alpha/ch1.txt", "onClickGetSubObjectIds"), "subObjectIds=[]}");
	}
}
