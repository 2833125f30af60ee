<#list fields as field>

	/** ${field.comment} */
	private <#if field.isTransient>transient </#if>${field.type} ${field.name}<#if field.defaults??> = <#if field.type == "String">"${field.defaults}"<#else>${field.defaults}</#if></#if>;
</#list>

	public ${entityName}() {
	}

	/** 从数据库的一行记录创建 */
	public ${entityName}(ResultSet rs) throws SQLException {
<#if hasSuper>
		super(rs);
</#if>
<#list fields as field>
<#if !field.isTransient>
		${field.name} = rs.get${field.type?cap_first}("${field.name}");
</#if>
</#list>
	}
<#list fields as field>

	public ${field.type} get${field.name?cap_first}() {
		return ${field.name};
	}

	public void set${field.name?cap_first}(${field.type} ${field.name}) {
		this.${field.name} = ${field.name};
	}
</#list>
