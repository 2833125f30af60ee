/*
 * Runs the GenEntity generator end to end in a temporary directory. Annotated enum sources are
 * written and compiled, GenEntity is run over package demo with output under gen, and that output
 * is compiled and loaded through GenTestSupport's class loader to check inheritance, transient
 * fields and defaults. A column is then added and everything is regenerated, to check that the
 * static DBReferenceTable.OBJECT2ID map keeps the id of every existing name and gives the new name
 * an id of its own.
 */
package org.landario.core.gen.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.landario.core.gen.GenTestSupport.compile;
import static org.landario.core.gen.GenTestSupport.loader;
import static org.landario.core.gen.GenTestSupport.run;
import static org.landario.core.gen.GenTestSupport.write;

import java.lang.reflect.Modifier;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class GenEntityTest {
	/**
	 * HUMAN ends after a trailing comma with no closing brace, so a caller can append more
	 * constants before adding "}".
	 */
	static final String HUMAN = "package demo;\nimport org.landario.core.gen.entity.*;\n"
			+ "@Entity(entityName=\"Human\", tableName=\"demo_human\")\npublic enum EntityHuman {\n"
			+ "  @Column(type=String.class, comment=\"name\", defaults=\"nobody\") name,\n"
			+ "  @Column(type=int.class, comment=\"cache\", isTransient=true) cache,\n";

	@Test
	public void generatesEntitiesAndKeepsReferenceIds(@TempDir Path dir) throws Exception {
		write(dir, "src/demo/EntityHuman.java", HUMAN + "}\n");
		write(dir, "src/demo/EntityUnit.java", "package demo;\nimport org.landario.core.gen.entity.*;\n"
				+ "@Entity(entityName=\"Unit\", tableName=\"unit\", isSuper=true)\n"
				+ "public enum EntityUnit { @Column(type=float.class) hp }\n");
		write(dir, "src/demo/EntityItem.java", "package demo;\nimport org.landario.core.gen.entity.*;\n"
				+ "@Entity(entityName=\"Item\", tableName=\"item\", superEntity=EntityUnit.class)\n"
				+ "public enum EntityItem { @Column(type=int.class) count }\n");
		compile(dir, dir.resolve("src"));
		run(dir, GenEntity.class.getName(), "demo", "/gen/");
		compile(dir, dir.resolve("gen"));
		Map<String, Integer> first;
		try (URLClassLoader cl = loader(dir)) {
			// EntityItem names EntityUnit as superEntity, so Item extends the generated Unit. Unit
			// is abstract because EntityUnit has isSuper=true.
			Class<?> item = cl.loadClass("demo.Item");
			assertEquals("demo.Unit", item.getSuperclass().getName());
			assertTrue(Modifier.isAbstract(item.getSuperclass().getModifiers()));
			Class<?> human = cl.loadClass("demo.Human");
			assertEquals("org.landario.core.entity.EntityBase", human.getSuperclass().getName());
			// isTransient=true must produce a transient field. defaults="nobody" must be what
			// getName returns on a freshly constructed Human.
			assertTrue(Modifier.isTransient(human.getDeclaredField("cache").getModifiers()));
			assertEquals("nobody", human.getMethod("getName").invoke(human.getConstructor().newInstance()));
			first = referenceIds(cl);
		}
		// The map counts id even though no enum declares it, alongside the three table names and
		// the other column names.
		assertEquals(8, first.size()); // demo_human, unit, item, id, name, cache, hp, count

		write(dir, "src/demo/EntityHuman.java", HUMAN + "  @Column(type=long.class) exp,\n}\n");
		compile(dir, dir.resolve("src"));
		run(dir, GenEntity.class.getName(), "demo", "/gen/");
		compile(dir, dir.resolve("gen"));
		try (URLClassLoader cl = loader(dir)) {
			Map<String, Integer> second = referenceIds(cl);
			// The new column exp gets id 8, and removing it leaves a map equal to the first run's,
			// so no earlier name changed its id.
			assertEquals(8, second.remove("exp"));
			assertEquals(first, second);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Integer> referenceIds(URLClassLoader cl) throws Exception {
		// OBJECT2ID is static, so it is read with get(null). It is copied into a HashMap so that
		// equality compares only the entries, whatever map type the generated class uses.
		return new HashMap<>((Map<String, Integer>) cl.loadClass("demo.DBReferenceTable").getField("OBJECT2ID").get(null));
	}
}
