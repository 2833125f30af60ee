/*
 * Checks ClearDB and DropDB against a live MySQL server reached through the JowConfig URL and
 * credentials. Before each test, fill creates two tool_ tables in the configured database and one
 * in a separate landario_other database, each holding rows 1 and 2. Each test runs one tool with
 * its console output captured by printed, then uses tablesAndRows to list every tool_ table with
 * its real row count. The expected names assume the configured database is landario, so the lists
 * show that only that database was touched.
 */
package org.landario.core.gen.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.landario.core.config.JowConfig;

public class DBToolsTest {
	private static Connection connect() throws Exception {
		return new ClearDB().getDBConnection("com.mysql.jdbc.Driver", JowConfig.DB_URL, JowConfig.DB_USER, JowConfig.DB_PWD);
	}

	@BeforeEach
	public void fill() throws Exception {
		try (Connection conn = connect(); Statement st = conn.createStatement()) {
			st.execute("create database if not exists landario_other");
			// replace into rewrites rows 1 and 2 whether or not they already exist, and create
			// table if not exists restores tables a DropDB run removed, so every test starts from
			// two rows in each of the three tables.
			for (String table : List.of("tool_hero", "tool_item", "landario_other.tool_keep")) {
				st.execute("create table if not exists " + table + " (id int primary key)");
				st.execute("replace into " + table + " values (1), (2)");
			}
		}
	}

	private static List<String> tablesAndRows() throws Exception {
		List<String> result = new ArrayList<>();
		// The backslash makes LIKE match a literal "tool_" prefix instead of treating the
		// underscore as any character. Ordering by table_name gives tool_hero, tool_item,
		// tool_keep, which is the order the expected lists use.
		try (Connection conn = connect(); Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("select table_schema, table_name, table_rows from information_schema.tables"
						+ " where table_name like 'tool\\_%' order by table_name")) {
			while (rs.next()) {
				String table = rs.getString(1) + "." + rs.getString(2);
				// A second Statement is used because running another query on st would close rs in
				// the middle of the loop. The reported count comes from count(*), since
				// information_schema's table_rows is only an estimate for InnoDB.
				try (Statement count = conn.createStatement(); ResultSet c = count.executeQuery("select count(*) from " + table)) {
					c.next();
					result.add(table + "=" + c.getInt(1));
				}
			}
		}
		return result;
	}

	/**
	 * System.out is swapped for an in-memory stream only while tool runs and is restored in
	 * finally, so a tool that throws cannot leave later output redirected.
	 */
	private static String printed(Runnable tool) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			tool.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	public void clearDBEmptiesTheConfiguredDatabaseOnly() throws Exception {
		Connection conn = connect();
		// Both configured tables must be reported as cleared and end with 0 rows, while
		// landario_other.tool_keep keeps its 2.
		String out = printed(() -> new ClearDB().clearDB(conn));
		assertTrue(out.contains("Clear table=tool_hero") && out.contains("Clear table=tool_item"), out);
		assertEquals(List.of("landario.tool_hero=0", "landario.tool_item=0", "landario_other.tool_keep=2"), tablesAndRows());
	}

	@Test
	public void dropDBDropsTheConfiguredDatabasesTablesOnly() throws Exception {
		Connection conn = connect();
		String out = printed(() -> new DropDB().clearDB(conn));
		assertTrue(out.contains("Drop table=tool_hero") && out.contains("Drop table=tool_item"), out);
		// Both configured tables are gone from information_schema, so the only row left is the
		// table in the other database, still with its 2 rows.
		assertEquals(List.of("landario_other.tool_keep=2"), tablesAndRows());
	}
}
