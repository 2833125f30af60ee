/*
 * Tests ConfBase's filtering and ordering, its grouping under joined keys, and its reading of JSON
 * config files. It uses a small Conf subclass that exposes three int fields by name.
 */
package org.landario.core.configData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.landario.core.config.JowConfig;
import org.landario.core.support.SysException;

public class ConfBaseTest {
	static class Conf extends ConfBase {
		final int sn;
		final int type;
		final int level;

		Conf(int sn, int type, int level) {
			this.sn = sn;
			this.type = type;
			this.level = level;
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> T getFieldValue(String fieldName) {
			// Any name other than sn or type returns level.
			return (T) (Integer) (fieldName.equals("sn") ? sn : fieldName.equals("type") ? type : level);
		}
	}

	private static final List<Conf> DATAS = List.of(new Conf(1, 1, 2), new Conf(2, 2, 9), new Conf(3, 1, 1),
			new Conf(4, 1, 2), new Conf(5, 1, 5));

	@Test
	public void utilBaseFiltersAndOrdersByTwoKeys() {
		// Filtering on type 1 leaves sn 1, 3, 4, 5 with levels 2, 1, 2, 5; sorting by level
		// ascending, then sn descending, gives 3, 4, 1, 5.
		List<Conf> result = ConfBase.utilBase(DATAS, "type", 1, "level", OrderBy.ASC, "sn", OrderBy.DESC);
		assertEquals(List.of(3, 4, 1, 5), result.stream().map(c -> c.sn).collect(Collectors.toList()));
		// A key with no value after it must be rejected with SysException.
		assertThrows(SysException.class, () -> ConfBase.utilBase(DATAS, "type"));
	}

	@Test
	public void putMapGroupsUnderJoinedKey() {
		Map<String, List<Conf>> map = new HashMap<>();
		for (Conf c : DATAS) {
			ConfBase.putMap(map, c, c.type, c.level);
		}
		// Keys join type and level with $: sn 1 and sn 4 share 1$2, and sn 2 alone is 2$9.
		assertEquals(2, map.get("1$2").size());
		assertEquals(1, map.get("2$9").size());
	}

	@Test
	public void readConfFilePrefersPlatformFile(@TempDir Path dir) throws Exception {
		String resPath = JowConfig.RES_PATH;
		try {
			// RES_PATH is static, so it is pointed at the temp folder and restored in finally for
			// later tests.
			JowConfig.RES_PATH = dir + "/";
			Files.createDirectories(dir.resolve("json"));
			Files.writeString(dir.resolve("json/Item.json"), "[1,\n2]");
			Files.writeString(dir.resolve("json/Hero.json"), "[0]");
			Files.writeString(dir.resolve("json/Hero_" + JowConfig.GAME_PLATFORM_NAME + ".json"), "[3]");
			// The newline inside Item.json must not survive reading, and Hero's platform-specific
			// file must win over the plain one.
			assertEquals("[1,2]", ConfBase.readConfFile("Item"));
			assertEquals("[3]", ConfBase.readConfFile("Hero"));
		} finally {
			JowConfig.RES_PATH = resPath;
		}
	}
}
