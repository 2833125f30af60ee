/**
 * 错误码
 */
public class ErrorCode {
<#list fieldList as field>
	/** ${field.description} */
	public static final int ${field.key} = ${field.value};
</#list>
}
