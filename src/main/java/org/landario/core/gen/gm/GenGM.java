/*
 * Writes an .xls sheet documenting every GMCmd method declared in the classes ClassFinder returns
 * for packageName. The constructor runs init, which scans these classes through getClassInfoToGen
 * and groups one four-cell row per method under its annotation title in cmds. genFile then lays
 * out a header row, followed by a title row and its command rows for each group, and replaces
 * GMCmd.xls in targetDir.
 */
package org.landario.core.gen.gm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.landario.core.gen.GenBase;
import org.landario.core.gen.GenUtils;
import org.landario.core.support.ClassFinder;
import org.landario.core.support.SysException;

public class GenGM extends GenBase {

	public final static String EXPORT_NAME = "GMCmd.xls";
	private final static Class<? extends Annotation> _annoClass = GMCmd.class;

	private final static String[] COL_NAME = { "名称", "用法(注[]内为可选参数)", "描述", "示例" };

	/**
	 * Keyed by annotation title. Because this is a HashMap, the order of the title groups in the
	 * sheet is not fixed.
	 */
	private Map<String, List<String[]>> cmds = new HashMap<String, List<String[]>>();

	public GenGM(String packageName, String targetDir) {
		super(packageName, targetDir);
		init();
	}

	/**
	 * canGen starts true and is cleared only by an exception. The try sits inside the class loop,
	 * so one failing class does not stop the later ones, and rows already added from it stay in
	 * cmds.
	 */
	private void init() {
		canGen = true;
		int iMaxCol = COL_NAME.length;
		Map<Class<?>, List<Method>> classes = getClassInfoToGen();
		for (Map.Entry<Class<?>, List<Method>> entry : classes.entrySet()) {
			List<Method> ms = entry.getValue();
			try {
				for (Method method : ms) {
					String title = (String) GenUtils.getMethodAnnotationField(method, _annoClass, "title");
					List<String[]> str = null;
					// Methods sharing a title append to the same list and keep the order of
					// discovery.
					if (!cmds.containsKey(title)) {
						str = new ArrayList<String[]>();
						cmds.put(title, str);
					} else {
						str = cmds.get(title);
					}
					String[] cmdStr = new String[iMaxCol];
					cmdStr[0] = method.getName();
					// Usage and example are prefixed with a slash and the method name. For
					// example, a method addItem with params "id num" gives "/addItem id num". The
					// default empty params leaves "/addItem ".
					cmdStr[1] = "/" + method.getName() + " " + GenUtils.getMethodAnnotationField(method, _annoClass, "params");
					cmdStr[2] = (String) GenUtils.getMethodAnnotationField(method, _annoClass, "info");
					cmdStr[3] = "/" + method.getName() + " " + GenUtils.getMethodAnnotationField(method, _annoClass, "example");
					str.add(cmdStr);

				}
			} catch (Exception e) {
				canGen = false;
				System.err.println("文件存在错误，不继续进行loader生成了，错误如下：");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps only classes with at least one annotated declared method. Inherited methods are not
	 * seen, because getDeclaredMethods is used. The LinkedHashMap keeps ClassFinder's class order.
	 */
	private Map<Class<?>, List<Method>> getClassInfoToGen() {
		Map<Class<?>, List<Method>> result = new LinkedHashMap<Class<?>, List<Method>>();
		List<Class<?>> sources = ClassFinder.getAllClass(packageName);
		for (Class<?> clazz : sources) {
			Method[] ms = clazz.getDeclaredMethods();
			List<Method> methods = new ArrayList<Method>();
			for (Method m : ms) {
				// Logs every declared method and whether it carries the annotation, including the
				// ones that are skipped.
				System.out.println("method=" + m.getName() + ";" + m.isAnnotationPresent(_annoClass));
				if (m.getAnnotation(_annoClass) != null) {
					methods.add(m);
				}
			}
			if (!methods.isEmpty()) {
				result.put(clazz, methods);
			}
		}
		return result;
	}

	@Override
	protected void genFileHandler(Map<String, Object> rootMap) throws Exception {
		
	}
	public void genFile() {

		int iMaxCol = COL_NAME.length;

		try {
			HSSFWorkbook wb = new HSSFWorkbook();
			HSSFSheet sheet = wb.createSheet();
			// Widths are in 1/256 of a character, so these give roughly 27, 40, 110 and 50
			// characters.
			sheet.setColumnWidth(0, 6912);
			sheet.setColumnWidth(1, 10240);
			sheet.setColumnWidth(2, 28160);
			sheet.setColumnWidth(3, 12800);
			HSSFRow row;
			HSSFCell cell;
			HSSFRichTextString text;
			int iRow = 0;
			row = sheet.createRow(iRow);
			for (int i = 0; i < iMaxCol; i++) {
				cell = row.createCell(i);
				text = new HSSFRichTextString(COL_NAME[i]);
				cell.setCellValue(text);
			}
			iRow++;

			// Each group takes one row with only the title in column 0, then one row per command.
			// For example, titles with 2 and 1 commands fill rows 1 to 5 after the header in row
			// 0.
			for (String key : cmds.keySet()) {
				row = sheet.createRow(iRow);
				cell = row.createCell(0);
				text = new HSSFRichTextString(key);
				cell.setCellValue(text);
				iRow++;
				List<String[]> cmdStr = cmds.get(key);
				for (String[] str : cmdStr) {
					row = sheet.createRow(iRow);
					for (int i = 0; i < iMaxCol; i++) {
						cell = row.createCell(i);
						text = new HSSFRichTextString(str[i]);
						cell.setCellValue(text);
					}
					iRow++;
				}
			}

			// The workbook is serialized to memory before the old file is touched. If the delete
			// fails, the method returns and the existing file is left as it was.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			wb.write(os);
			byte[] xls = os.toByteArray();

			File file = new File(targetDir + EXPORT_NAME);
			if (file.exists()) {
				if (!file.delete()) {
					System.out.println("file=" + file.getName() + " in used!");
					return;
				}
			}

			try (OutputStream out = new FileOutputStream(file)) {
				out.write(xls);
			}
			System.out.println("file=" + file.getName());
		} catch (Exception e) {
			e.printStackTrace();
			throw new SysException(e);
		}
	}
}
