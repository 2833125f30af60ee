package ${packageName};

import java.io.IOException;

import org.landario.core.InputStream;
import org.landario.core.OutputStream;

/**
 * ${className}的@SerializerField字段按顺序读写
 */
public class ${proxyName} {
	public static void writeTo(${className} obj, OutputStream out) throws IOException {
<#list fields as field>
		out.write(obj.get${field.name}());
</#list>
	}

	public static void readFrom(${className} obj, InputStream in) throws IOException {
<#list fields as field>
		obj.set${field.name}(in.read());
</#list>
	}
}
