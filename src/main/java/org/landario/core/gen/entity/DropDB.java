/*
 * Drops every table that the JDBC metadata lists, removing each table with its data rather than
 * truncating it; main connects with the MySQL driver and JowConfig settings.
 */
package org.landario.core.gen.entity;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.landario.core.config.JowConfig;

public class DropDB {
	public Connection getDBConnection(String driver, String urlDB, String user, String pwd) throws Exception {
		Class.forName(driver);
		return DriverManager.getConnection(urlDB, user, pwd);
	}

	public void clearDB(Connection conn) {
		// The connection is closed on exit by try-with-resources; a failure stops the loop and
		// surfaces as a RuntimeException.
		try (conn) {
			String catalog = null;
			String schema = "%";
			String[] types = { "TABLE" };
			DatabaseMetaData dBMetaData = conn.getMetaData();
			ResultSet tableSet = dBMetaData.getTables(catalog, schema, null, types);
			while (tableSet.next()) {
				// Column 3 of a getTables row is TABLE_NAME.
				String tableName = tableSet.getString(3);
				System.out.println("Drop table=" + tableName);
				Statement st = conn.createStatement();
				// Each drop runs on a fresh Statement, closed before the next row is read.
				st.executeUpdate("drop table " + tableName);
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
		DropDB genDB = new DropDB();
		Connection conn = genDB.getDBConnection("com.mysql.jdbc.Driver", JowConfig.DB_URL, JowConfig.DB_USER, JowConfig.DB_PWD);
		genDB.clearDB(conn);
		System.exit(0);
	}
}
