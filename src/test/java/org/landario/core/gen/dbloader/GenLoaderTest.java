/*
 * Runs the entity and loader generators as separate JVMs on a generated demo project and checks
 * the resulting DataLoader against a real MySQL table. It also checks that an entity without a
 * humanKey is refused.
 */
package org.landario.core.gen.dbloader;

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
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.landario.core.config.JowConfig;
import org.landario.core.gen.entity.ClearDB;
import org.landario.core.gen.entity.GenEntity;

public class GenLoaderTest {
	private static void writeInput(Path dir, String humanKey) throws Exception {
		write(dir, "src/demo/entity/EntityBag.java", "package demo.entity;\nimport org.landario.core.gen.entity.*;\n"
				+ "@Entity(entityName=\"Bag\", tableName=\"loader_bag\"" + humanKey + ")\n"
				+ "public enum EntityBag { @Column(type=long.class) humanId, @Column(type=int.class) slot }\n");
		write(dir, "src/demo/BagLoader.java", "package demo;\nimport java.util.List;\nimport demo.entity.*;\n"
				+ "public class BagLoader {\n  public static List<Bag> loaded;\n"
				+ "  @org.landario.core.gen.dbloader.DBLoader(entityClass=EntityBag.class)\n"
				+ "  public static void load(List<Bag> bags) { loaded = bags; }\n}\n");
		// The entity enum is compiled first, since the GenEntity run gets dir/classes on its class
		// path and is given the demo.entity package.
		compile(dir, dir.resolve("src/demo/entity"));
		run(dir, GenEntity.class.getName(), "demo.entity", "/gen/");
		// Bag exists only in the generated sources, so BagLoader compiles only together with gen.
		compile(dir, dir.resolve("gen"), dir.resolve("src"));
	}

	@Test
	public void dataLoaderHandsOnOneHumansRows(@TempDir Path dir) throws Exception {
		writeInput(dir, ", humanKey=\"humanId\"");
		run(dir, GenLoader.class.getName(), "demo", "/gen/");
		// Compiles the DataLoader source that GenLoader just wrote under gen.
		compile(dir, dir.resolve("gen"));
		try (Connection conn = new ClearDB().getDBConnection("com.mysql.jdbc.Driver", JowConfig.DB_URL, JowConfig.DB_USER, JowConfig.DB_PWD);
				Statement st = conn.createStatement();
				URLClassLoader cl = loader(dir)) {
			// Needs a reachable database at the configured URL; the table is rebuilt so earlier
			// runs leave no rows.
			st.execute("drop table if exists loader_bag");
			st.execute("create table loader_bag (id bigint primary key, humanId bigint, slot int)");
			// Rows 1 and 3 belong to human 7, with slots 3 and 5; row 2 belongs to human 8.
			st.execute("insert into loader_bag values (1, 7, 3), (2, 8, 4), (3, 7, 5)");
			cl.loadClass("demo.DataLoader").getMethod("load", Connection.class, long.class).invoke(null, conn, 7L);
			// Read through the same class loader, so this is the BagLoader class that DataLoader
			// called, with its static field set.
			List<?> bags = (List<?>) cl.loadClass("demo.BagLoader").getField("loaded").get(null);
			assertEquals(2, bags.size());
			for (Object bag : bags) {
				assertEquals(7L, bag.getClass().getMethod("getHumanId").invoke(bag));
			}
			assertEquals(3, bags.get(0).getClass().getMethod("getSlot").invoke(bags.get(0)));
			st.execute("drop table loader_bag");
		}
	}

	@Test
	public void entityWithoutHumanKeyIsRefused(@TempDir Path dir) throws Exception {
		writeInput(dir, "");
		String out = run(dir, GenLoader.class.getName(), "demo", "/gen/");
		assertTrue(out.contains("没有设置humanKey"), out);
		// Being refused also means no DataLoader source is written.
		assertFalse(Files.exists(dir.resolve("gen/demo/DataLoader.java")));
	}
}
