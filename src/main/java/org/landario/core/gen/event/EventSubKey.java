/*
 * Runtime field annotation with only an optional comment, readable by reflection like the other
 * event annotations.
 */
package org.landario.core.gen.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件子key
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface EventSubKey {
	String comment() default "";
}
