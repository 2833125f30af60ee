/*
 * Covers three serializer generators and the project's stream pair they build on. GenIOSerializer
 * writes static writeTo and readFrom helpers for a @DistrSerializer class, covering its
 * @SerializerField fields. GenCommonSerializer writes a create(int, InputStream) factory keyed by
 * each class's full-name hash, and GenMsgSerializer writes parseFrom and getMessageId for the
 * protobuf messages of a package under the same hash scheme. Each generator case compiles sources
 * in a temporary directory, runs the generator, compiles its output and loads it.
 */
package org.landario.core.gen.serializer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.landario.core.gen.GenTestSupport.compile;
import static org.landario.core.gen.GenTestSupport.loader;
import static org.landario.core.gen.GenTestSupport.run;
import static org.landario.core.gen.GenTestSupport.write;

import java.io.IOException;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.landario.core.InputStream;
import org.landario.core.OutputStream;

import com.google.protobuf.DescriptorProtos.FileDescriptorProto;

public class SerializerTest {
	/**
	 * The org.landario.core.* import makes InputStream and OutputStream in these sources the
	 * project's stream classes, not java.io's.
	 */
	private static final String IMPORTS = "package demo;\nimport java.io.IOException;\nimport org.landario.core.*;\n"
			+ "import org.landario.core.gen.serializer.*;\nimport org.landario.core.interfaces.ISerilizable;\n";

	@Test
	public void ioSerializerRoundTripsMarkedFields(@TempDir Path dir) throws Exception {
		// Hero's own writeTo and readFrom are empty, so any values restored after the round trip
		// come from the generated HeroIOSerializer.
		StringBuilder src = new StringBuilder(IMPORTS + "@DistrSerializer\npublic class Hero implements ISerilizable {\n");
		// Each pair is a type and a suffix. For example, Level yields private field fLevel with
		// getFLevel and setFLevel.
		String[][] fields = { { "int", "Level" }, { "long", "Exp" }, { "String", "Name" }, { "boolean", "Alive" }, { "int[]", "Skills" } };
		for (String[] f : fields) {
			src.append("  @SerializerField private ").append(f[0]).append(" f").append(f[1]).append(";\n")
					.append("  public ").append(f[0]).append(" getF").append(f[1]).append("() { return f").append(f[1]).append("; }\n")
					.append("  public void setF").append(f[1]).append("(").append(f[0]).append(" v) { f").append(f[1]).append(" = v; }\n");
		}
		src.append("  public void writeTo(OutputStream out) {}\n  public void readFrom(InputStream in) {}\n}\n");
		write(dir, "src/demo/Hero.java", src.toString());
		// Plain carries the annotation but has no fields and does not implement ISerilizable. The
		// generator must write no serializer for it.
		write(dir, "src/demo/Plain.java", "package demo;\n@org.landario.core.gen.serializer.DistrSerializer\npublic class Plain {}\n");
		compile(dir, dir.resolve("src"));
		run(dir, GenIOSerializer.class.getName(), "demo", "/gen/");
		assertFalse(Files.exists(dir.resolve("gen/demo/PlainIOSerializer.java")));
		compile(dir, dir.resolve("gen"));
		try (URLClassLoader cl = loader(dir)) {
			Class<?> hero = cl.loadClass("demo.Hero");
			Class<?> serializer = cl.loadClass("demo.HeroIOSerializer");
			Object obj = hero.getConstructor().newInstance();
			// 1L << 40 is outside the int range, so it shows the long travels whole.
			Object[] values = { 7, 1L << 40, "ann", true, new int[] { 1, 2 } };
			for (int i = 0; i < fields.length; i++) {
				// The setter's parameter type is taken from the getter's return type, so primitive
				// signatures such as int and long are found exactly. invoke unboxes the values.
				hero.getMethod("setF" + fields[i][1], hero.getMethod("getF" + fields[i][1]).getReturnType()).invoke(obj, values[i]);
			}
			OutputStream out = new OutputStream();
			// The generated methods are static and take the object and the stream as arguments.
			serializer.getMethod("writeTo", hero, OutputStream.class).invoke(null, obj, out);
			Object copy = hero.getConstructor().newInstance();
			serializer.getMethod("readFrom", hero, InputStream.class).invoke(null, copy, new InputStream(out.getBuffer()));
			for (int i = 0; i < fields.length; i++) {
				// Wrapping each value in a one-element array lets assertArrayEquals compare int[]
				// by content and the other values with equals.
				assertArrayEquals(new Object[] { values[i] }, new Object[] { hero.getMethod("getF" + fields[i][1]).invoke(copy) });
			}
		}
	}

