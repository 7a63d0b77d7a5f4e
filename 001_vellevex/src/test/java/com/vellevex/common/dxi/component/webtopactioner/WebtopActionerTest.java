/*
 * Exercises the client actioner's version-aware checkout, checkin and lookup events over the
 * sample docbase. There, a virtual document binds one component late to CURRENT and another early
 * to version 1.0. Each call opens the actioner with arguments, fires events and returns the last
 * output line, and assertHas checks that line for substrings rather than matching it whole. The
 * checkout-id property is a static flag, so restoreProps resets it after each test.
 */
package com.vellevex.common.dxi.component.webtopactioner;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.vellevex.common.dxi.util.DXIProps;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.Repository;

/** What 001's copy of the client actioner adds: parent@object and DRL binding, the custom checkout. */
class WebtopActionerTest
{
	/**
	 * A relation DRL for ch2.txt inside the manual; swapping ch2 for ch3 later addresses another
	 * component of the same document.
	 */
	private static final String CH2_IN_MANUAL = "dctm://dxi/{@/Projects/Alpha/manual>/Projects/Alpha/ch2.txt}?DMS_OBJECT_SPEC=RELATION_ID";

	private HostDriver driver;

	@BeforeEach
	void setUp() throws Exception
	{
		Repository.load(Path.of("../stubs/sample/docbase.json"));
		Host.reset();
		Host.setEcho(null);
		driver = new HostDriver();
		// Logging in once here makes every client call in a test run as the same user.
		driver.runLine("login alice");
	}

	@AfterEach
	void restoreProps()
	{
		DXIProps.CHECKOUT_WITH_NEW_OBJECT_ID = false;
	}

	private String client(String args, String... events)
	{
		driver.runLine("open vellevex_dxi_webtopactioner " + args);
		for (String event : events)
			driver.runLine("event " + event);
		// Only the last output line is returned, which is what the final event produced.
		return Host.output().get(Host.output().size() - 1);
	}

	private static void assertHas(String line, String... parts)
	{
		for (String part : parts)
			assertTrue(line.contains(part), line + " lacks " + part);
	}

	private static String id(String path) throws Exception
	{
		// The id is looked up at call time, so after a checkin the same path yields the new
		// current version's id.
		return Host.repository().idByPath(path);
	}

	@Test
	void customCheckoutThenBindingDecidesTheVersion() throws Exception
	{
		String ch1 = id("/Projects/Alpha/ch1.txt");
		// data=custom_edit routes the checkout to the custom action instead of the plain one.
		assertHas(client("objectId=" + ch1, "onClickCheckout data=custom_edit"), "clientEvent onComplete {id=" + ch1,
				"action=vellevex_dxi_checkout_custom", "success=true");
		assertHas(client("objectId=" + ch1, "onClickCheckin"), "action=vellevex_dxi_checkin");
		String current = id("/Projects/Alpha/ch1.txt");
		// manual binds ch1.txt late (CURRENT): the old version moves to the latest
		assertHas(client("objectId={@/Projects/Alpha/manual}@" + ch1 + " getLatest=true", "onClickIsLatest"),
				"id=" + current + ",", "isLatest=true", "versionLabel=1.1,CURRENT");
		// and ch2.txt early (1.0): it stays
		assertHas(client("objectId={@/Projects/Alpha/manual}@{@/Projects/Alpha/ch2.txt;1.0} getLatest=true", "onClickGetObjectInfo getLatest=true"),
				"isLatest=true", "versionLabel=1.0,");
		// Following the early-bound relation with getLatest still gives version 1.0, which is
		// reported as not latest.
		assertHas(client("objectDrl=" + CH2_IN_MANUAL + " getLatest=true", "onClickGetObjectIdFromDRL getLatest=true"),
				"action=vellevex_dxi_getObjectIdFromDRL", "versionLabel=1.0,", "isLatest=false");
		// The ch3 component resolves to its own id and shows a lock held by the current user.
		assertHas(client("objectDrl=" + CH2_IN_MANUAL.replace("ch2", "ch3"), "onClickGetObjectIdFromDRL getLatest=true"),
				"id=" + id("/Projects/Alpha/ch3.txt") + ",", "lockState=mylck");
	}

	@Test
	void checkinRunsUnlessAnotherHoldsTheLock() throws Exception
	{
		// spec.doc is locked by another user, so checkin returns through onReturn with the lock
		// owner instead of running.
		assertHas(client("objectId=@/Projects/Alpha/spec.doc", "onClickCheckin"), "clientEvent onReturn {", "action=vellevex_dxi_checkin",
				"lockOwner=carol");
		assertHas(client("objectId=@/Projects/Alpha/spec.doc", "onClickAutoCancelCheckout"), "clientEvent onReturn {", "action=vellevex_dxi_cancelcheckout");
		// not checked out: 001 lets the operation run, and its failure reaches the client as a cancel
		String line = client("objectId=@/Projects/Alpha/ch1.txt", "onClickCheckin");
		// The operation's error line comes just before the client event, so it is second from the
		// end.
		assertTrue(Host.output().get(Host.output().size() - 2).startsWith("error vellevex_dxi_checkin: "));
		assertHas(line, "clientEvent onCancel {", "action=vellevex_dxi_checkin}");
		// policy.pdf cannot be edited by this user, so the custom checkout fails with a permission
		// error.
		assertHas(client("objectId=@/Projects/Alpha/policy.pdf", "onClickCheckout data=custom_edit"), "clientEvent onFailure {",
				"errorCode=DXI_E_INSUFFICIENT_PERMISSIONS");
		// without data the plain checkout runs
		assertHas(client("objectId=@/Projects/Alpha/ch1.txt", "onClickCheckout"), "clientEvent onComplete {", "action=vellevex_dxi_checkout,",
				"success=true");
	}

	@Test
	void customCheckoutOfAnOldVersionReportsTheCurrentOneWhenConfigured() throws Exception
	{
		// restoreProps turns this back off, since the flag is static and would otherwise carry
		// into other tests.
		DXIProps.CHECKOUT_WITH_NEW_OBJECT_ID = true;
		assertHas(client("objectId=@/Projects/Alpha/ch2.txt;1.0", "onClickCheckout data=custom_checkout"),
				"action=vellevex_dxi_checkout_custom", "newId=" + id("/Projects/Alpha/ch2.txt") + ",");
	}
}
