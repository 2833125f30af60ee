package org.landario.core.gen.proxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 需要生成代理的类需要进行标记
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DistrClass{
	/** 目标Service的id */
	public String servId() default "";

	/** 除了本类自身以外，代理类所要用到的类，如果不这样写的话，生成出来的代码会缺少import。 */
	public Class<?>[] importClass() default {};

}
