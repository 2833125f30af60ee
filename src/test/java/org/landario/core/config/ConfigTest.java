/*
 * Checks configuration constants against the properties shipped with the tests, the node ids and
 * addresses derived from them, and how DBConfig.linePortId spreads record ids over line ports.
 */
package org.landario.core.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

public class ConfigTest {
	@Test
	public void jowConfigReadsShippedProperties() {
		assertEquals(9001, JowConfig.CONN_PORT);
		assertEquals(30000L, JowConfig.CONN_RECONNECT_TIME);
		assertTrue(JowConfig.DB_URL.startsWith("jdbc:mysql://127.0.0.1:3306/landario"));
		assertEquals("landario", JowConfig.DB_USER);
		assertEquals(1, JowConfig.GAME_PLATFORM_ID);
		assertEquals("dev", JowConfig.GAME_PLATFORM_NAME);
		assertTrue(JowConfig.DEBUG_IS_DATADEBUG);
		assertEquals(1, JowConfig.DEBUG_SERVER_MAX.size());
		assertEquals(1, JowConfig.DEBUG_SERVER_MAX.get(0).zone);
		assertEquals(3000, JowConfig.DEBUG_SERVER_MAX.get(0).max);
		assertEquals("1.0.0", JowConfig.CLIENT_VERSION);
	}

	@Test
	public void nodeIdsAndAddresses() {
		assertEquals("world0_1_1", JowDistr.getDefaultNodeId());
		assertEquals("world0_2_5", JowDistr.getRemoteNodeId(5, 2));
		assertEquals("conn0_1_1", ConnConfig.getConnNodeId(0));
		assertEquals("tcp://127.0.0.1:20100", ConnConfig.getConnNodeAddr(0));
		// Only index 0 has a connection address here, so index 1 must give null.
		assertNull(ConnConfig.getConnNodeAddr(1));
		assertEquals("world0_1_1", CrossConfig.getCrossNodeId());
		assertEquals("db_1_1", DBConfig.getDBNodeId());
	}

	@Test
	public void linePortIdSpreadsIdsOverDbLinePorts() {
		Set<String> ports = new HashSet<>();
		// Ids 0 to 199 must each map to the same port on a second call, and together they must
		// cover exactly dbLine0 to dbLine3.
		for (long id = 0; id < 200; id++) {
			String port = DBConfig.linePortId("item", id);
			assertEquals(port, DBConfig.linePortId("item", id));
			ports.add(port);
		}
		assertEquals(Set.of("dbLine0", "dbLine1", "dbLine2", "dbLine3"), ports);
		// A negative id must land on the same port as id 0.
		assertEquals(DBConfig.linePortId("item", 0), DBConfig.linePortId("item", -7));
	}
}
