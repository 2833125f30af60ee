/*
 * Generates event classes from two annotated enums and checks them by reflection. Each EventX enum
 * becomes a class OnX. Its constructor takes the @EventParameter values in declaration order,
 * toParam returns them by name, and each @EventSubKey constant becomes a static field.
 */
package org.landario.core.gen.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.landario.core.gen.GenTestSupport.compile;
import static org.landario.core.gen.GenTestSupport.loader;
import static org.landario.core.gen.GenTestSupport.run;
import static org.landario.core.gen.GenTestSupport.write;

import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.landario.core.interfaces.IEvent;
import org.landario.core.support.Param;

public class GenEventTest {
	@Test
	public void generatesEventsCarryingTheirParameters(@TempDir Path dir) throws Exception {
		write(dir, "src/demo/EventHumanLogin.java", "package demo;\nimport java.util.List;\nimport org.landario.core.gen.event.*;\n"
				+ "@Event(comment=\"login\", importClass={List.class})\npublic enum EventHumanLogin {\n"
				+ "  @EventParameter(type=long.class) humanId,\n  @EventParameter(type=List.class) items,\n"
				+ "  @EventSubKey(comment=\"first\") FIRST,\n}\n");
		write(dir, "src/demo/EventHumanLogout.java", "package demo;\nimport org.landario.core.gen.event.*;\n"
				+ "@Event\npublic enum EventHumanLogout { @EventParameter(type=long.class) humanId }\n");
		compile(dir, dir.resolve("src"));
		run(dir, GenEvent.class.getName(), "demo", "/gen/");
		compile(dir, dir.resolve("gen"));
		try (URLClassLoader cl = loader(dir)) {
			Class<?> login = cl.loadClass("demo.OnHumanLogin");
			// The sub-key field holds its own name as its value.
			assertEquals("FIRST", login.getField("FIRST").get(null));
			// The constructor takes (long, List) in the enum's parameter order. The List parameter
			// relies on the enum listing List.class in importClass.
			IEvent event = (IEvent) login.getConstructor(long.class, List.class).newInstance(5L, List.of("sword"));
			Param param = event.toParam();
			assertEquals(5L, (long) param.get("humanId"));
			assertEquals(List.of("sword"), param.get("items"));
			IEvent logout = (IEvent) cl.loadClass("demo.OnHumanLogout").getConstructor(long.class).newInstance(5L);
			// Both events carry humanId 5, so differing keys show that events of different classes
			// are told apart.
			assertNotEquals(event.getKey(), logout.getKey());
		}
	}
}
