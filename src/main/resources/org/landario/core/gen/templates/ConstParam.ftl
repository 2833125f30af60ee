import java.util.Map;

import org.landario.core.gen.excel.ExcelUtils;

/**
 * 常量参数
 */
public class ConstParam {
<#list fieldList as field>
	/** ${field.des} */
	public static ${field.fieldType}<#if field.isArray>[]</#if> ${field.name};
</#list>

	/** 从参数名 -> 参数值文本填入所有参数 */
	public static void init(Map<String, String> params) {
<#list fieldList as field>
		${field.name} = ExcelUtils.to${field.convertFunction?cap_first}("${field.name}", params.get("${field.name}")<#if field.isArray>, ${field.len}</#if>);
</#list>
	}
}
