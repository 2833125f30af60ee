package ${packageName};

import org.landario.core.interfaces.IEvent;
import org.landario.core.support.Param;
<#if importPackages??>
<#list importPackages as importPackage>
import ${importPackage};
</#list>
</#if>

/**
 * ${comment}
 */
${mainAnnotation}
public class ${eventName} implements IEvent {
	public static final String KEY = "${eventKey}";
<#list subkeys as subkey>
	/** ${subkey.comment} */
	public static final String ${subkey.name} = "${subkey.name}";
</#list>
<#list fields as field>
	/** ${field.comment} */
	public final ${field.type} ${field.name};
</#list>

	public ${eventName}(<#list fields as field>${field.type} ${field.name}<#sep>, </#sep></#list>) {
<#list fields as field>
		this.${field.name} = ${field.name};
</#list>
	}

	@Override
	public Param toParam() {
		return new Param(<#list fields as field>"${field.name}", ${field.name}<#sep>, </#sep></#list>);
	}

	@Override
	public int getKey() {
		return KEY.hashCode();
	}
}
