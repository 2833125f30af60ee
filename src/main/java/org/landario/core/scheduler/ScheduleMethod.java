/*
 * Runtime-retained annotation for methods, carrying a required array of string values for a
 * scheduler to read.
 */
package org.landario.core.scheduler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ScheduleMethod {
    String[] value();
}
