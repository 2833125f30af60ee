package ${packageName};

<#list methodsList as module>
import ${module.classAllName};
</#list>

/**
 * ${character}的所有模块，按预加载顺序创建
 */
public class ${character}Module {
<#list methodsList as module>
	public final ${module.className} ${module.className?uncap_first} = new ${module.className}();
</#list>

	public void pulse(long now) {
<#list modulePulseTick as module>
		${module?uncap_first}.pulse(now);
</#list>
	}

	public void pulseSec(long now) {
<#list modulePulseSec as module>
		${module?uncap_first}.pulseSec(now);
</#list>
	}
}
