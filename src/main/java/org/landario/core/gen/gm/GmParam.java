/*
 * Runtime-visible parameter annotation that carries a name and a description for one command
 * argument.
 */
package org.landario.core.gen.gm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.PARAMETER })
public @interface GmParam {
	public abstract String name();

	public abstract String info();
}
