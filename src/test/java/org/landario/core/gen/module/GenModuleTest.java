/*
 * Exercises GenModule for the name Human in package demo. A first run writes ModuleHumanBase and a
 * HumanModule into src/demo. After @Module classes extending the base are compiled, a second run
 * rewrites HumanModule so that it constructs those modules in preLoad order and forwards pulses to
 * them. module writes such a class whose constructor appends "new <name>" to the static Log.LOG
 * list, so construction and pulse order can be read back. A preLoad cycle must make the generator
 * print the classes involved and write nothing.
 */
package org.landario.core.gen.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.landario.core.gen.GenTestSupport.compile;
import static org.landario.core.gen.GenTestSupport.loader;
import static org.landario.core.gen.GenTestSupport.run;
import static org.landario.core.gen.GenTestSupport.write;

import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class GenModuleTest {
	/**
	 * preLoad is pasted into the annotation array as given, such as "Skill.class", or as an empty
	 * string for none.
	 */
	private static void module(Path dir, String name, String preLoad, String body) throws Exception {
		write(dir, "src/demo/" + name + ".java", "package demo;\n@org.landario.core.gen.module.Module(preLoad={" + preLoad
				+ "})\npublic class " + name + " extends ModuleHumanBase {\n  public " + name
				+ "() { Log.LOG.add(\"new " + name + "\"); }\n" + body + "}\n");
	}

	@Test
	public void createsModulesInPreloadOrderAndPulsesOverrides(@TempDir Path dir) throws Exception {
		// The base class has to exist before the module sources, which extend it, can compile.
		run(dir, GenModule.class.getName(), "Human", "demo", "/src/");
		assertTrue(Files.exists(dir.resolve("src/demo/ModuleHumanBase.java")));
		write(dir, "src/demo/Log.java", "package demo;\npublic class Log { public static java.util.List<String> LOG = new java.util.ArrayList<>(); }\n");
		// Bag preloads Skill and Skill preloads Quest, so the expected construction order is
		// Quest, Skill, Bag. Only Bag overrides pulse.
		module(dir, "Bag", "Skill.class", "  @Override public void pulse(long now) { Log.LOG.add(\"pulse Bag\"); }\n");
		module(dir, "Skill", "Quest.class", "");
		module(dir, "Quest", "", "");
		compile(dir, dir.resolve("src"));
		run(dir, GenModule.class.getName(), "Human", "demo", "/src/");
		compile(dir, dir.resolve("src"));
		try (URLClassLoader cl = loader(dir)) {
			Object human = cl.loadClass("demo.HumanModule").getConstructor().newInstance();
			human.getClass().getMethod("pulse", long.class).invoke(human, 1L);
			human.getClass().getMethod("pulseSec", long.class).invoke(human, 1L);
			// pulse reaches only Bag's override, and pulseSec adds nothing since no module
			// overrides it.
			assertEquals(List.of("new Quest", "new Skill", "new Bag", "pulse Bag"), cl.loadClass("demo.Log").getField("LOG").get(null));
		}
	}

	@Test
	public void preloadCycleWritesNothing(@TempDir Path dir) throws Exception {
		run(dir, GenModule.class.getName(), "Human", "demo", "/src/");
		// LOG is left null because no module is constructed in this case.
		write(dir, "src/demo/Log.java", "package demo;\npublic class Log { public static java.util.List<String> LOG; }\n");
		module(dir, "Bag", "Skill.class", "");
		module(dir, "Skill", "Bag.class", "");
		compile(dir, dir.resolve("src"));
		// Removing the HumanModule left by the first run means that its absence afterwards proves
		// the cyclic run wrote nothing.
		Files.delete(dir.resolve("src/demo/HumanModule.java"));
		String out = run(dir, GenModule.class.getName(), "Human", "demo", "/src/");
		// The printed output names both classes of the Bag–Skill cycle.
		assertTrue(out.contains("demo.Bag") && out.contains("demo.Skill"), out);
		assertFalse(Files.exists(dir.resolve("src/demo/HumanModule.java")));
	}
}
