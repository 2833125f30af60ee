/*
 * Runtime-visible method annotation that marks a method for generated loading code and names the
 * Entity-annotated definition class it loads.
 */
package org.landario.core.gen.dbloader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要生成自动载入代码的方法，entityClass指定对应的实体定义
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface DBLoader {
	Class<?> entityClass();
}
