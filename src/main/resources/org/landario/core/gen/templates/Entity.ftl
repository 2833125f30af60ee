package ${packageName};

import java.sql.ResultSet;
import java.sql.SQLException;

import ${superClassPackage}.${superClassName};

public class ${entityName} extends ${superClassName} {
	public static final String TABLE_NAME = "${tableName}";
<#include "EntityBody.ftl">
}
