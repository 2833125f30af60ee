package org.landario.core.gen.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Module注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Module {
	/** module所管理的数据类 */
	Class<?>[] entityClass() default {};

	/** 预加载的module */
	Class<?>[] preLoad() default {};

}
