/*
 * Runtime-visible marker for command methods, read reflectively by the generators to fill the
 * title, usage, description and example columns.
 */
package org.landario.core.gen.gm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface GMCmd {
	public abstract String title();

	public abstract String params() default "";

	public abstract String info();

	public abstract String example();
}
