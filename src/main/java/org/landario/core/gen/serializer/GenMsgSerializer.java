/*
 * Generates one MsgSerializer class listing every public, non-abstract protobuf GeneratedMessage
 * subclass in packageName, each with a numeric id. The constructor collects one map per message
 * class. genGlobalFileHandler adds the generated class name and base type, then renders
 * MsgSerializer.ftl into the same package under targetDir. genFileHandler writes no per-class
 * file.
 */
package org.landario.core.gen.serializer;

import com.google.protobuf.GeneratedMessage;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.landario.core.gen.GenBase;
import org.landario.core.support.ClassFinder;
import org.landario.core.support.Utils;

public class GenMsgSerializer extends  GenBase {
	private static final String GEN_CLASS_NAME = "MsgSerializer";
	private static final String FTL_FILE_NAME = "MsgSerializer.ftl";
	private static final Class<?> BASE_CLASS = GeneratedMessage.class;
	
	public GenMsgSerializer(String packageName, String targetDir) throws Exception {
		super(packageName, targetDir);
		init();
	}
	
	/**
	 * A failure in any class clears canGen, so main stops before genFiles.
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
		rootMaps.put("rootClassName", GEN_CLASS_NAME);
		rootMaps.put("interfaceName", BASE_CLASS.getName());
		
		String targetFileDir = targetDir + ClassFinder.packageToPath(packageName) + "/";
		Utils.freeMarker("/org/landario/core/gen/templates/", FTL_FILE_NAME, rootMaps, targetFileDir, GEN_CLASS_NAME + ".java");
	}
	
	/** 获取到proto生成的消息类 */
	private List<Class<?>> getClassInfoToGen() throws Exception{
		List<Class<?>> result = new LinkedList<>();
		List<Class<?>> sources = ClassFinder.getAllClass(packageName);
		for (Class<?> clazz : sources) {
			int mod = clazz.getModifiers();
			// Abstract and interface types are skipped; GeneratedMessage itself is abstract, so
			// only concrete message classes pass.
			if (Modifier.isInterface(mod) || Modifier.isAbstract(mod)){
				continue;
			}
			// 必须是公开类型的
			if (!Modifier.isPublic(mod)){
				continue;
			}
			// Nested classes pass this test as well; getRootMap rewrites their $ to dots.
			if (BASE_CLASS.isAssignableFrom(clazz)){
				result.add(clazz);	
			}
		}
		return result;
	}
	
	private Map<String,Object> getRootMap(Class<?> clazz) throws Exception{
		String className = clazz.getName();
		className = className.replace('$', '.');
		// The id is the String hash of the binary name, with $ kept, stored as decimal text that
		// can be negative.
		int id = clazz.getName().hashCode();
		Map<String, Object> rootMap = new HashMap<>();
		rootMap.put("className", className);
		rootMap.put("id", String.valueOf(id));
		return rootMap;
	}
	
	
	public static void main(String[] args) throws Exception {
		if (args.length < 2){
			System.out.println("usage: packageName, targetDir");
			return;
		}
		
		System.setProperty("logFileName", "GenMsgSerializer");
		String packageName = args[0];
		// args[1] is appended to the working directory with no separator added.
		String targetDir = System.getProperty("user.dir") + args[1];
		GenBase genMsgSerializer = new GenMsgSerializer(packageName, targetDir);
		if (!genMsgSerializer.isCanGen()) {
			System.err.println("不能生成MsgSerializer，请检查重试。。");
			return;
		}
		genMsgSerializer.genFiles();
	}

}
