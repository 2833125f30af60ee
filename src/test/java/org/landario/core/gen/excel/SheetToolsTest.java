/*
 * Drives the spreadsheet generators GenErrorCode and GenParam over xlsx files that sheet writes
 * into a temporary directory. Each run reads the workbook, writes Java source into an output
 * directory, and that source is compiled and loaded to check the generated constants. The
 * generated ConstParam is also fed row texts through its static init, which must convert them as
 * ExcelUtils does. A sheet with an invalid type name must make the generator print the failing row
 * and write no file.
 */
package org.landario.core.gen.excel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.landario.core.gen.GenTestSupport.compile;
import static org.landario.core.gen.GenTestSupport.loader;
import static org.landario.core.gen.GenTestSupport.run;

import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.landario.core.support.SysException;

public class SheetToolsTest {
	/** Writes the rows from row 4 on, under four header rows; each cell is a String, a Double or null. */
	static void sheet(Path file, Object[][] rows) throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file.toFile())) {
			XSSFSheet sheet = wb.createSheet();
			for (int r = 0; r < 4; r++) {
				sheet.createRow(r).createCell(0).setCellValue("header");
			}
			for (int r = 0; r < rows.length; r++) {
				XSSFRow row = sheet.createRow(r + 4);
				for (int c = 0; c < rows[r].length; c++) {
					// Numbers are stored as numeric cells, so the generators must read numeric ids
					// and values; 100d, for example, comes back as 100.0 in the generated comment.
					if (rows[r][c] instanceof Double) {
						row.createCell(c).setCellValue((Double) rows[r][c]);
					} else if (rows[r][c] != null) {
						row.createCell(c).setCellValue((String) rows[r][c]);
					}
				}
			}
			wb.write(out);
		}
	}

	@Test
	public void errorCodeHasAConstantPerKeyedRow(@TempDir Path dir) throws Exception {
		// The code is in column 0, the text in column 2 and the constant name in column 4. Row
		// 1003 has no name and gets no constant, and row 1004 has a name but no text, so three
		// constants result.
		sheet(dir.resolve("Str.xlsx"), new Object[][] { { 1001d, null, "not enough gold", null, "GOLD_LACK" },
				{ 1002d, null, "bag full", null, "BAG_FULL" }, { 1003d, null, "no key" }, { 1004d, null, null, null, "LEVEL_LOW" } });
		// The sheet directory is passed with a trailing slash, followed by the output directory.
		run(dir, GenErrorCode.class.getName(), dir + "/", dir + "/gen");
		// The text column becomes the Javadoc of its constant.
		assertTrue(Files.readString(dir.resolve("gen/ErrorCode.java")).contains("/** bag full */"));
		compile(dir, dir.resolve("gen"));
		try (URLClassLoader cl = loader(dir)) {
			Class<?> codes = cl.loadClass("ErrorCode");
			// The numeric cell 1001.0 becomes the int constant 1001.
			assertEquals(1001, codes.getField("GOLD_LACK").get(null));
			assertEquals(1004, codes.getField("LEVEL_LOW").get(null));
			assertEquals(3, codes.getFields().length);
		}
	}

	@Test
	public void constParamConvertsEachRowsText(@TempDir Path dir) throws Exception {
		// Columns are name, type name, value and an optional comment.
		sheet(dir.resolve("Param.xlsx"), new Object[][] { { "MAX_LEVEL", "int", 100d, "cap" }, { "WELCOME", "String", "hi" },
				{ "OPEN", "boolean", "true" }, { "START", "time", "2016/05/05 00:00:00" }, { "SLOTS", "intArray_3", "1|2|3" },
				{ "DAYS", "timeArray_2", "2016/05/05 00:00:00|2016/05/11 00:00:00" } });
		run(dir, GenParam.class.getName(), dir + "/", dir + "/gen");
		// The Javadoc is the comment column followed directly by "value=" and the numeric cell
		// read as 100.0.
		assertTrue(Files.readString(dir.resolve("gen/ConstParam.java")).contains("/** capvalue=100.0 */"));
		compile(dir, dir.resolve("gen"));
		try (URLClassLoader cl = loader(dir)) {
			Class<?> params = cl.loadClass("ConstParam");
			// init works from this name-to-text map, not from the sheet: OPEN's "1" must become
			// true, and START and DAYS must become the same millisecond values toTime gives.
			Map<String, String> texts = Map.of("MAX_LEVEL", "100", "WELCOME", "hi", "OPEN", "1", "START", "2016/05/05 00:00:00", "SLOTS", "1|2|3",
					"DAYS", "2016/05/05 00:00:00|2016/05/11 00:00:00");
			params.getMethod("init", Map.class).invoke(null, texts);
			assertEquals(100, params.getField("MAX_LEVEL").get(null));
			assertEquals("hi", params.getField("WELCOME").get(null));
			assertEquals(true, params.getField("OPEN").get(null));
			assertEquals(ExcelUtils.toTime("START", "2016/05/05 00:00:00"), params.getField("START").get(null));
			assertArrayEquals(new int[] { 1, 2, 3 }, (int[]) params.getField("SLOTS").get(null));
			assertArrayEquals(new long[] { ExcelUtils.toTime("DAYS", "2016/05/05 00:00:00"), ExcelUtils.toTime("DAYS", "2016/05/11 00:00:00") },
					(long[]) params.getField("DAYS").get(null));
			// SLOTS shortened to two elements must make init fail for intArray_3. Reflection wraps
			// the SysException in InvocationTargetException.
			Map<String, String> wrong = new java.util.HashMap<>(texts);
			wrong.put("SLOTS", "1|2");
			InvocationTargetException e = org.junit.jupiter.api.Assertions.assertThrows(InvocationTargetException.class,
					() -> params.getMethod("init", Map.class).invoke(null, wrong));
			assertTrue(e.getCause() instanceof SysException && e.getCause().getMessage().contains("len invalid"));
		}
		// "intArray_x" has a suffix that is not a number. The second data row is at index 5, after
		// header rows 0 to 3 and MAX_LEVEL at 4.
		sheet(dir.resolve("Param.xlsx"), new Object[][] { { "MAX_LEVEL", "int", 100d }, { "SLOTS", "intArray_x", "1|2" } });
		String out = run(dir, GenParam.class.getName(), dir + "/", dir + "/gen2");
		assertTrue(out.contains("SysException: row=5"), out);
		// The failure leaves no ConstParam file behind, not even a partial one.
		assertFalse(Files.exists(dir.resolve("gen2/ConstParam.java")));
	}
}
