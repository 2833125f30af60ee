package ${packageName};

import java.util.HashMap;
import java.util.Map;

/**
 * 表名和字段名的引用id，已有的id不会改变
 */
public class DBReferenceTable {
	public static final Map<String, Integer> OBJECT2ID = new HashMap<>();
	public static final String[] ID2OBJECT = new String[${len}];

	static {
		// GENERATE BEGIN
<#list objs as obj>
		OBJECT2ID.put("${obj.name}", ${obj.id});
</#list>
		// GENERATE END
		for (Map.Entry<String, Integer> entry : OBJECT2ID.entrySet()) {
			ID2OBJECT[entry.getValue()] = entry.getKey();
		}
	}
}
