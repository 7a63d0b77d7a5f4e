/*
 * Exercises the new-document containers end to end. setUp opens the actioner on /Projects/Alpha
 * and fires onClickNewDocument; the tests then pick a type, post request fields named with the
 * component's prefix, and press ok or cancel. They check the onComplete and onCancel client
 * events, the rendered format and template lists for each type, and validation errors that keep
 * the container open. They also check that NewDocContainer2 removes its created object on cancel
 * or at session end, through a session unbound listener. The last helper reads the final output
 * line after each step.
 */
package com.vellevex.wt.dxi.component.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.documentum.fc.common.DfException;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.Repository;

/** The new-document containers with NewDocument2, opened from the client's new-document action. */
class NewDocContainerTest
{
	/**
	 * Request-field prefix of the first NewDocument component opened in a test. A second one
	 * opened in the same test uses the _2_ prefix, as the lines at 169 and 183 show.
	 */
	private static final String FIELD = "vellevex_dxi_newdocument_1_";

	private final HostDriver m_driver = new HostDriver();
	private Repository m_repository;

	@BeforeEach
	void setUp() throws Exception
	{
		Repository.load(Path.of("../stubs/sample/docbase.json"));
		m_repository = Repository.get("dxi");
		Host.reset();
		Host.setEcho(null);
		// Every test starts with the new-document container already open on /Projects/Alpha.
		m_driver.run(List.of("login alice", "open vellevex_dxi_webtopactioner objectId=@/Projects/Alpha", "event onClickNewDocument"));
	}

	private String last()
	{
		return Host.output().get(Host.output().size() - 1);
	}

	/** The page as render draws it, after choosing the type. */
	private String pageForType(String type)
	{
		// Selecting the type and rendering in one run makes the last output line the page HTML
		// drawn for that type.
		m_driver.run(List.of("event onSelectType control=typeList control.value=" + type, "render"));
		return last();
	}

	@Test
	void newDocumentFromATemplateIsCreatedAndCheckedOut() throws Exception
	{
		pageForType("dm_document");
		// The template value uses the "@" path form, with %20 for the space, as other driver lines
		// do for object ids.
		m_driver.run(List.of("request " + FIELD + "objectName=Report " + FIELD + "formatList=crtext "
				+ FIELD + "templateList=@/Templates/Blank%20Text.txt", "event onOk control=ok"));
		String id = m_repository.idByPath("/Projects/Alpha/Report");
		assertEquals("clientEvent onComplete {id=" + id + ", action=vellevex_dxi_checkout_new, checkedout=true, success=true,"
				+ " objectType=dm_document}", last());
		// Created from Blank Text.txt, the new object has zero content bytes, and alice's permit
		// on it is 7.
		assertEquals(0, m_repository.content(id).length);
		assertEquals(7, m_repository.permit(id, "alice"));
	}

	@Test
	void formatListFollowsTheTemplatesAndTheFilter()
	{
		// allow_no_content: the empty entry first; the config default msw8 wins over the fallback
		assertTrue(pageForType("dm_document").contains("<select name='" + FIELD + "formatList'><option value=''>(no content)</option>"
				+ "<option value='msw8' selected>Microsoft Word Office Word Document 8.0-2003</option>"
				+ "<option value='crtext'>Text Document</option></select><select name='" + FIELD + "templateList'>"
				+ "<option value='" + id("/Templates/Blank Word.doc") + "' selected>Blank Word.doc</option></select>"), last());
		// no content not allowed for xm_document: its single format is chosen and the list disabled
		assertTrue(pageForType("xm_document").contains("formatList' disabled><option value='pdf' selected>Acrobat PDF</option>"
				+ "</select><select name='" + FIELD + "templateList'><option value='" + id("/Templates/XM Report.pdf") + "' selected>"), last());
		// a type without templates: only the empty entry, and no template list is set up
		assertTrue(pageForType("dm_sysobject").endsWith("formatList' disabled><option value='' selected>(no content)</option></select>"
				+ "<select name='" + FIELD + "templateList'><option value='" + id("/Templates/XM Report.pdf") + "' selected>"
				+ "XM Report.pdf</option></select></div>"), last());
	}

	private String id(String path)
	{
		try
		{
			return m_repository.idByPath(path);
		}
		catch (DfException e)
		{
			// Wraps the checked DfException so id can be called inside the string concatenations
			// of the assertions.
			throw new IllegalStateException(e);
		}
	}

	@Test
	void withoutContentTheObjectIsValidatedBeforeTheContainerReturns() throws Exception
	{
		// ok without an object name fails validation, and the container stays current instead of
		// returning.
		m_driver.run(List.of("event onOk control=ok"));
		assertTrue(last().startsWith("error vellevex_dxi_newdoccontainer MSG_VALIDATION_ERROR: The new object is not valid: object_name"), last());
		assertTrue(Host.current() instanceof NewDocContainer);

		// cancel sends an onCancel event carrying the folder id, after which one component stays
		// open.
		m_driver.run(List.of("event onOk control=cancel"));
		String folderId = id("/Projects/Alpha");
		assertEquals("clientEvent onCancel {id=" + folderId + ", action=vellevex_dxi_newdocument}", last());
		assertEquals(1, Host.openComponents().size());

		// The second new-document action uses the _2_ field prefix. The inner component returns
		// success with newObjectId, and then the container sends onComplete with the folder id as
		// both id and newId.
		m_driver.run(List.of("event onClickNewDocument", "request vellevex_dxi_newdocument_2_objectName=Memo", "event onOk control=ok"));
		String id = id("/Projects/Alpha/Memo");
		assertTrue(Host.output().contains("return {success=true, newObjectId=" + id + "}"), Host.output().toString());
		assertEquals("clientEvent onComplete {id=" + folderId + ", newId=" + folderId + ", action=vellevex_dxi_newdocument,"
				+ " success=true, objectType=dm_folder}", last());
	}

	@Test
	void container2ChecksTheNameOnTheOtherTabAndCancelOrSessionEndRemovesTheObject()
	{
		// Opens container2 with two tabs. ok with no name already creates an object, whose id is
		// read below, but reports the missing name and draws the tabs with the attributes tab
		// marked.
		m_driver.run(List.of("open vellevex_dxi_newdoccontainer2 objectId=@/Projects/Alpha component=vellevex_dxi_newdocument,attributes",
				"event onOk control=ok", "render"));
		NewDocContainer2 container = (NewDocContainer2) Host.current();
		String newId = container.m_newComponent.getNewObjectId();
		assertEquals(List.of("error vellevex_dxi_newdocument_2 MSG_MUST_HAVE_NAME: The new object must have a name",
				"html <div class='tabs'><span>vellevex_dxi_newdocument</span><b>2. attributes</b></div>"),
				Host.output().subList(Host.output().size() - 2, Host.output().size()));
		// While its uncommitted object exists, the container is registered as the session's
		// unbound listener.
		assertEquals(List.of(container), Host.unboundListeners());

		m_driver.run(List.of("event onOk control=cancel"));
		assertTrue(Host.unboundListeners().isEmpty());
		// After cancel the listener is gone and the repository no longer knows the object.
		assertThrows(DfException.class, () -> m_repository.typeOf(newId));

		m_driver.run(List.of("event onOk control=ok"));
		String secondId = container.m_newComponent.getNewObjectId();
		assertFalse(Host.unboundListeners().isEmpty());
		// Ending the session while the listener is registered destroys the second object and
		// clears the component's new object id.
		Host.endSession();
		assertThrows(DfException.class, () -> m_repository.typeOf(secondId));
		assertNull(container.m_newComponent.getNewObjectId());
	}
}