	@Test
	public void commonSerializerCreatesByClassId(@TempDir Path dir) throws Exception {
		// A reads and writes v itself through a default constructor. B has only a private
		// constructor and a static create(InputStream), so the factory has to go through create
		// for B.
		write(dir, "src/demo/A.java", IMPORTS + "public class A implements ISerilizable {\n  public int v;\n"
				+ "  public void writeTo(OutputStream out) throws IOException { out.write(v); }\n"
				+ "  public void readFrom(InputStream in) throws IOException { v = in.read(); }\n}\n");
		write(dir, "src/demo/B.java", IMPORTS + "public class B implements ISerilizable {\n  public String s;\n"
				+ "  private B(String s) { this.s = s; }\n"
				+ "  public static B create(InputStream in) throws IOException { return new B(in.read()); }\n"
				+ "  public void writeTo(OutputStream out) throws IOException { out.write(s); }\n"
				+ "  public void readFrom(InputStream in) {}\n}\n");
		// C has only a constructor with an argument, and the generator prints a message naming
		// demo.C. D is abstract and must not appear in the generated source.
		write(dir, "src/demo/C.java", IMPORTS + "public class C extends A { public C(int x) {} }\n");
		write(dir, "src/demo/D.java", IMPORTS + "public abstract class D extends A {}\n");
		compile(dir, dir.resolve("src"));
		String printed = run(dir, GenCommonSerializer.class.getName(), "demo", "demo.gen", "/gen/");
		assertTrue(printed.contains("忽略demo.C文件"), printed);
		String source = Files.readString(dir.resolve("gen/demo/gen/CommonSerializer.java"));
		assertFalse(source.contains("demo.D"), source);
		compile(dir, dir.resolve("gen"));
		try (URLClassLoader cl = loader(dir)) {
			java.lang.reflect.Method create = cl.loadClass("demo.gen.CommonSerializer").getMethod("create", int.class, InputStream.class);
			OutputStream out = new OutputStream();
			// A's int and then B's string share one stream, so each create call must consume
			// exactly its own value for the next one to read correctly.
			out.write(42);
			out.write("bee");
			InputStream in = new InputStream(out.getBuffer());
			Object a = create.invoke(null, "demo.A".hashCode(), in);
			assertEquals(42, a.getClass().getField("v").get(a));
			Object b = create.invoke(null, "demo.B".hashCode(), in);
			assertEquals("bee", b.getClass().getField("s").get(b));
		}
	}

	@Test
	public void msgSerializerParsesProtobufMessagesById(@TempDir Path dir) throws Exception {
		run(dir, GenMsgSerializer.class.getName(), "com.google.protobuf", "/gen/");
		compile(dir, dir.resolve("gen"));
		FileDescriptorProto msg = FileDescriptorProto.newBuilder().setName("hero.proto").setPackage("demo").build();
		// The message id is the hash of the full class name, the same scheme the common serializer
		// uses.
		int id = FileDescriptorProto.class.getName().hashCode();
		try (URLClassLoader cl = loader(dir)) {
			Class<?> serializer = cl.loadClass("com.google.protobuf.MsgSerializer");
			// parseFrom must rebuild an equal message from its bytes and id, and getMessageId must
			// map the message back to that id.
			assertEquals(msg, serializer.getMethod("parseFrom", int.class, byte[].class).invoke(null, id, msg.toByteArray()));
			assertEquals(id, serializer.getMethod("getMessageId", com.google.protobuf.GeneratedMessage.class).invoke(null, msg));
		}
	}

	@Test
	public void streamsRoundTripAndFailPastTheEnd() throws Exception {
		OutputStream out = new OutputStream();
		// read() takes no type, so each value is stored with enough information to come back as
		// null, a String[] and a double in turn.
		out.write(null);
		out.write(new String[] { "a", "b" });
		out.write(2.5d);
		InputStream in = new InputStream(out.getBuffer());
		assertNull(in.read());
		assertArrayEquals(new String[] { "a", "b" }, in.read());
		assertEquals(2.5d, (double) in.read());
		// A fourth read past the last value throws IOException.
		assertThrows(IOException.class, in::read);
	}
}
