/*
 * Reads error-code entries from the first sheet of the Str workbook and passes them, with the
 * template name ErrorCode.ftl and target name ErrorCode.java, to Utils.freeMarker. gen collects
 * every row into rootMap under "fieldList" first and then makes a single Utils.freeMarker call, so
 * a read failure throws before that call.
 */
package org.landario.core.gen.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.landario.core.support.SysException;
import org.landario.core.support.Utils;

/**
 * 语言表生成ErrorCode工具类
 */
public class GenErrorCode {
	private static final String FILE_NAME = "Str";
	private static final String TEMP_FILE = "ErrorCode.ftl";
	private static final String TARGET_FILE = "ErrorCode.java";
	private String inputFilePath;
	private String outputFilePath;
	
	public GenErrorCode(String inputFilePath, String outputFilePath) {
		this.inputFilePath = inputFilePath;
		this.outputFilePath = outputFilePath;
	}
	
	public void gen() {
		Map<String, List<Map<String, Object>>> rootMap = new HashMap<String, List<Map<String,Object>>>();
		List<Map<String, Object>> fieldList = new ArrayList<Map<String,Object>>();
		rootMap.put("fieldList", fieldList);
		
		// inputFilePath is joined to "Str.xlsx" by plain concatenation, so it must end with a path
		// separator; try-with-resources closes both the stream and the workbook.
		try (FileInputStream input = new FileInputStream(new File(inputFilePath + FILE_NAME + ".xlsx"));
				XSSFWorkbook workbook = new XSSFWorkbook(input)) {
			XSSFSheet sheet = workbook.getSheetAt(0);
			int row = sheet.getLastRowNum();
			// Rows 0 to 3 are skipped; data rows start at sheet index 4 and run through
			// getLastRowNum inclusive.
			for(int r=4; r<=row; r++) {
				XSSFCell keyCell = sheet.getRow(r).getCell(4);//0为值,2为描述,4为key
				// A row whose key cell is missing or holds an empty string adds no entry.
				if(keyCell == null || keyCell.getStringCellValue().isEmpty()) {
					continue;
				}
				Map<String, Object> field = new HashMap<String, Object>();
				
				XSSFCell desCell = sheet.getRow(r).getCell(2);
				field.put("description", desCell == null ? "" : desCell.getStringCellValue());
				// The numeric value is cast to int before formatting, so a cell holding 1001.0
				// yields "1001" and any fraction is dropped.
				field.put("value", String.valueOf((int)sheet.getRow(r).getCell(0).getNumericCellValue()));
				field.put("key", keyCell.getStringCellValue());
				fieldList.add(field);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw new SysException(e);
		}
		
		try {
			Utils.freeMarker("/org/landario/core/gen/templates/", TEMP_FILE, rootMap, outputFilePath, TARGET_FILE);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SysException(e);
		}
	}
	
	public static void main(String[] args) {
		// Both paths are required; with fewer arguments, usage goes to stderr and nothing is
		// generated.
		if(args.length < 2) {
			System.err.println("Usage GenErrorCode inputFilePath outputFilePath");
			return;
		}
		GenErrorCode genErrorCode = new GenErrorCode(args[0], args[1]);
		genErrorCode.gen();
	}
}
