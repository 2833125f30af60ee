/*
 * Empties every table that the JDBC metadata lists by truncating each in turn, keeping the tables
 * themselves; main connects with the MySQL driver and JowConfig settings.
 */
package org.landario.core.gen.entity;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.landario.core.config.JowConfig;

public class ClearDB {
	public Connection getDBConnection(String driver, String urlDB, String user, String pwd) throws Exception {
		Class.forName(driver);
		return DriverManager.getConnection(urlDB, user, pwd);
	}

	public void clearDB(Connection conn) {
		// Try-with-resources closes the connection when done, even on failure; any error is
		// rethrown unchecked.
		try (conn) {
			String catalog = null;
			String schema = "%";
			String[] types = { "TABLE" };
			DatabaseMetaData dBMetaData = conn.getMetaData();
			// A null table pattern and schema pattern "%" match all tables; column 3 of each row
			// is the table name.
			ResultSet tableSet = dBMetaData.getTables(catalog, schema, null, types);
			while (tableSet.next()) {
				String tableName = tableSet.getString(3);
				System.out.println("Clear table=" + tableName);
				Statement st = conn.createStatement();
				st.executeUpdate("truncate table " + tableName);
				st.close();
			}
			tableSet.close();
			System.out.println("Clear finished");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("logFileName", "clearDB");
		ClearDB genDB = new ClearDB();
		Connection conn = genDB.getDBConnection("com.mysql.jdbc.Driver", JowConfig.DB_URL, JowConfig.DB_USER, JowConfig.DB_PWD);
		genDB.clearDB(conn);
		System.exit(0);
	}
}
