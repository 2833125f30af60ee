/*
 * Generates one CommonSerializer class listing every public, concrete class in findPackage that
 * implements ISerilizable. Each listed class must be buildable through a no-argument constructor
 * or a public static create(InputStream). The constructor scans the classes and builds one map per
 * class. genGlobalFileHandler renders a single template into genPackage under targetDir, and
 * genFileHandler writes no per-class file. main calls genFiles only while canGen stays true.
 */
package org.landario.core.gen.serializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.landario.core.InputStream;
import org.landario.core.gen.GenBase;
import org.landario.core.interfaces.ISerilizable;
import org.landario.core.support.ClassFinder;
import org.landario.core.support.Utils;

public class GenCommonSerializer extends  GenBase {
	private static final String GEN_CLASS_NAME = "CommonSerializer";
	private static final String FTL_FILE_NAME = "CommonSerializer.ftl";
	private static final Class<?> BASE_CLASS = ISerilizable.class;
	private String findPackage;
	
	
	public GenCommonSerializer(String findPackage, String genPackage,String targetDir) throws Exception {
		super(genPackage, targetDir);
		this.findPackage = findPackage;
		init();
	}
	
	/**
	 * A failing class clears canGen, so main then skips genFiles.
	 */
	private void init() throws Exception{
		canGen = true;
		List<Class<?>> classes = getClassInfoToGen();
		for (Class<?> clazz : classes) {
			try{
				rootMaps.add(getRootMap(clazz));
			}catch(Exception e){
				canGen = false;
				System.err.println("文件存在错误，不继续进行Observer生成了，错误如下：");
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void genFileHandler(Map<String, Object> rootMap)
			throws Exception {

	}
	
	@Override
	protected void genGlobalFileHandler(Map<String, Object> rootMaps)
			throws Exception {
		// The generated class name and interface name are added to the data map before the single
		// file is rendered into genPackage's directory.
		rootMaps.put("rootClassName", GEN_CLASS_NAME);
		rootMaps.put("interfaceName", BASE_CLASS.getName());
		
		String targetFileDir = targetDir + ClassFinder.packageToPath(packageName) + "/";
		Utils.freeMarker("/org/landario/core/gen/templates/", FTL_FILE_NAME, rootMaps, targetFileDir, GEN_CLASS_NAME + ".java");
	}
	
	/** 获取实现了ISerilizable接口的类 */
	private List<Class<?>> getClassInfoToGen() throws Exception{
		List<Class<?>> result = new LinkedList<>();
		List<Class<?>> sources = ClassFinder.getAllClass(findPackage);
		for (Class<?> clazz : sources) {
			int mod = clazz.getModifiers();
			// Interfaces and abstract classes are skipped because there is nothing to instantiate.
			if (Modifier.isInterface(mod) || Modifier.isAbstract(mod)){
				continue;
			}
			// 必须是公开类型的
			if (!Modifier.isPublic(mod)){
				continue;
			}
			if (BASE_CLASS.isAssignableFrom(clazz)){
				// A class with neither way to construct is reported and left out, rather than
				// failing the whole run.
				if (!hasDefaultConstructor(clazz) && !hasCreateMethod(clazz)){
					System.out.println("-------生成Serializer忽略" + clazz.getName() + "文件：既没有默认构造函数，有没有create工厂方法------");
					continue;
				}
				result.add(clazz);	
			}
		}
		return result;
	}
	
	/**
	 * getDeclaredConstructors covers every visibility, so a private no-argument constructor also
	 * counts.
	 */
	private boolean hasDefaultConstructor(Class<?> clazz){
		Constructor<?>[] cs = clazz.getDeclaredConstructors();
		for (Constructor<?> c : cs){
			if (c.getParameterCount()==0){
				return true;
			}
		}
		return false;
	}
	
	private boolean hasCreateMethod(Class<?> clazz){
		try {
			// getMethod sees only public methods, inherited ones included, and needs the exact
			// parameter type org.landario.core.InputStream. A missing method falls through to
			// false.
			Method method = clazz.getMethod("create", InputStream.class);
			int modify = method.getModifiers();
			if (Modifier.isStatic(modify) && Modifier.isPublic(modify)){
				return true;
			}
		} catch (NoSuchMethodException e) {
		}
		return false;
	}
	
	private Map<String,Object> getRootMap(Class<?> clazz) throws Exception{
		String className = clazz.getName();
		// Nested classes get dotted source names; for example, Outer$Inner becomes Outer.Inner.
		className = className.replace('$', '.');
		// The id is the String hash of the binary name, with $ kept, stored as decimal text that
		// can be negative.
		int id = clazz.getName().hashCode();
		Map<String, Object> rootMap = new HashMap<>();
		rootMap.put("className", className);
		rootMap.put("id", String.valueOf(id));
		// hasCreate records whether the create factory exists; a class that reaches here without
		// it has a no-argument constructor.
		rootMap.put("hasCreate", hasCreateMethod(clazz));
		return rootMap;
	}
	
	
	public static void main(String[] args) throws Exception {
		if (args.length < 3){
			System.out.println("usage: findPackage, genPackage, targetDir");
			return;
		}
		
		System.setProperty("logFileName", "GenCommonSerializer");
		String findPackage = args[0];
		String genPackage = args[1];
		// args[2] is appended to the working directory with no separator added.
		String targetDir = System.getProperty("user.dir") + args[2];
		GenBase genCommonSerializer = new GenCommonSerializer(findPackage, genPackage, targetDir);
		if (!genCommonSerializer.isCanGen()) {
			System.err.println("不能生成CommonSerializer，请检查重试。。");
			return;
		}
		genCommonSerializer.genFiles();
	}

}
