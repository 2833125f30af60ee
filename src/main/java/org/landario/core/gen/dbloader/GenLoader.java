/*
 * Finds methods annotated with DBLoader under a package and renders a single DataLoader.java from
 * the DataLoader.ftl template. The constructor's init builds one root map per declaring class and
 * adds it to the inherited rootMaps. Each map lists entity imports and, for each method, its
 * qualified name, entity simple name and humanKey. Any class that fails clears canGen, and main
 * then stops before genFiles.
 */
package org.landario.core.gen.dbloader;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.landario.core.gen.GenBase;
import org.landario.core.gen.GenUtils;
import org.landario.core.gen.entity.Entity;
import org.landario.core.support.ClassFinder;
import org.landario.core.support.SysException;
import org.landario.core.support.Utils;

public class GenLoader extends GenBase {
	public static final String TEMP_FILE = "DataLoader.ftl";
	public static final String TARGET_FILE = "DataLoader.java";

	private static final Class<? extends Annotation> ANNO_CLASS = DBLoader.class;

	public GenLoader(String packageName, String targetDir) throws Exception {
		super(packageName, targetDir);
		init();
	}

	/**
	 * canGen starts true. A failing class is skipped with its error printed, and later classes are
	 * still processed.
	 */
	private void init() throws Exception {
		this.canGen = true;
		Map<Class<?>, List<Method>> classes = GenUtils.findMethodNeedToGen(packageName, null, ANNO_CLASS);
		for (Map.Entry<Class<?>, List<Method>> entry : classes.entrySet()) {
			Class<?> clazz = entry.getKey();
			List<Method> ms = entry.getValue();
			try {
				this.rootMaps.add(getRootMap(clazz, ms));
			} catch (Exception e) {
				this.canGen = false;
				System.err.println("文件存在错误，不继续进行loader生成了，错误如下：");
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void genFileHandler(Map<String, Object> rootMap) throws Exception {
	}

	@Override
	protected void genGlobalFileHandler(Map<String, Object> rootMaps) throws Exception {
		String targetDir = this.targetDir + ClassFinder.packageToPath(packageName) + "/";
		Utils.freeMarker("/org/landario/core/gen/templates/", TEMP_FILE, rootMaps, targetDir, TARGET_FILE);
	}

	private Map<String, Object> getRootMap(Class<?> clazz, List<Method> methods) throws Exception {
		String packageName = clazz.getPackage().getName();
		String className = clazz.getSimpleName();
		Map<String, Object> rootMap = new HashMap<String, Object>();
		rootMap.put("packageName", packageName);
		List<Map<String, Object>> fields = new ArrayList<Map<String, Object>>();
		rootMap.put("fields", fields);

		List<String> importPackages = new ArrayList<String>();
		rootMap.put("importPackages", importPackages);

		for (Method m : methods) {
			String name = m.getName();
			// Fully qualified path of the annotated method, e.g. org.x.Foo.load for method load in
			// org.x.Foo.
			String callerStr = packageName + "." + className + "." + name;

			Map<String, Object> method = new LinkedHashMap<String, Object>();

			method.put("packageName", packageName);
			method.put("className", className);
			method.put("name", callerStr);

			Class<?> entityClass = (Class<?>) GenUtils.getMethodAnnotationField(m, ANNO_CLASS, "entityClass");
			String entityName = (String) GenUtils.getClassAnnotationField(entityClass, Entity.class, "entityName");
			// The loaded entity is looked up by entityName in the definition class's package: a
			// definition in a.b with entityName "Player" resolves a.b.Player, and Class.forName
			// throws if that class is absent.
			Class<?> entity = Class.forName(entityClass.getPackage().getName() + "." + entityName);
			String packName = entity.getName();
			// Member classes have binary names like a.b.Outer$Inner; replacing "$" gives
			// a.b.Outer.Inner, the form an import needs.
			if (entity.isMemberClass())
				packName = entity.getName().replace("$", ".");
			importPackages.add(packName);
			method.put("entity", entity.getSimpleName());

			String humanKey = (String) GenUtils.getClassAnnotationField(entityClass, Entity.class, "humanKey");
			// An empty or missing humanKey aborts this class's map; init catches the exception and
			// clears canGen.
			if (StringUtils.isEmpty(humanKey))
				throw new SysException("表:{}没有设置humanKey，无法生成自动载入", entityClass.getSimpleName());
			method.put("humanKey", humanKey);

			fields.add(method);
		}

		return rootMap;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("usage: packageName, targetDir");
			return;
		}

		System.setProperty("logFileName", "GenLoader");
		String packageName = args[0];
		// args[1] is appended to the working directory with no separator added, so it must supply
		// its own leading one.
		String targetDir = System.getProperty("user.dir") + args[1];

		GenBase genLoader = new GenLoader(packageName, targetDir);
		if (!genLoader.isCanGen()) {
			System.err.println("不能生成DBLoader，请检查重试。。");
			return;
		}
		genLoader.genFiles();
	}
}
