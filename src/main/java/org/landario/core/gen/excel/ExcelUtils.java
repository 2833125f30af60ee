/*
 * Converts spreadsheet cell text into Java values and interprets the column type strings used by
 * the Excel generators. A type string like "intArray_3" is read in three ways: getConvertFunction
 * returns the part before the first '_', getFieldType strips "Array" from that part and maps
 * "time" to long, and getArrayLenght returns the number after '_'. Each scalar toX method checks
 * the text against a regex before parsing and throws SysException carrying the field name. Each
 * toXArray method splits on ARRAY_SPLIT and runs every item through the matching scalar method.
 * The private testX and printArray methods run only from main and print to stdout.
 */
package org.landario.core.gen.excel;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.lang3.StringUtils;
import org.landario.core.support.SysException;

public class ExcelUtils {
	/**
	 * Regex character class: an ASCII comma, a full-width comma or a pipe each separate array
	 * items, so "10,20，30|100" yields four items.
	 */
	private static final String ARRAY_SPLIT = "[,，|]";
	
	/**
	 * Case-sensitive substring test: "intArray_3" and "timeArray" count as arrays, "intarray" does
	 * not; a null type throws NullPointerException.
	 */
	public static boolean isArray(String type) {
		return type.contains("Array");
	}
	
	/**
	 * 带Array的不是目标数据类型
	 * @param type
	 * @return
	 */
	public static String getConvertFunction(String type) {
		if(isArray(type)) {
			String[] tmps = type.split("_");
			if(tmps.length <= 0) {
				throw new SysException("Type:{} invalid", type);
			}
			// For "intArray_3" the split gives ["intArray", "3"] and "intArray" is returned; a
			// non-array type such as "float" comes back unchanged.
			return tmps[0];
		}
		else {
			return type;
		}
	}
	
	/**
	 * 带Array的不是目标数据类型
	 * @param type
	 * @return
	 */
	public static String getFieldType(String type) {
		if(isArray(type)) {
			String[] tmps = type.split("_");
			if(tmps.length <= 0) {
				throw new SysException("Type:{} invalid", type);
			}
			// Strips "Array" and recurses once, so "intArray_3" ends as "int" and "timeArray_2"
			// becomes "time", which the check below turns into "long".
			type = getFieldType(tmps[0].replace("Array", ""));
		}
		// Time values are epoch milliseconds (see toTime), so the field needs a long.
		if(type.equals("time")) {
			type = "long";
		}
		return type;
	}
	
	public static int getArrayLenght(String type) {
		if(!isArray(type)) {
			throw new SysException("Not array type:{}", type);
		}
		String[] tmps = type.split("_");
		// The suffix after the first '_' is the fixed length: "intArray_3" gives 3 and "intArray"
		// gives 0, which the toXArray methods read as any length. A suffix that is not a number
		// makes Integer.valueOf throw NumberFormatException.
		if(tmps.length > 1) {
			return Integer.valueOf(tmps[1]);
		}
		else {
			return 0;
		}
	}
	
	private static boolean isInt(String str) {
		// The text must be one or more leading minus signs or none, then at least one digit, with
		// nothing else. " 5", "+5" and "5.0" fail.
		return str.matches("-*[0-9]+");
	}
	
	public static int toInt(String name, String str) {
		if(!isInt(str)) {
			throw new SysException("str is not int, name={}, str={}", name, str);
		}
		// Parsing as long first lets an out-of-int-range value be reported: "150000000000000" fits
		// a long but exceeds Integer.MAX_VALUE. Digits beyond the long range make Long.valueOf
		// throw NumberFormatException instead.
		long val = Long.valueOf(str);
		if(val > Integer.MAX_VALUE || val < Integer.MIN_VALUE) {
			throw new SysException("str is too large, please use long instead, name={}, str={}", name, str);
		}
		else {
			return (int) val;
		}
	}
	
