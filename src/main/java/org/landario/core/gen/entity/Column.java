/*
 * Runtime field annotation on entity enum constants. GenUtils reads its members by name through
 * reflection, so renaming a member breaks those string lookups.
 */
package org.landario.core.gen.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体枚举常量上的字段定义
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Column {
	public Class<?> type();// 字段类型

	public String comment() default "";// 注释

	public String defaults() default "";// 初始值

	public boolean isTransient() default false;// 不存数据库
}
