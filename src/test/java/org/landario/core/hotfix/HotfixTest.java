/*
 * Tests HotfixManager's file watching on a running Node. A HotfixPort with its HotfixService scans
 * the registered paths, and a listener registered from inside a port task is called on the hotfix
 * port after its file changes. Checks wait one scan interval, SCAN, after each batch of writes.
 * They also show that a throwing callback or task leaves the port running, and that registering is
 * refused outside a port or when no hotfix port has started.
 */
package org.landario.core.hotfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.landario.core.Node;
import org.landario.core.Port;
import org.landario.core.config.JowDistr;
import org.landario.core.support.SysException;

public class HotfixTest {
	/** One scan interval with debug.is_datadebug (5 s), and some room. */
	private static final long SCAN = 5500;

	@Test
	public void listenerFiresOnHotfixPortAfterEachChange(@TempDir Path dir) throws Exception {
		Node node = new Node();
		// The hotfix port is added and started before any task registers a listener.
		HotfixPort hotfixPort = new HotfixPort(JowDistr.PORT_HOTFIX);
		hotfixPort.addService(new HotfixService(hotfixPort));
		node.addPort(hotfixPort);
		Port gamePort = new Port(JowDistr.PORT_DEFAULT);
		node.addPort(gamePort);
		hotfixPort.startup();
		gamePort.startup();
		Path existing = Files.writeString(dir.resolve("Item.json"), "[1]");
		Path missing = dir.resolve("Hero.json");
		List<String> fired = new CopyOnWriteArrayList<>();
		// Registering runs as a game port task because the call is refused outside a port.
		// Hero.json does not exist yet, so a path can be watched before its file is created.
		gamePort.addTask(port -> {
			for (Path path : List.of(existing, missing)) {
				HotfixManager.addFileChangedListener(path.toString(), (File file) -> {
					// The callback runs on the hotfix port, not on the game port that registered
					// it.
					assertEquals(hotfixPort, Port.getCurrent());
					fired.add(file.getName());
				});
			}
		});
		Thread.sleep(SCAN);
		// Registering alone, with no file written, fires nothing.
		assertEquals(List.of(), fired);

		Files.writeString(existing, "[1,2]");
		// Creating the missing file counts as a change, just like rewriting the existing one.
		Files.writeString(missing, "[]");
		Thread.sleep(SCAN);
		// The list is sorted because the two callbacks may fire in either order within one scan.
		assertEquals(List.of("Hero.json", "Item.json"), fired.stream().sorted().toList());

		// After removal, only Hero.json fires on the next change, so fired gains a single entry.
		gamePort.addTask(port -> HotfixManager.removeFileChangedListener(existing.toString()));
		Files.writeString(existing, "[1,2,3]");
		Files.writeString(missing, "[0]");
		Thread.sleep(SCAN);
		assertEquals(List.of("Hero.json", "Hero.json", "Item.json"), fired.stream().sorted().toList());
		gamePort.stop();
		hotfixPort.stop();
	}

	@Test
	public void throwingCallbackOrTaskDoesNotStopThePort(@TempDir Path dir) throws Exception {
		Node node = new Node();
		HotfixPort hotfixPort = new HotfixPort(JowDistr.PORT_HOTFIX);
		hotfixPort.addService(new HotfixService(hotfixPort));
		node.addPort(hotfixPort);
		hotfixPort.startup();
		// The callback records the file and then throws on every call.
		Path bad = Files.writeString(dir.resolve("Bad.json"), "[");
		List<String> fired = new CopyOnWriteArrayList<>();
		hotfixPort.addTask(port -> HotfixManager.addFileChangedListener(bad.toString(), (File file) -> {
			fired.add(file.getName());
			throw new SysException("malformed {}", file.getName());
		}));
		// The short wait lets the registration task run before the first rewrite, so that write is
		// seen as a change.
		Thread.sleep(500);
		Files.writeString(bad, "[1");
		Thread.sleep(SCAN);
		// One change fires once, and a later scan with no new change does not call the callback
		// again despite the earlier throw.
		assertEquals(1, fired.size());
		Thread.sleep(SCAN);
		assertEquals(1, fired.size());

		Files.writeString(bad, "[1,2");
		Thread.sleep(SCAN);
		// A further change still fires, so the exception neither removed the listener nor stopped
		// the scanning.
		assertEquals(2, fired.size());
		CompletableFuture<Port> ran = new CompletableFuture<>();
		hotfixPort.addTask(port -> {
			throw new SysException("task");
		});
		// A task queued after a throwing task still runs and completes the future with its port.
		hotfixPort.addTask(ran::complete);
		assertEquals(hotfixPort, ran.get(5, TimeUnit.SECONDS));
		hotfixPort.stop();
	}

	@Test
	public void refusedOutsideAPortOrWithoutHotfixPort() throws Exception {
		// The call is made on the test thread, which is not a port.
		SysException e = assertThrows(SysException.class, () -> HotfixManager.addFileChangedListener("a.json", f -> {}));
		assertEquals("只能在port中调用该接口", e.getMessage());
		Node node = new Node();
		Port gamePort = new Port(JowDistr.PORT_DEFAULT);
		node.addPort(gamePort);
		gamePort.startup();
		CompletableFuture<Exception> thrown = new CompletableFuture<>();
		// A port is running but no HotfixPort was started, so the call fails with a different
		// message. The exception is thrown on the port's thread and handed back through the
		// future.
		gamePort.addTask(port -> {
			try {
				HotfixManager.removeFileChangedListener("a.json");
			} catch (Exception ex) {
				thrown.complete(ex);
			}
		});
		assertEquals("Hotfix还没有启动，请调整一下main中的顺序", thrown.get(5, TimeUnit.SECONDS).getMessage());
		gamePort.stop();
	}
}