	/**
	 * Calls toInt with two valid values, a bare "-" that the regex rejects and an out-of-int-range
	 * value; the two failures are caught and their stack traces printed.
	 */
	private static void testInt() {
		System.out.println(toInt("v1", "1500"));
		System.out.println(toInt("v2", "-50"));
		try {
			System.out.println(toInt("v3", "-"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try {
			System.out.println(toInt("v4", "150000000000000"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private static boolean isLong(String str) {
		return str.matches("-*[0-9]+");
	}
	
	public static long toLong(String name, String str) {
		if(!isLong(str)) {
			throw new SysException("str is not long, name={}, str={}", name, str);
		}
		// Same pattern as isInt; the only range limit is the one Long.valueOf enforces.
		return Long.valueOf(str);
	}
	
	private static void testLong() {
		System.out.println(toLong("v1", "1500"));
		System.out.println(toLong("v2", "-50"));
		try {
			System.out.println(toLong("v3", "-"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try {
			System.out.println(toLong("v4", "150000000000000"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	private static boolean isFloat(String str) {
		// Accepts an integer part with an optional '.' and fraction ("5", "5.", "-0.50") or a bare
		// fraction (".5"); exponents such as "1e5" and a lone "-" are rejected.
		return str.matches("-*([0-9]+\\.?[0-9]*|\\.[0-9]+)");
	}
	
	public static float toFloat(String name, String str) {
		if(!isFloat(str)) {
			throw new SysException("str is not float, name={}, str={}", name, str);
		}
		// Float.valueOf rounds to the nearest float, so a large integer like "150000000000000"
		// parses without error but may lose precision.
		return Float.valueOf(str);
	}
	
	private static void testFloat() {
		System.out.println(toFloat("v1", "1500"));
		System.out.println(toFloat("v2", "-50"));
		System.out.println(toFloat("v3", "-0.50"));
		System.out.println(toFloat("v4", "-50.0"));
		try {
			System.out.println(toFloat("v5", "-"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try {
			System.out.println(toFloat("v6", "150000000000000"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private static boolean isDouble(String str) {
		return str.matches("-*([0-9]+\\.?[0-9]*|\\.[0-9]+)");
	}
	
	public static double toDouble(String name, String str) {
		if(!isDouble(str)) {
			throw new SysException("str is not double, name={}, str={}", name, str);
		}
		// Uses the same pattern as toFloat, but the value keeps double precision.
		return Double.valueOf(str);
	}
	
	private static void testDouble() {
		System.out.println(toDouble("v1", "1500"));
		System.out.println(toDouble("v2", "-50"));
		System.out.println(toDouble("v3", "-0.50"));
		System.out.println(toDouble("v4", "-50.0"));
		try {
			System.out.println(toDouble("v5", "-"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try {
			System.out.println(toDouble("v6", "150000000000000"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static String toString(String name, String str) {
		// Returns str exactly as given, without trimming or validation.
		return str;
	}
	
	private static void testString() {
		System.out.println(toString("v1", "ab1500"));
	}
	
	
	private static boolean isBoolean(String str) {
		// Accepts "true" or "false" in any letter case, or any text isInt accepts.
		if(str.equalsIgnoreCase("true") || str.equalsIgnoreCase("false")) {
			return true;
		}
		else {
			return isInt(str);
		}
	}
	
	public static boolean toBoolean(String name, String str) {
		if(!isBoolean(str)) {
			throw new SysException("str is not boolean, name={}, str={}", name, str);
		}
		if(str.equalsIgnoreCase("true")) {
			return true;
		}
		else if(str.equalsIgnoreCase("false")) {
			return false;
		}
		else {
			// Integer text maps C-style: "0" is false and any other value such as "100" or "-1" is
			// true; text outside int range still throws through toInt.
			return toInt(name, str) != 0;
		}
	}
	
	private static void testBoolean() {
		System.out.println(toBoolean("v1", "True"));
		System.out.println(toBoolean("v2", "faLse"));
		System.out.println(toBoolean("v3", "100"));
		System.out.println(toBoolean("v4", "0"));
	}
	
	
	/**
	 * 2016/05/05  0:00:00
	 * @param name
	 * @param str
	 * @return
	 */
	public static long toTime(String name, String str) {
		try {
			// Parses the pattern in the JVM default time zone and returns epoch milliseconds, so
			// one sheet can give different values on machines in different zones. Each call builds
			// its own formatter, so calls share no formatter state. A ParseException is rethrown
			// as SysException without the field name.
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(str).getTime();
		} catch (ParseException e) {
			throw new SysException(e);
		}
	}
	
	private static void testTime() {
		System.out.println(toTime("v1", "2016/05/05  0:00:00"));
		System.out.println(toTime("v2", "2016/05/11 00:00:00"));
	}
	
	
	
	
	
	////////////////////////////////////////////////////////////////int array begin///////////////////////////////////////////////////
	public static int[] toIntArray(String name, String str, int len) {
		// Only the ends are trimmed; spaces next to a separator stay inside items, so "10, 20"
		// fails the int check on " 20".
		str = str.trim();
		// Blank input returns an empty array even when len > 0; the length check is skipped.
		if(StringUtils.isBlank(str)) {
			return new int[0];
		}
		// String.split drops trailing empty items, so "10|20|30|" gives three items, but an empty
		// middle item as in "10||20" stays and fails the int check.
		String[] ss = str.split(ARRAY_SPLIT);
		// A len of 0 or less accepts any item count; a positive len must match the count exactly.
		if(len > 0 && ss.length != len) {
			throw new SysException("str is not intArray_{}:len invalid, name={}, str={}, len={}", len, name, str, len);
		}
		int[] result = new int[ss.length];
		for (int i = 0; i < ss.length; i++) {
			// The pre-check reports the failing item in an array-specific message; toInt still
			// applies its int range check.
			if (!isInt(ss[i])) {
				throw new SysException("str is not intArray:{} is not int, name={}, str={}", ss[i], name, str);
			}
			result[i] = toInt(name, ss[i]);
		}
		return result;
	}
	
	/**
	 * Prints items as "(10,20,30)": every item gets a trailing comma and the last comma is deleted
	 * afterwards; an empty array prints nothing at all.
	 */
	private static void printArray(int[] arr) {
		if(arr.length == 0) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		for(int i=0; i<arr.length; i++) {
			sb.append(arr[i]).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		System.out.println(sb.toString());
	}
	
	private static void testIntArray() {
		// The second call depends on the trailing '|' being dropped so that three items match len
		// 3; the third mixes all three separators.
		printArray(toIntArray("v1", "10|20|30", 0));
		printArray(toIntArray("v1", "10|20|30|", 3));
		printArray(toIntArray("v1", "10,20，30|100", 4));
	}
	////////////////////////////////////////////////////////////////int array end///////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////////////////////long array begin///////////////////////////////////////////////////
	public static long[] toLongArray(String name, String str, int len) {
		// Same blank, split and length rules as toIntArray, with each item parsed as a long.
		str = str.trim();
		if(StringUtils.isBlank(str)) {
			return new long[0];
		}
		String[] ss = str.split(ARRAY_SPLIT);
		if(len > 0 && ss.length != len) {
			throw new SysException("str is not longArray_{}:len invalid, name={}, str={}, len={}", len, name, str, len);
		}
		long[] result = new long[ss.length];
		for (int i = 0; i < ss.length; i++) {
			if (!isLong(ss[i])) {
				throw new SysException("str is not longArray:{} is not long, name={}, str={}", ss[i], name, str);
			}
			result[i] = toLong(name, ss[i]);
		}
		return result;
	}
	
	private static void printArray(long[] arr) {
		if(arr.length == 0) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		for(int i=0; i<arr.length; i++) {
			sb.append(arr[i]).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		System.out.println(sb.toString());
	}
	
	private static void testLongArray() {
		printArray(toLongArray("v1", "10|20|30", 0));
		printArray(toLongArray("v1", "10|20|30|", 3));
		printArray(toLongArray("v1", "10,20，30|100", 4));
	}
	////////////////////////////////////////////////////////////////long array end///////////////////////////////////////////////////
	
	
	
	////////////////////////////////////////////////////////////////float array begin///////////////////////////////////////////////////
	public static float[] toFloatArray(String name, String str, int len) {
		// Same split and length rules as toIntArray; items use the isFloat pattern, so "-0.30" and
		// ".5" pass.
		str = str.trim();
		if(StringUtils.isBlank(str)) {
			return new float[0];
		}
		String[] ss = str.split(ARRAY_SPLIT);
		if(len > 0 && ss.length != len) {
			throw new SysException("str is not floatArray_{}:len invalid, name={}, str={}, len={}", len, name, str, len);
		}
		float[] result = new float[ss.length];
		for (int i = 0; i < ss.length; i++) {
			if (!isFloat(ss[i])) {
				throw new SysException("str is not floatArray:{} is not float, name={}, str={}", ss[i], name, str);
			}
			result[i] = toFloat(name, ss[i]);
		}
		return result;
	}
	
	private static void printArray(float[] arr) {
		if(arr.length == 0) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		for(int i=0; i<arr.length; i++) {
			sb.append(arr[i]).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		System.out.println(sb.toString());
	}
	
	private static void testFloatArray() {
		printArray(toFloatArray("v1", "1.0|20|30", 0));
		printArray(toFloatArray("v1", "10|20.12|30|", 3));
		printArray(toFloatArray("v1", "10,20，-0.30|100", 4));
	}
	////////////////////////////////////////////////////////////////float array end///////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////////////////////double array begin///////////////////////////////////////////////////
	public static double[] toDoubleArray(String name, String str, int len) {
		// Same rules as toFloatArray, with items parsed at double precision.
		str = str.trim();
		if(StringUtils.isBlank(str)) {
			return new double[0];
		}
		String[] ss = str.split(ARRAY_SPLIT);
		if(len > 0 && ss.length != len) {
			throw new SysException("str is not doubleArray_{}:len invalid, name={}, str={}, len={}", len, name, str, len);
		}
		double[] result = new double[ss.length];
		for (int i = 0; i < ss.length; i++) {
			if (!isDouble(ss[i])) {
				throw new SysException("str is not doubleArray:{} is not double, name={}, str={}", ss[i], name, str);
			}
			result[i] = toDouble(name, ss[i]);
		}
		return result;
	}
	
	private static void printArray(double[] arr) {
		if(arr.length == 0) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		for(int i=0; i<arr.length; i++) {
			sb.append(arr[i]).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		System.out.println(sb.toString());
	}
	
	private static void testDoubleArray() {
		printArray(toDoubleArray("v1", "1.0|20|30", 0));
		printArray(toDoubleArray("v1", "10|20.12|30|", 3));
		printArray(toDoubleArray("v1", "10,20，-0.30|100", 4));
	}
	////////////////////////////////////////////////////////////////double array end///////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////////////////////String array begin///////////////////////////////////////////////////
	public static String[] toStringArray(String name, String str, int len) {
		str = str.trim();
		if(StringUtils.isBlank(str)) {
			return new String[0];
		}
		String[] ss = str.split(ARRAY_SPLIT);
		if(len > 0 && ss.length != len) {
			throw new SysException("str is not StringArray_{}:len invalid, name={}, str={}, len={}", len, name, str, len);
		}
		// Items are returned as split, untrimmed and unvalidated; an empty middle item, as in
		// "a||b", stays as an empty string.
		return ss;
	}
	
	private static void printArray(String[] arr) {
		if(arr.length == 0) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		for(int i=0; i<arr.length; i++) {
			sb.append(arr[i]).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		System.out.println(sb.toString());
	}
	
	private static void testStringArray() {
		printArray(toStringArray("v1", "a1.0|20|30", 0));
		printArray(toStringArray("v1", "1d0|20.12|30|", 3));
		printArray(toStringArray("v1", "1c0,20，-0.30|100", 4));
	}
	////////////////////////////////////////////////////////////////String array end///////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////////////////////boolean array begin///////////////////////////////////////////////////
	public static boolean[] toBooleanArray(String name, String str, int len) {
		str = str.trim();
		if(StringUtils.isBlank(str)) {
			return new boolean[0];
		}
		String[] ss = str.split(ARRAY_SPLIT);
		if(len > 0 && ss.length != len) {
			throw new SysException("str is not booleanArray_{}:len invalid, name={}, str={}, len={}", len, name, str, len);
		}
		boolean[] result = new boolean[ss.length];
		for (int i = 0; i < ss.length; i++) {
			// Each item may be true or false in any case, or an integer, so "true,TruE，FalSe|100"
			// gives true, true, false, true.
			if (!isBoolean(ss[i])) {
				throw new SysException("str is not booleanArray:{} is not boolean, name={}, str={}", ss[i], name, str);
			}
			result[i] = toBoolean(name, ss[i]);
		}
		return result;
	}
	
	private static void printArray(boolean[] arr) {
		if(arr.length == 0) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		for(int i=0; i<arr.length; i++) {
			sb.append(arr[i]).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		System.out.println(sb.toString());
	}
	
	private static void testBooleanArray() {
		printArray(toBooleanArray("v1", "1|0|true", 0));
		printArray(toBooleanArray("v1", "1|False|0|", 3));
		printArray(toBooleanArray("v1", "true,TruE，FalSe|100", 4));
	}
	////////////////////////////////////////////////////////////////boolean array end///////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////////////////////time array begin///////////////////////////////////////////////////
	public static long[] toTimeArray(String name, String str, int len) {
		// Same rules as toIntArray; each item goes through toTime.
		str = str.trim();
		if(StringUtils.isBlank(str)) {
			return new long[0];
		}
		String[] ss = str.split(ARRAY_SPLIT);
		if(len > 0 && ss.length != len) {
			throw new SysException("str is not timeArray_{}:len invalid, name={}, str={}, len={}", len, name, str, len);
		}
		long[] result = new long[ss.length];
		for (int i = 0; i < ss.length; i++) {
			// Items get no pre-check. Space is not a separator, so "2016/05/05 00:00:00|2016/05/11
			// 00:00:00" gives two dates, and a malformed item fails inside toTime without the item
			// being named.
			result[i] = toTime(name, ss[i]);
		}
		return result;
	}
	////////////////////////////////////////////////////////////////time array end///////////////////////////////////////////////////
	
	public static void main(String[] args) {
		// Runs each self-test in turn with all output on stdout; failures caught inside a test
		// print a stack trace and the run continues.
		testInt();
		testLong();
		testFloat();
		testDouble();
		testString();
		testBoolean();
		testTime();
		testIntArray();
		testLongArray();
		testFloatArray();
		testDoubleArray();
		testStringArray();
		testBooleanArray();
	}
}
