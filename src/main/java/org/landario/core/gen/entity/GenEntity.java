/*
 * Scans the configured package for classes carrying the Entity annotation and turns each into a
 * FreeMarker model map, which goes into the inherited rootMaps list. genFileHandler renders one
 * such map into <entityName>.java under the entity's own package path. genGlobalFileHandler
 * rebuilds DBReferenceTable.java from a "methodsList" of these maps, keeping every id already
 * written to that file and giving new table and field names the next free number. main creates the
 * generator and calls genFiles only if no class failed while its model was being built.
 */
package org.landario.core.gen.entity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.landario.core.entity.EntityBase;
import org.landario.core.gen.GenBase;
import org.landario.core.gen.GenUtils;
import org.landario.core.support.ClassFinder;
import org.landario.core.support.SysException;
import org.landario.core.support.Utils;

public class GenEntity extends GenBase
{

	public final static String TEMP_NAME = "Entity.ftl";
	/**
	 * Chosen instead of TEMP_NAME when the entity's isSuper attribute is true.
	 */
	public final static String TEMP_NAME_SUPER = "SuperEntity.ftl";
	/**
	 * The id lines in DBReferenceTable.java are read back only between the lines containing these
	 * two markers.
	 */
	private final static String GENERATE_BEGIN = "GENERATE BEGIN";
	private final static String GENERATE_END = "GENERATE END";
	private final static String DBReferenceTable = "DBReferenceTable";

	public GenEntity(String packageName, String targetDir)
	{
		super(packageName, targetDir);
		init();
	}

