/*
 * Builds or refreshes an .xlsx sheet listing every GMCmd method declared in the classes
 * ClassFinder returns for packageName. The constructor runs init, which collects one six-cell row
 * per method into methondList, sorted by title. writeFile calls initHeader, which sets
 * workBookOut, sheetCols and sheetCurrentRow. It then appends the command rows after any rows kept
 * from an existing file and rewrites the file. These three fields carry state from initHeader into
 * writeFile.
 */
package org.landario.core.gen.gm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.landario.core.gen.GenBase;
import org.landario.core.gen.GenUtils;
import org.landario.core.support.ClassFinder;
import org.landario.core.support.SysException;

@SuppressWarnings("deprecation")
public class GenGMToFile extends GenBase {

	public final static String EXPORT_NAME = "GMCmd.xlsx";
	private final static Class<? extends Annotation> _annoClass = GMCmd.class;

	/**
	 * Each entry holds the method name, an empty cell, the title, the info, then the name plus
	 * params and the name plus example.
	 */
	private List<String[]> methondList = new ArrayList<String[]>();

	private XSSFWorkbook workBookOut;
	private int sheetCols = 0;
	private int sheetCurrentRow = 0;

	public GenGMToFile(String packageName, String targetDir) {
		super(packageName, targetDir);
		init();
	}

