package ${packageName};

import java.io.IOException;

import org.landario.core.InputStream;

/**
 * 按id从流中创建对象
 */
public class ${rootClassName} {
	public static ${interfaceName} create(int id, InputStream in) throws IOException {
		switch (id) {
<#list methodsList as clazz>
		case ${clazz.id}: {
<#if clazz.hasCreate>
			return ${clazz.className}.create(in);
<#else>
			${clazz.className} obj = new ${clazz.className}();
			obj.readFrom(in);
			return obj;
</#if>
		}
</#list>
		default:
			return null;
		}
	}
}
