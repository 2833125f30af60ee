/*
 * Generates one IOSerializer class for each class in packageName that carries DistrSerializer and
 * implements ISerilizable. The scan keeps the fields each class declares itself and marks with
 * SerializerField. getRootMap turns those fields into capitalized names paired with type names.
 * genFileHandler renders IOSerializer.ftl for each map into the class's own package under
 * targetDir, named after the class plus IOSerializer.
 */
package org.landario.core.gen.serializer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.landario.core.gen.GenBase;
import org.landario.core.interfaces.ISerilizable;
import org.landario.core.support.ClassFinder;
import org.landario.core.support.Utils;

public class GenIOSerializer extends GenBase {

	// 类名的后缀
	public final String CLASS_SUFFIX = "IOSerializer";
	// 模板名字
	public final String TEMP_NAME = "IOSerializer.ftl";

	public GenIOSerializer(String packageName, String targetDir) throws Exception {
		super(packageName, targetDir);
		init();
	}

	/**
	 * An error clears canGen for the whole run, but the loop keeps going so every failing class is
	 * printed.
	 */
	private void init() throws Exception {
		canGen = true;
		Map<Class<?>, List<Field>> classes = getClassInfoToGen();
		for (Map.Entry<Class<?>,List<Field>> entry : classes.entrySet() ) {
			Class<?> clazz = entry.getKey();
			List<Field> ms = entry.getValue();
			try {
				rootMaps.add(getRootMap(clazz, ms));
			} catch (Exception e) {
				canGen = false;
				System.err.println("文件存在错误，不继续进行Proxy生成了，错误如下：");
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void genFileHandler(Map<String, Object> rootMap) throws Exception {
		String fileName = (String) rootMap.get("proxyName");
		String packName = (String) rootMap.get("packageName");
		// Output follows the source class's package, not the generator's packageName.
		String targetFileDir = targetDir + ClassFinder.packageToPath(packName) + "/";
		Utils.freeMarker("/org/landario/core/gen/templates/", TEMP_NAME, rootMap, targetFileDir, fileName + ".java");
	}

	private Map<Class<?>, List<Field>> getClassInfoToGen() throws Exception {
		// LinkedHashMap keeps classes in scan order, so files are generated in that order.
		Map<Class<?>, List<Field>> result = new LinkedHashMap<>();
		List<Class<?>> sources = ClassFinder.getAllClass(packageName);
		for (Class<?> clazz : sources) {
			if (clazz.isAnnotationPresent(DistrSerializer.class) && ISerilizable.class.isAssignableFrom(clazz))  {
				// getDeclaredFields returns only the fields this class declares, in an order the
				// Java specification leaves unspecified; inherited fields are not collected.
				Field[] fieldArray = clazz.getDeclaredFields();
				List<Field> fields = new ArrayList<>();
				for (Field f : fieldArray) {
					if(f.isAnnotationPresent(SerializerField.class)) {
						if (!f.getName().contains("$")) {
							fields.add(f);
						}
					}
				}
				result.put(clazz, fields);
			}
		}

		return result;
	}

	private Map<String, Object> getRootMap(Class<?> clazz, List<Field> fields) throws Exception {
		String packageName = clazz.getPackage().getName();
		String className = clazz.getSimpleName();
		String proxyName = className + CLASS_SUFFIX;
		Map<String, Object> rootMap = new HashMap<>();
		List<Map<String, Object>> fieldInfos = new ArrayList<>();
		rootMap.put("packageName", packageName);
		rootMap.put("className", className);
		rootMap.put("proxyName", proxyName);
		rootMap.put("fields", fieldInfos);
		for(Field f : fields) {
			Map<String, Object> field = new LinkedHashMap<>();
			String name = f.getName();
			// The first letter is upper-cased, so count becomes Count; the type is stored as the
			// binary name, such as int or java.lang.String.
			String chs = name.substring(0, 1);
			chs = chs.toUpperCase();
			name = chs + name.substring(1);
			field.put("name",name);
			field.put("type", f.getType().getName());
			fieldInfos.add(field);
		}
		return rootMap;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("usage: packageName, targetDir");
			return;
		}

		System.setProperty("logFileName", "GenIOSerializer");
		String packageName = args[0];
		// args[1] is appended to the working directory with no separator added.
		String targetDir = System.getProperty("user.dir") + args[1];
		GenBase genIOSerializer = new GenIOSerializer(packageName, targetDir);
		if (!genIOSerializer.isCanGen()) {
			System.err.println("不能生成IOSerializer，请检查重试。。");
			return;
		}
		genIOSerializer.genFiles();
	}

}
