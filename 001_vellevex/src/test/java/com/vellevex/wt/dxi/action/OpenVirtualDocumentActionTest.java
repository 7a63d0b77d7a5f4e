/*
 * Runs the open action on virtual documents from a dummy component and reads which component it
 * opened. It checks documents with and without content under different vdm.click.action
 * preferences. A document without content opens the default structure component, or the one passed
 * in, even when the preference asks for content.
 */
package com.vellevex.wt.dxi.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.HostDriver;
import standin.host.Preferences;
import standin.repo.Repository;

/** A virtual document opens as its structure, its content or a prompt. */
class OpenVirtualDocumentActionTest
{
	@BeforeEach
	void setUp() throws Exception
	{
		Repository.load(Path.of("../stubs/sample/docbase.json"));
		Host.reset();
		Host.setEcho(null);
		new HostDriver().run(List.of("login alice"));
	}

	private static String open(String args)
	{
		new HostDriver().run(List.of("open vellevex_dxi_dummy", "action vellevex_dxi_openvirtualdocument " + args));
		String line = Host.output().get(Host.output().size() - 1);
		// The opened component id starts after the five characters of "open " and ends at the next
		// space.
		return line.substring(5, line.indexOf(' ', 5));
	}

	@Test
	void withoutContentTheStructureOpensWhateverThePreference()
	{
		new Preferences().writeString("vdm.click.action", "Content");
		assertEquals("vellevex_dxi_vdmliststreamline", open("objectId=@/Projects/Alpha/manual"));
		// The default structure component is also passed on as an init argument.
		assertEquals("vellevex_dxi_vdmliststreamline", Host.current().getInitArgs().get("structureComponent"));
		assertEquals("vdmlist", open("objectId=@/Projects/Alpha/manual structureComponent=vdmlist"));
	}

	@Test
	void withContentThePreferenceChooses()
	{
		// With no preference written, a document with content still opens its structure.
		assertEquals("vellevex_dxi_vdmliststreamline", open("objectId=@/Projects/Beta/handbook"));
		new Preferences().writeString("vdm.click.action", "Content");
		// Content opens the content viewer, and Ask opens a prompt.
		assertEquals("viewcontent", open("objectId=@/Projects/Beta/handbook"));
		new Preferences().writeString("vdm.click.action", "Ask");
		assertEquals("vdmclickactionprompt", open("objectId=@/Projects/Beta/handbook"));
	}
}
