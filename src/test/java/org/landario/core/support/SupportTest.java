/*
 * JUnit tests for the JSON parse and serialize helpers, for a step timer that records named
 * elapsed times, and for a table whitelist read from a file in the configured directory. The
 * whitelist test changes the static config path and puts it back in a finally block, so later
 * tests see the original value.
 */
package org.landario.core.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.landario.core.config.JowConfig;

public class SupportTest {
	@Test
	public void jsonUtils() {
		assertTrue(JSONUtils.parseArray(null).isEmpty());
		assertTrue(JSONUtils.parseObject("").isEmpty());
		assertTrue(JSONUtils.parseList(null, Integer.class).isEmpty());
		assertEquals(Map.of("a", 1L, "b", 2L), JSONUtils.parseStringToLongMap("{\"a\":1,\"b\":2}"));
		assertEquals(Map.of("a", "{\"x\":1}"), JSONUtils.parseStringToStringMap("{\"a\":{\"x\":1}}"));
		assertEquals("{\"a\":1}", JSONUtils.toJSONString(new String[] { "a" }, new int[] { 1 }));
		// A values array shorter than the keys array makes toJSONString throw SysException.
		assertThrows(SysException.class, () -> JSONUtils.toJSONString(new String[] { "a" }, new int[0]));
		// An empty float array gives an empty object rather than an exception.
		assertEquals("{}", JSONUtils.toJSONString(new String[] { "a" }, new float[0]));
	}

	@Test
	public void stepWatchLogsSteps() throws Exception {
		// A StepWatch built with no arguments records nothing, so its log is empty.
		assertEquals("", new StepWatch().logTime("a").getLog());
		StepWatch watch = new StepWatch(true);
		watch.logTime("zero");
		Thread.sleep(30);
		watch.logTime("slow");
		String log = watch.getLog();
		assertTrue(log.matches("\\{zero=\\d+, slow=\\d+\\}"), log);
		// Pulls out the number after slow=, which must be at least 30 because of the 30 ms sleep
		// before that step.
		assertTrue(Long.parseLong(log.replaceAll(".*slow=(\\d+)\\}", "$1")) >= 30, log);
		// Reading the log clears it, so the second call returns an empty map.
		assertEquals("{}", watch.getLog());
		watch.logTime("zero");
		Thread.sleep(20);
		watch.logTime("slow");
		log = watch.getLog(true);
		// With getLog(true), the log still has the slow step and no value may begin with 0.
		assertTrue(log.contains("slow=") && !log.contains("=0"), log);
	}

	@Test
	public void tableWhiteListReadsFileBesideConfig(@TempDir Path dir) throws Exception {
		String configPath = JowConfig.CONFIG_PATH;
		try {
			JowConfig.CONFIG_PATH = dir + "/";
			Files.writeString(dir.resolve("TableWhiteList.txt"), "demo_human\nitem\n");
			TableWhiteList.readConfig();
			assertTrue(TableWhiteList.isInList("item"));
			assertFalse(TableWhiteList.isInList("guild"));
		} finally {
			JowConfig.CONFIG_PATH = configPath;
		}
	}
}
