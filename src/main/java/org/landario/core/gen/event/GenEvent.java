/*
 * Scans the configured package for enum classes carrying the Event annotation and renders each
 * through Event.ftl into On<Name>.java, placed in that enum's package. Constants with an
 * EventParameter annotation become typed fields. Constants with an EventSubKey comment become
 * upper-cased subkeys, and the annotation's importClass list becomes the import block.
 */
package org.landario.core.gen.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.landario.core.gen.GenBase;
import org.landario.core.gen.GenUtils;
import org.landario.core.gen.ImportOrganizer;
import org.landario.core.interfaces.IEvent;
import org.landario.core.support.ClassFinder;
import org.landario.core.support.Param;
import org.landario.core.support.Utils;

public class GenEvent extends GenBase
{
	private final static String TEMP_NAME = "Event.ftl";

	public GenEvent(String packageName, String targetDir)
	{
		super(packageName, targetDir);
		init();
	}

	/**
	 * Any class that fails clears canGen, but the remaining classes are still processed so all
	 * errors get reported.
	 */
	private void init()
	{
		canGen = true;
		List<Class<?>> classes = getClassInfoToGen();
		for (Class<?> clazz : classes)
		{
			try
			{
				rootMaps.add(getRootMap(clazz));
			} catch (Exception e)
			{
				canGen = false;
				System.err.println("文件存在错误，不继续进行Event生成了，错误如下：");
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void genFileHandler(Map<String, Object> rootMap) throws Exception
	{
		String fileName = (String) rootMap.get("eventName");
		String packName = (String) rootMap.get("packageName");
		String tempFile = (String) rootMap.get("templateName");
		String targetDir = this.targetDir + ClassFinder.packageToPath(packName) + "/";
		Utils.freeMarker("/org/landario/core/gen/templates/", tempFile, rootMap, targetDir, fileName + ".java");
	}

	public List<Class<?>> getClassInfoToGen()
	{
		List<Class<?>> result = new ArrayList<>();
		List<Class<?>> sources = ClassFinder.getAllClass(packageName);
		for (Class<?> clazz : sources)
		{
			if (clazz.isAnnotationPresent(Event.class))
			{
				result.add(clazz);
			}
		}
		return result;
	}

	private Map<String, Object> getRootMap(Class<?> clazz) throws Exception
	{
		Map<String, Object> rootMap = new HashMap<>();
		List<Map<String, Object>> fields = new ArrayList<>();
		List<Map<String, Object>> subkeys = new ArrayList<>();

		String packageName = clazz.getPackage().getName();
		String className = clazz.getSimpleName();
		// Drops the first five characters of the class name. For example, EventPlayerLogin passes
		// PlayerLogin on to toConstName. A name of exactly five characters leaves an empty string,
		// and a shorter one makes substring throw.
		String eventName = Utils.toConstName(className.substring(5, className.length()));
		String keyComment = (String) GenUtils.getClassAnnotationField(clazz, Event.class, "comment");

		rootMap.put("packageName", packageName);
		// The scanned root package, which can differ from packageName when the event sits in a
		// subpackage.
		rootMap.put("rootPackageName", this.packageName);
		rootMap.put("eventName", "On" + Utils.toClassName(eventName));
		rootMap.put("eventKey", eventName);
		rootMap.put("fields", fields);
		rootMap.put("subkeys", subkeys);
		rootMap.put("templateName", TEMP_NAME);
		rootMap.put("comment", keyComment);

		boolean hasGenericParam = false;

		Object[] enums = clazz.getEnumConstants();
		for (Object e : enums)
		{
			Map<String, Object> field = new HashMap<>();
			String name = e.toString();
			Class<?> type = (Class<?>) GenUtils.getEnumAnnotationField(e, EventParameter.class, "type");

			// Constants whose EventParameter type lookup gives null are not parameters and add no
			// field.
			if (type != null)
			{
				String comment = (String) GenUtils.getEnumAnnotationField(e, EventParameter.class, "comment");
				field.put("name", name);
				field.put("type", type.getSimpleName());
				field.put("comment", comment);

				// A generic class such as List appears only by its simple name, so it is used raw
				// in the generated code.
				if (type.getTypeParameters().length > 0)
				{
					System.out.println(type);
					hasGenericParam = true;
				}

				fields.add(field);
			}

			// Subkeys are checked independently of parameters, so one constant can be both.
			Map<String, Object> subkey = new HashMap<>();

			String comment = (String) GenUtils.getEnumAnnotationField(e, EventSubKey.class, "comment");

			if (comment != null)
			{
				subkey.put("name", name.toUpperCase());
				subkey.put("comment", comment);
				subkeys.add(subkey);
			}
		}

		Class<?>[] importPacks = (Class<?>[]) GenUtils.getClassAnnotationField(clazz, Event.class, "importClass");

		List<String> importPackages = new ArrayList<>();

		for (Class<?> ip : importPacks)
		{
			String packName = ip.getName();
			if (ip.isMemberClass())
			{
				// Nested classes get a $ in their binary name; replacing it with a dot gives the
				// form used in an import statement.
				packName = ip.getName().replace("$", ".");
			}
			importPackages.add(packName);
		}

		// importPackages is set only when importClass is non-empty; the organizer is seeded with
		// the IEvent and Param class names first.
		if (importPacks.length != 0)
		{
			rootMap.put("importPackages",
					ImportOrganizer.newInstance().appendPreConfiguredImports(IEvent.class.getName())
							.appendPreConfiguredImports(Param.class.getName()).organizeImports(importPackages));
		}

		if (hasGenericParam) // 防止警告
			rootMap.put("mainAnnotation", "@SuppressWarnings(\"rawtypes\")");
		else
			rootMap.put("mainAnnotation", "");

		return rootMap;
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length < 2)
		{
			System.out.println("usage: packageName, targetDir");
			return;
		}
		
		System.setProperty("logFileName", "GenEvent");
		
		String packageName = args[0];
		String targetDir = System.getProperty("user.dir") + args[1];

		GenBase genEvent = new GenEvent(packageName, targetDir);

		if (!genEvent.isCanGen())
		{
			System.err.println("不能生成Event，请检查重试。。");
			return;
		}

		genEvent.genFiles();
	}
}
