/*
 * Turns every data row of the first sheet in the Param workbook into a field map and passes the
 * collected list, with ConstParam.ftl and ConstParam.java, to Utils.freeMarker. ExcelUtils reads
 * the type column: "intArray_3" yields convertFunction "intArray", fieldType "int", isArray true
 * and len 3. All rows are read before the single Utils.freeMarker call.
 */
package org.landario.core.gen.excel;

import java.io.File;
import java.io.FileInputStream;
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
 * 参数表生成工具类
 */
public class GenParam{
	private static final String FILE_NAME = "Param";
	private static final String TEMP_FILE = "ConstParam.ftl";
	private static final String TARGET_FILE = "ConstParam.java";
	
	private String inputFilePath;
	private String outputFilePath;
	public GenParam(String inputFilePath, String outputFilePath) {
		this.inputFilePath = inputFilePath;
		this.outputFilePath = outputFilePath;
	}

	public void gen() {
		Map<String, List<Map<String, Object>>> rootMap = new HashMap<String, List<Map<String,Object>>>();
		List<Map<String, Object>> fieldList = new ArrayList<Map<String,Object>>();
		rootMap.put("fieldList", fieldList);
		
		// Declared outside the try so that the catch can report the sheet row index being read
		// when the failure happened.
		int r = 0;
		try (FileInputStream input = new FileInputStream(new File(inputFilePath + FILE_NAME + ".xlsx"));
				XSSFWorkbook workbook = new XSSFWorkbook(input)) {
			XSSFSheet sheet = workbook.getSheetAt(0);
			int row = sheet.getLastRowNum();
			// Data rows start at index 4 and every row up to getLastRowNum is processed with none
			// skipped, so a missing row, name cell or type cell aborts the whole run.
			for(r=4; r<=row; r++) {
				Map<String, Object> field = new HashMap<String, Object>();
				field.put("name", sheet.getRow(r).getCell(0).getStringCellValue());
				
				XSSFCell desCell = sheet.getRow(r).getCell(3);//0为参数名字,1为参数类型,2为参数值,3为参数描述
				String des = (desCell == null ? "" : desCell.getStringCellValue());
				XSSFCell valueCell = sheet.getRow(r).getCell(2);
				String value = "";
				if(valueCell != null) {
					// The value text depends on the cell type: numeric cells go through
					// String.valueOf(double), so 5 becomes "5.0"; booleans give "true" or "false";
					// strings are copied; blank, formula and other types leave it empty.
					switch (valueCell.getCellType()) {
					case XSSFCell.CELL_TYPE_NUMERIC:
						value = String.valueOf(valueCell.getNumericCellValue());
						break;
					case XSSFCell.CELL_TYPE_BOOLEAN:
						value = String.valueOf(valueCell.getBooleanCellValue());
						break;
					case XSSFCell.CELL_TYPE_STRING:
						value = valueCell.getStringCellValue();
						break;
					default:
						break;
					}
				}
				// The value is appended with no separator, so description "max level" with value
				// 60 gives "max levelvalue=60.0".
				des += "value=" + value;
				field.put("des", des);

				String dataType = sheet.getRow(r).getCell(1).getStringCellValue();
				// For a scalar type such as "time", convertFunction stays "time" while fieldType
				// becomes "long".
				field.put("convertFunction", ExcelUtils.getConvertFunction(dataType));
				field.put("fieldType", ExcelUtils.getFieldType(dataType));
				if(ExcelUtils.isArray(dataType)) {
					field.put("isArray", true);
					// len is put only for array types; 0 means the type string had no "_n" suffix.
					field.put("len", ExcelUtils.getArrayLenght(dataType));
				}
				else {
					field.put("isArray", false);
				}
				fieldList.add(field);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// Every exception is wrapped with the row index, including NullPointerException from a
			// missing row or cell.
			throw new SysException(e, "row={}", r);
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
		if(args.length < 2) {
			System.err.println("Usage GenParam inputFilePath outputFilePath");
			return;
		}
		GenParam genParam = new GenParam(args[0], args[1]);
		genParam.gen();
	}
}
