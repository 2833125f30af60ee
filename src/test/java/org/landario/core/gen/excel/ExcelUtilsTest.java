/*
 * Pins the type-name helpers and the text converters that ExcelUtils applies to spreadsheet cells.
 * Each converter takes a name used in its error message and the cell text, and throws SysException
 * when the text does not fit the type.
 */
package org.landario.core.gen.excel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.landario.core.support.SysException;

public class ExcelUtilsTest {
	@Test
	public void typeNames() {
		// "intArray_3" splits at the underscore: intArray is the converter, int is the element
		// type and 3 is the fixed length. Without a suffix the length is 0, and a name with no
		// array part throws. timeArray elements are long.
		assertEquals("intArray", ExcelUtils.getConvertFunction("intArray_3"));
		assertEquals("int", ExcelUtils.getFieldType("intArray_3"));
		assertEquals("long", ExcelUtils.getFieldType("timeArray"));
		assertEquals(3, ExcelUtils.getArrayLenght("intArray_3"));
		assertEquals(0, ExcelUtils.getArrayLenght("intArray"));
		assertThrows(SysException.class, () -> ExcelUtils.getArrayLenght("int"));
	}

	@Test
	public void scalarConverters() {
		assertEquals(-50, ExcelUtils.toInt("v", "-50"));
		assertThrows(SysException.class, () -> ExcelUtils.toInt("v", "-"));
		// 150000000000000 is beyond the int range, so toInt rejects it while toLong accepts the
		// same text.
		assertThrows(SysException.class, () -> ExcelUtils.toInt("v", "150000000000000"));
		assertEquals(150000000000000L, ExcelUtils.toLong("v", "150000000000000"));
		assertEquals(-0.5f, ExcelUtils.toFloat("v", "-0.50"));
		assertThrows(SysException.class, () -> ExcelUtils.toDouble("v", "1.2.3"));
		assertTrue(ExcelUtils.toBoolean("v", "TruE"));
		assertFalse(ExcelUtils.toBoolean("v", "0"));
		assertThrows(SysException.class, () -> ExcelUtils.toBoolean("v", "yes"));
		// Times use the yyyy/MM/dd HH:mm:ss form. Two dates six days apart must differ by exactly
		// 6 × 86,400,000 ms.
		assertEquals(ExcelUtils.toTime("v", "2016/05/11 00:00:00") - 6 * 86400000L, ExcelUtils.toTime("v", "2016/05/05 00:00:00"));
	}

	@Test
	public void arrayConverters() {
		// A comma, a full-width comma and "|" all separate elements, so "10,20，30|100" gives four
		// ints for length 4.
		assertArrayEquals(new int[] { 10, 20, 30, 100 }, ExcelUtils.toIntArray("v", "10,20，30|100", 4));
		// A trailing separator adds no element. Blank text gives an empty array even when length 3
		// is asked for.
		assertArrayEquals(new int[] { 10, 20, 30 }, ExcelUtils.toIntArray("v", "10|20|30|", 3));
		assertArrayEquals(new int[0], ExcelUtils.toIntArray("v", " ", 3));
		// With a fixed length, two elements for length 3 fail, and the message starts with the
		// full type name rebuilt from converter and length.
		SysException e = assertThrows(SysException.class, () -> ExcelUtils.toIntArray("v", "10|20", 3));
		assertTrue(e.getMessage().startsWith("str is not intArray_3:len invalid"), e.getMessage());
		// An empty element between two separators fails even with length 0, which accepts any
		// count.
		assertThrows(SysException.class, () -> ExcelUtils.toIntArray("v", "10||30", 0));
		// Booleans accept 1 or 0 and true or false in any case. A trailing separator is ignored
		// here too.
		assertArrayEquals(new boolean[] { true, false, false }, ExcelUtils.toBooleanArray("v", "1|False|0|", 3));
		assertArrayEquals(new String[] { "a", "b" }, ExcelUtils.toStringArray("v", "a|b", 0));
	}
}