	/**
	 * A failing class clears canGen but the loop goes on, so every bad class prints its own stack
	 * trace in one run.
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
				System.err.println("文件存在错误，不继续进行Entity生成了，错误如下：");
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void genGlobalFileHandler(Map<String, Object> rootMaps) throws Exception
	{
		// Reads the existing DBReferenceTable.java; on the first run there is none and every id is new.
		String targetDir = this.targetDir + ClassFinder.packageToPath(packageName) + "/";
		File referenceFile = new File(targetDir, DBReferenceTable + ".java");
		List<String> lines = new ArrayList<>();
		// On the first run the file does not exist, the table starts empty and every name is given
		// a new id from 0.
		if (referenceFile.exists())
		{
			FileInputStream fs = new FileInputStream(referenceFile);
			InputStreamReader isr = new InputStreamReader(fs, "utf8");
			BufferedReader br = new BufferedReader(isr);
			lines = br.lines().collect(Collectors.toList());
			br.close();
		}

		Map<String, Integer> table = new LinkedHashMap<>();
		// Skips lines up to and including the BEGIN marker; if that marker is missing, the
		// iterator is exhausted and no old ids are loaded.
		Iterator<String> iter = lines.iterator();
		while (iter.hasNext())
		{
			String line = iter.next();
			if (line.contains(GENERATE_BEGIN))
			{
				break;
			}
		}
		// Captures the name and the id from a generated line of the form OBJECT2ID.put("name", 3);
		// lines that do not match are ignored.
		Pattern pattern = Pattern.compile(".*OBJECT2ID.put\\(\"(\\w*)\", ([0-9]+)\\);");
		while (iter.hasNext())
		{
			String line = iter.next();
			if (line.contains(GENERATE_END))
			{
				break;
			}
			Matcher matcher = pattern.matcher(line);
			if (matcher.find())
			{
				int referId = Integer.parseInt(matcher.group(2));
				// Stored ids must run 0, 1, 2… in file order; a gap or reordering throws instead
				// of silently renumbering names.
				if (referId != table.size())
				{
					throw new SysException("引用id文件出现了损坏！！！");
				}
				table.put(matcher.group(1), referId);
			}
		}

		// Each entry holds one entity's tableName and its fields list.
		List<Map<String, Object>> maps = (List<Map<String, Object>>) rootMaps.get("methodsList");
		for (Map<String, Object> map : maps)
		{
			String tableName = (String) map.get("tableName");
			if (!table.containsKey(tableName))
			{
				// Table names and field names share one id space, so a name used by several tables
				// keeps a single id. With player=0 and name=1 already stored, a new table item
				// with fields name and count adds item=2 and count=3 and reuses 1 for name.
				table.put(tableName, table.size());
			}
			List<Map<String, Object>> fields = (List<Map<String, Object>>) map.get("fields");
			for (Map<String, Object> field : fields)
			{
				String fieldName = (String) field.get("name");
				if (!table.containsKey(fieldName))
				{
					table.put(fieldName, table.size());
				}
			}
		}
		
		Map<String, Object> root = new HashMap<>();
		List<Map<String, Object>> objs = new ArrayList<>();

		// The LinkedHashMap keeps insertion order, so the objs list, and the file rendered from
		// it, are in ascending id order.
		for (Map.Entry<String, Integer> entry : table.entrySet())
		{
			Map<String, Object> obj = new HashMap<>();
			obj.put("name", entry.getKey());
			obj.put("id", entry.getValue());
			objs.add(obj);
		}

		root.put("packageName", packageName);
		root.put("objs", objs);
		root.put("len", objs.size());
		Utils.freeMarker("/org/landario/core/gen/templates/", DBReferenceTable + ".ftl", root, targetDir,
				DBReferenceTable + ".java");
	}

	@Override
	protected void genFileHandler(Map<String, Object> rootMap) throws Exception
	{
		String fileName = (String) rootMap.get("entityName");
		String packName = (String) rootMap.get("packageName");
		String tempFile = (String) rootMap.get("templateName");
		// Output goes under the entity class's own package, which can be a subpackage of the
		// scanned root.
		String targetDir = this.targetDir + ClassFinder.packageToPath(packName) + "/";
		Utils.freeMarker("/org/landario/core/gen/templates/", tempFile, rootMap, targetDir, fileName + ".java");
	}

	public List<Class<?>> getClassInfoToGen()
	{
		List<Class<?>> result = new ArrayList<>();
		List<Class<?>> sources = ClassFinder.getAllClass(packageName);
		for (Class<?> clazz : sources)
		{
			if (clazz.isAnnotationPresent(Entity.class))
			{
				result.add(clazz);
			}
		}
		return result;
	}

	/**
	 * Builds the template model for one entity. The superclass defaults to EntityBase. An explicit
	 * superClass takes priority over superEntity. A superEntity contributes its generated
	 * entityName rather than its class name.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> getRootMap(Class<?> clazz) throws Exception
	{
		Map<String, Object> rootMap = new HashMap<>();
		List<Map<String, Object>> fields = new ArrayList<>();

		Class<?> superClassInfo = EntityBase.class;
		String superClassPackage = superClassInfo.getPackage().getName();
		String superClassName = superClassInfo.getSimpleName();

		Class<?> superClass = (Class<?>) GenUtils.getEntityField(clazz, "superClass");
		Class<?> superEntity = (Class<?>) GenUtils.getEntityField(clazz, "superEntity");
		boolean isSuper = (boolean) GenUtils.getEntityField(clazz, "isSuper");
		boolean isCross = (boolean) GenUtils.getEntityField(clazz, "isCross");
		boolean noTable = (boolean) GenUtils.getEntityField(clazz, "noTable");
		String humanKey = (String) GenUtils.getClassAnnotationField(clazz, Entity.class, "humanKey");

		boolean hasSuper = false;
		if (!superClass.equals(Object.class)) // 是否指定了父类
		{
			superClassPackage = superClass.getPackage().getName();
			superClassName = superClass.getSimpleName();
		} else if (!superEntity.equals(Object.class)) // 是否指定了自动化生成的父类
		{
			superClassPackage = superEntity.getPackage().getName();
			superClassName = (String) GenUtils.getEntityField(superEntity, "entityName");
		}

		// hasSuper depends only on superEntity, so it is true even when an explicit superClass
		// overrides the name.
		if (!superEntity.equals(Object.class))
			hasSuper = true;

		String templateName = TEMP_NAME;
		if (isSuper)
		{
			templateName = TEMP_NAME_SUPER;
		}

		String packageName = clazz.getPackage().getName();
		String entityName = (String) GenUtils.getEntityField(clazz, "entityName");
		String tableName = (String) GenUtils.getEntityField(clazz, "tableName");
		
		
		// This table name always gets "id" as its humanKey, whatever the annotation says.
		if (tableName.equals("demo_human"))
		{
			humanKey = "id";
		}

		rootMap.put("packageName", packageName);
		rootMap.put("superClassPackage", superClassPackage);
		rootMap.put("superClassName", superClassName);
		rootMap.put("entityName", entityName);
		rootMap.put("tableName", tableName);
		rootMap.put("fields", fields);
		rootMap.put("templateName", templateName);
		rootMap.put("hasSuper", hasSuper);
		rootMap.put("isCross", isCross);
		rootMap.put("readOnly", noTable);
		rootMap.put("humanKey", humanKey);

		// A long id column is always placed first, ahead of the declared columns.
		Map<String, Object> id = new HashMap<>();
		id.put("isTransient", false);
		id.put("name", "id");
		id.put("type", "long");
		id.put("comment", "id");

		fields.add(id);

		// Each enum constant is one column. For a non-enum class this returns null, the loop
		// throws, and init marks generation as failed.
		Object[] enums = clazz.getEnumConstants();
		for (Object e : enums)
		{
			Map<String, Object> field = new HashMap<>();
			String name = e.toString();
			Class<?> type = (Class<?>) GenUtils.getColumnField(e, "type");
			String comment = (String) GenUtils.getColumnField(e, "comment");
			String defaults = (String) GenUtils.getColumnField(e, "defaults");

			if (GenUtils.isTransient(e))
			{
				field.put("isTransient", true);
			} else
			{
				field.put("isTransient", false);
			}

			if (!StringUtils.isEmpty(defaults))
				field.put("defaults", defaults);

			field.put("name", name);
			// A float column is written as double; every other type uses its simple name, such as
			// int or String.
			String typeName = type.getSimpleName().equals("float") ? "double" : type.getSimpleName();
			field.put("type", typeName);
			field.put("comment", comment);
			fields.add(field);
		}
		return rootMap;
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length < 2)
		{
			System.out.println("usage: package, targetDir");
			return;
		}
		System.setProperty("logFileName", "GenEntity");


		String packageName = args[0];
		// args[1] is appended directly to the working directory, so it needs its own leading
		// separator, for example /src/main/java/.
		String targetDir = System.getProperty("user.dir") + args[1];

		GenBase genEntity = new GenEntity(packageName, targetDir);

		if (!genEntity.isCanGen())
		{
			System.err.println("不能生成Entity，请检查重试。。");
			return;
		}

		genEntity.genFiles();
	}
}