	/**
	 * The try is per class: an exception clears canGen, but later classes are still read, and rows
	 * already added stay in the list.
	 */
	private void init() {
		canGen = true;
		Map<Class<?>, List<Method>> classes = getClassInfoToGen();
		for (Map.Entry<Class<?>, List<Method>> entry : classes.entrySet()) {
			List<Method> ms = entry.getValue();
			try {
				for (Method method : ms) {
					String[] methondInfo = new String[6];
					methondInfo[0] = method.getName();
					// Generated rows leave column 1 empty, so on the next run initHeader drops
					// them and they are produced again. This keeps reruns from duplicating them.
					methondInfo[1] = "";
					methondInfo[2] = (String) GenUtils.getMethodAnnotationField(method, _annoClass, "title");
					methondInfo[3] = (String) GenUtils.getMethodAnnotationField(method, _annoClass, "info");
					methondInfo[4] = methondInfo[0] + " " + GenUtils.getMethodAnnotationField(method, _annoClass, "params");
					methondInfo[5] = methondInfo[0] + " " + GenUtils.getMethodAnnotationField(method, _annoClass, "example");
					methondList.add(methondInfo);
				}
				// The whole list is re-sorted after each class, so the final order is by title
				// across all classes. List.sort is stable, so methods with equal titles keep their
				// discovery order.
				methondList.sort(new Comparator<String[]>() {
					@Override
					public int compare(String[] o1, String[] o2) {
						return o1[2].compareTo(o2[2]);
					}
				});
			} catch (Exception e) {
				canGen = false;
				System.err.println("文件存在错误，不继续进行loader生成了，错误如下：");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns whether the file already existed. In that case only the first sheet is carried over,
	 * under its own name.
	 */
	private boolean initHeader() throws Exception {
		String sheetName = "GM命令|GMCmd";
		workBookOut = new XSSFWorkbook();
		File file = new File(targetDir + EXPORT_NAME);
		if (!file.exists()) {
			workBookOut.createSheet(sheetName);
			// A new file gets the six columns of the command rows.
			sheetCols = 6;
			return false;
		}
		InputStream input = new FileInputStream(file);
		XSSFWorkbook xssfWorkbook = new XSSFWorkbook(input);
		XSSFSheet xssfSheet = xssfWorkbook.getSheetAt(0);
		sheetName = xssfSheet.getSheetName();
		List<XSSFRow> showSaveRow = new ArrayList<XSSFRow>();
		int rowstart = xssfSheet.getFirstRowNum();
		int rowEnd = xssfSheet.getLastRowNum();
		// sheetCols is one past the last cell index of row 0. It bounds both the copied cells and
		// the colLen array in writeFile.
		sheetCols = xssfSheet.getRow(0).getLastCellNum();
		for (int i = rowstart; i <= rowEnd; i++) {
			// Only rows whose column-1 cell has non-empty text survive. Hand-written rows with
			// something in that column are kept, and empty rows and earlier generated rows are
			// discarded.
			if (xssfSheet.getRow(i) == null || xssfSheet.getRow(i).getCell(1) == null) {
				continue;
			}
			String str = xssfSheet.getRow(i).getCell(1).toString();
			if (str == null || str.length() <= 0) {
				continue;
			}
			showSaveRow.add(xssfSheet.getRow(i));
		}
		input.close();
		// Kept rows are packed from row 0 with no gaps. sheetCurrentRow counts them so that
		// writeFile appends directly below.
		XSSFSheet sheet = workBookOut.createSheet(sheetName);
		for (int i = 0; i < showSaveRow.size(); i++) {
			XSSFRow currentRow = sheet.createRow(i);
			for (int j = 0; j < sheetCols; j++) {
				currentRow.createCell(j);
				// A missing cell in a kept row stays empty.
				if (showSaveRow.get(i).getCell(j) == null) {
					continue;
				}
				String value = showSaveRow.get(i).getCell(j).toString();
				currentRow.getCell(j).setCellValue(value);
				// A numeric value is rewritten as integer text, e.g. 12.0 becomes "12" and 3.7
				// becomes "3".
				if (showSaveRow.get(i).getCell(j).getCellType() == XSSFCell.CELL_TYPE_NUMERIC) {
					currentRow.getCell(j).setCellValue((int) showSaveRow.get(i).getCell(j).getNumericCellValue() + "");
				}
			}
			sheetCurrentRow++;
		}
		return true;
	}

	/**
	 * The new rows are placed after the copied ones. The existing file is read and closed in
	 * initHeader before it is deleted here. If the delete fails, nothing is written.
	 */
	public void writeFile() {
		try {
			boolean fileExists = initHeader();
			XSSFSheet sheet;
			XSSFRow currentRow;
			XSSFCell cell;
			XSSFRichTextString text;
			sheet = workBookOut.getSheetAt(0);
			int[] colLen = new int[sheetCols];
			// The empty column 1 still gets a minimum width of 4 × 400 = 1600 units.
			colLen[1] = 4;
			for (String[] methondInfo : methondList) {
				currentRow = sheet.createRow(sheetCurrentRow);
				for (int i = 0; i < methondInfo.length; i++) {
					cell = currentRow.createCell(i);
					text = new XSSFRichTextString(methondInfo[i]);
					// colLen keeps the longest string per column among the new rows only; copied
					// rows do not affect the widths.
					colLen[i] = colLen[i] > methondInfo[i].length() ? colLen[i] : methondInfo[i].length();
					cell.setCellValue(text);
				}
				sheetCurrentRow++;
			}
			File file = new File(targetDir + EXPORT_NAME);
			if (fileExists) {
				if (!file.delete()) {
					System.out.println("file=" + file.getName() + " in used!");
					return;
				}
			}
			for (int i = 0; i < sheetCols; i++) {
				// Width is 400 units per character of the longest text. For example, 30 characters
				// give 12000, about 47 characters of width.
				sheet.setColumnWidth(i, colLen[i] * 400);
			}
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			workBookOut.write(fileOutputStream);
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new SysException(e);
		}
	}

	/**
	 * Same scan as in GenGM, without the logging: it keeps classes that have at least one
	 * annotated declared method, in ClassFinder's order.
	 */
	private Map<Class<?>, List<Method>> getClassInfoToGen() {
		Map<Class<?>, List<Method>> result = new LinkedHashMap<Class<?>, List<Method>>();
		List<Class<?>> sources = ClassFinder.getAllClass(packageName);
		for (Class<?> clazz : sources) {
			Method[] ms = clazz.getDeclaredMethods();
			List<Method> methods = new ArrayList<Method>();
			for (Method m : ms) {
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
}
