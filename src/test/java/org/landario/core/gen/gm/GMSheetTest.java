/*
 * Tests two exporters of @GMCmd methods over the same compiled sources, three commands spread over
 * two classes. GenExcel writes GMCmd.xlsx with one row per command, and on a second run keeps a
 * row that was edited by hand. GenGM writes a workbook at GenGM.EXPORT_NAME in which each title
 * gets its own row, followed by its commands. rows flattens the first sheet into strings of cell
 * text, each cell ended by '|', and closes the workbook.
 */
package org.landario.core.gen.gm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.landario.core.gen.GenTestSupport.compile;
import static org.landario.core.gen.GenTestSupport.loader;
import static org.landario.core.gen.GenTestSupport.run;
import static org.landario.core.gen.GenTestSupport.write;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.landario.core.gen.execute.GenExcel;

public class GMSheetTest {
	private static void writeCommands(Path dir) throws Exception {
		write(dir, "src/demo/ItemCmd.java", "package demo;\nimport org.landario.core.gen.gm.GMCmd;\npublic class ItemCmd {\n"
				+ "  @GMCmd(title=\"item\", params=\"id num\", info=\"give items\", example=\"1001 5\") public void give() {}\n"
				+ "  @GMCmd(title=\"bag\", info=\"clear bag\", example=\"\") public void clear() {}\n}\n");
		write(dir, "src/demo/HeroCmd.java", "package demo;\nimport org.landario.core.gen.gm.GMCmd;\npublic class HeroCmd {\n"
				+ "  @GMCmd(title=\"hero\", params=\"lv\", info=\"set level\", example=\"10\") public void level() {}\n}\n");
		compile(dir, dir.resolve("src"));
	}

	private static List<String> rows(Workbook wb) throws Exception {
		List<String> rows = new ArrayList<>();
		for (Row row : wb.getSheetAt(0)) {
			StringBuilder sb = new StringBuilder();
			// getStringCellValue assumes every cell is text or blank; blank cells read as "" and
			// show up as "||".
			row.forEach(cell -> sb.append(cell.getStringCellValue()).append('|'));
			rows.add(sb.toString());
		}
		wb.close();
		return rows;
	}

	@Test
	public void genExcelListsEveryCommandAndKeepsHandFilledRows(@TempDir Path dir) throws Exception {
		writeCommands(dir);
		run(dir, GenExcel.class.getName(), "demo", "/");
		Path xlsx = dir.resolve("GMCmd.xlsx");
		// Columns are method name, an empty column, title, info, usage (name plus params) and
		// example (name plus example). A command with no params gives "clear " with a trailing
		// space. Rows come out ordered by title: bag, hero, item.
		List<String> sorted = List.of("clear||bag|clear bag|clear |clear |", "level||hero|set level|level lv|level 10|",
				"give||item|give items|give id num|give 1001 5|");
		assertEquals(sorted, rows(new XSSFWorkbook(new FileInputStream(xlsx.toFile()))));

		try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(xlsx.toFile()))) {
			Sheet sheet = wb.getSheetAt(0);
			for (Row row : sheet) {
				// The give row gets a value in column 1 and loses its info cell, standing in for
				// edits made by hand.
				if (row.getCell(0).getStringCellValue().equals("give")) {
					row.getCell(1).setCellValue("manual");
					row.removeCell(row.getCell(3));
				}
			}
			try (FileOutputStream out = new FileOutputStream(xlsx.toFile())) {
				wb.write(out);
			}
		}
		// After regenerating, the edited give row comes first with "manual" and the blank info
		// kept. The three generated rows, give included, follow in title order.
		run(dir, GenExcel.class.getName(), "demo", "/");
		List<String> rows = rows(new XSSFWorkbook(new FileInputStream(xlsx.toFile())));
		assertEquals("give|manual|item||give id num|give 1001 5|", rows.get(0));
		assertEquals(sorted, rows.subList(1, 4));
	}

	@Test
	public void genGMWritesGroupsUnderTitleRows(@TempDir Path dir) throws Exception {
		writeCommands(dir);
		// GenGM is run in this JVM rather than through run, so the context class loader is set to
		// a loader over the compiled demo classes for the call and restored in finally.
		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
		try (URLClassLoader cl = loader(dir)) {
			thread.setContextClassLoader(cl);
			new GenGM("demo", dir + "/").genFile();
		} finally {
			thread.setContextClassLoader(old);
		}
		List<String> rows = rows(new HSSFWorkbook(new FileInputStream(dir.resolve(GenGM.EXPORT_NAME).toFile())));
		// The first row is the header. Seven rows means the header plus, for each of the three
		// titles, one title row and one command row. Usage and example gain a leading "/".
		assertEquals("名称|用法(注[]内为可选参数)|描述|示例|", rows.get(0));
		assertEquals(7, rows.size());
		int item = rows.indexOf("item|");
		assertEquals("give|/give id num|give items|/give 1001 5|", rows.get(item + 1));
		assertEquals("level|/level lv|set level|/level 10|", rows.get(rows.indexOf("hero|") + 1));
		assertEquals("clear|/clear |clear bag|/clear |", rows.get(rows.indexOf("bag|") + 1));
	}
}
