/*
 * Runtime field annotation naming an event parameter's type, which has no default, plus an
 * optional comment.
 */
package org.landario.core.gen.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件参数
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface EventParameter {
	Class<?> type();

	String comment() default "";
}
