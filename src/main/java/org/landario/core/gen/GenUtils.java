/*
 * Reflection helpers for the code generators. One finds, for each class in a package tree, the
 * declared methods that carry an annotation. The others read a named member of an annotation on a
 * class, method or enum constant, returning null when that annotation is absent.
 */
package org.landario.core.gen;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.landario.core.gen.entity.Column;
import org.landario.core.gen.entity.Entity;
import org.landario.core.support.ClassFinder;

/**
 * 生成器读取注解的工具方法
 */
public class GenUtils {
	/**
	 * 包中(带classAnnotation的，为null则不限)类 -> 其声明的带methodAnnotation的方法
	 */
	public static Map<Class<?>, List<Method>> findMethodNeedToGen(String packageName,
			Class<? extends Annotation> classAnnotation, Class<? extends Annotation> methodAnnotation) {
		// LinkedHashMap keeps classes in the order ClassFinder returned them; classes with no
		// matching method are left out.
		Map<Class<?>, List<Method>> result = new LinkedHashMap<>();
		for (Class<?> clazz : ClassFinder.getAllClass(packageName)) {
			if (classAnnotation != null && !clazz.isAnnotationPresent(classAnnotation)) {
				continue;
			}
			List<Method> methods = new ArrayList<>();
			// getDeclaredMethods skips inherited methods, so an annotated method in a superclass
			// is not found.
			for (Method m : clazz.getDeclaredMethods()) {
				if (m.isAnnotationPresent(methodAnnotation)) {
					methods.add(m);
				}
			}
			if (!methods.isEmpty()) {
				result.put(clazz, methods);
			}
		}
		return result;
	}

	/** 注解成员的值，注解不存在时为null */
	private static Object getAnnotationField(Annotation annotation, String member) throws Exception {
		if (annotation == null) {
			return null;
		}
		// Calls the annotation's member method by name, so a misspelled member throws
		// NoSuchMethodException instead of returning null.
		return annotation.annotationType().getMethod(member).invoke(annotation);
	}

	public static Object getClassAnnotationField(Class<?> clazz, Class<? extends Annotation> annoClass, String member)
			throws Exception {
		return getAnnotationField(clazz.getAnnotation(annoClass), member);
	}

	public static Object getMethodAnnotationField(Method method, Class<? extends Annotation> annoClass, String member)
			throws Exception {
		return getAnnotationField(method.getAnnotation(annoClass), member);
	}

	public static Object getEnumAnnotationField(Object enumConstant, Class<? extends Annotation> annoClass,
			String member) throws Exception {
		Enum<?> e = (Enum<?>) enumConstant;
		// Each enum constant is a public static field of its declaring class, so this field
		// carries the annotations written on the constant. getDeclaringClass also covers constants
		// that have their own body.
		return getAnnotationField(e.getDeclaringClass().getField(e.name()).getAnnotation(annoClass), member);
	}

	public static Object getEntityField(Class<?> clazz, String member) throws Exception {
		return getClassAnnotationField(clazz, Entity.class, member);
	}

	public static Object getColumnField(Object enumConstant, String member) throws Exception {
		return getEnumAnnotationField(enumConstant, Column.class, member);
	}

	public static boolean isTransient(Object enumConstant) throws Exception {
		// A constant without @Column yields null, which counts as not transient.
		return Boolean.TRUE.equals(getColumnField(enumConstant, "isTransient"));
	}
}
