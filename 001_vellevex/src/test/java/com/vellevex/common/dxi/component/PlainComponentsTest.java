/*
 * Loads the sample docbase, resets the host and drives it with command lines that open three
 * components. It then checks the arguments each component receives, the class it opens as and the
 * lines echoed to output. The host keeps its state statically, so setUp resets it before each
 * test.
 */
package com.vellevex.common.dxi.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.HostDriver;
import standin.repo.Repository;

/** The plain components open from their configuration with the arguments given. */
class PlainComponentsTest
{
	@BeforeEach
	void setUp() throws Exception
	{
		// The docbase file path is relative to the working directory the tests run from.
		Repository.load(Path.of("../stubs/sample/docbase.json"));
		Host.reset();
		Host.setEcho(null);
	}

	@Test
	void openWithTheirArguments()
	{
		HostDriver driver = new HostDriver();
		// The extra value is percent-encoded on the command line and arrives decoded, so %20
		// becomes a space.
		driver.run(List.of("login alice", "open vellevex_dxi_customaction objectId=0900000180000010 extra=x%20y"));
		CustomActionComponent custom = (CustomActionComponent) Host.current();
		assertEquals("0900000180000010", custom.getObjectId());
		assertEquals("x y", custom.getInitArgs().get("extra"));

		// Later opens stack on earlier ones: the last opened becomes current, and openComponents
		// index 1 holds the second opened, the container.
		driver.run(List.of("open vellevex_dxi_container objectId=0b00000180000009", "open vellevex_dxi_dummy a=1"));
		assertEquals("1", Host.current().getInitArgs().get("a"));
		assertEquals(DummyComponent.class, Host.current().getClass());
		assertEquals(Container.class, Host.openComponents().get(1).getClass());
		assertEquals("0b00000180000009", Host.openComponents().get(1).getInitArgs().get("objectId"));
		// Each open adds one line with the component id, its class name and its decoded arguments
		// in the order given.
		assertEquals(List.of("open vellevex_dxi_customaction " + CustomActionComponent.class.getName() + " {objectId=0900000180000010, extra=x y}",
				"open vellevex_dxi_container " + Container.class.getName() + " {objectId=0b00000180000009}",
				"open vellevex_dxi_dummy " + DummyComponent.class.getName() + " {a=1}"), Host.output());
	}
}
