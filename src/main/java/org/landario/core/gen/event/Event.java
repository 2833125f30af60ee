/*
 * Type annotation kept at runtime so generators can read its comment and importClass by
 * reflection; both default to empty.
 */
package org.landario.core.gen.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要生成事件类的枚举，类名为Event<Name>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Event {
	String comment() default "";

	/** 事件参数用到的类，生成时加入import */
	Class<?>[] importClass() default {};
}
