/*
 * Runtime-visible type annotation describing an entity definition; GenLoader reads its entityName
 * to find the loaded class and requires a non-empty humanKey.
 */
package org.landario.core.gen.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Entity {
	public String entityName();// 实体类名

	public String tableName() default "";// 表格名

	public Class<?> superEntity() default Object.class;// feature类

	public boolean isSuper() default false;// 是否是feature类

	public Class<?> superClass() default Object.class;// 指定生成的实体继承的类

	public boolean isCross() default true;

	public boolean noTable() default false;// 指定这个实体是否不需要生成表

	// Empty by default, which makes GenLoader reject any DBLoader method using this entity.
	public String humanKey() default "";
}
