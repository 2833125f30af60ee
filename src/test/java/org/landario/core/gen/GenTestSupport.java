package org.landario.core.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

/**
 * Writes input sources, compiles them with javax.tools and starts a tool's main in its own JVM,
 * the way the README starts it, with dir/classes on the class path and dir as working directory.
 */
public class GenTestSupport {
	public static void write(Path root, String relPath, String content) throws Exception {
		Path file = root.resolve(relPath);
		Files.createDirectories(file.getParent());
		Files.writeString(file, content);
	}

	/** Compiles every .java under the folders into dir/classes. */
	public static void compile(Path dir, Path... sourceDirs) throws Exception {
		Path classes = Files.createDirectories(dir.resolve("classes"));
		List<String> args = new ArrayList<>(List.of("-d", classes.toString(), "-cp", classPath(dir)));
		for (Path src : sourceDirs) {
			try (Stream<Path> files = Files.walk(src)) {
				args.addAll(files.filter(f -> f.toString().endsWith(".java")).map(Path::toString).collect(Collectors.toList()));
			}
		}
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, err, args.toArray(new String[0]));
		assertEquals(0, rc, err.toString());
	}

	/** Runs the tool's main and returns what it printed (stdout and stderr). */
	public static String run(Path dir, String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", classPath(dir), mainClass));
		cmd.addAll(List.of(args));
		Process process = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();
		return out;
	}

	public static URLClassLoader loader(Path dir) throws Exception {
		return new URLClassLoader(new URL[] { dir.resolve("classes").toUri().toURL() }, GenTestSupport.class.getClassLoader());
	}

	private static String classPath(Path dir) {
		return System.getProperty("java.class.path") + File.pathSeparator + dir.resolve("classes");
	}
}
