/*
 * Generates a per-character module class and its base class from classes annotated with Module.
 * The constructor scans packageName for annotated classes whose superclass chain reaches the
 * character's base class. It turns each one into a map of names, entity classes, preload names and
 * pulse flags, then builds a Graph over the preload links. If any class fails or the preloads form
 * a cycle, canGen is cleared and main stops before generating anything. Otherwise
 * genGlobalFileHandler reorders the module list so each module follows its preloads, then renders
 * two FreeMarker templates into targetDir.
 */
package org.landario.core.gen.module;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.landario.core.gen.GenBase;
import org.landario.core.gen.GenUtils;
import org.landario.core.support.ClassFinder;
import org.landario.core.support.Utils;

/**
 * Module自动处理
 * 
 */
public class GenModule extends GenBase {

	private static final Class<Module> ANNOTATION_CLASS = Module.class;
	
	private static final String PULSE_METHOD_NAME = "pulse";
	private static final String PULSE_SEC_METHOD_NAME = "pulseSec";
	/**
	 * Both class names hold the placeholder Human, which the constructor replaces with the
	 * character; for example, Guild gives GuildModule and ModuleGuildBase.
	 */
	private String classModule = "HumanModule";
	private String classBase = "ModuleHumanBase";
	private final String tempModuleName = "Module.ftl";
	private final String tempBaseName = "ModuleBase.ftl";
	private String character;
	private Graph graph;


	public GenModule(String character, String packageName, String targetDir) throws Exception {
		super(packageName, targetDir);
		this.character = character;
		// The names must be replaced before init runs, because getClassInfoToGen matches
		// superclasses against classBase.
		classModule = classModule.replace("Human", character);
		classBase = classBase.replace("Human", character);
		init();

	}

	/**
	 * A failure in one class clears canGen but the loop keeps going, so every faulty class is
	 * printed and the graph is built from the maps that succeeded.
	 */
	private void init() throws Exception {
		canGen = true;
		List<Class<?>> classes = getClassInfoToGen();
		for (Class<?> clazz : classes) {
			try {
				rootMaps.add(getRootMap(clazz));
			} catch (Exception e) {
				canGen = false;
				System.err.println("文件存在错误，不继续进行Event生成了，错误如下：");
				e.printStackTrace();
			}
		}
		graph = new Graph(rootMaps);
		// A cycle also clears canGen, and the names the graph recorded are printed so the looping
		// preLoad declarations can be found.
		if(graph.testCircle()){
			canGen = false;
			List<String> errorClassName = graph.getErrorClassName();
			System.out.println("环中的类：");
			for(String s : errorClassName){
				System.out.println(s);
			}
			
		}
	}

	@Override
	protected void genFileHandler(Map<String, Object> rootMap) throws Exception {

	}
	
	/**
	 * Dependency graph over class names, where edge[i][j] is 1 when class i lists class j in
	 * preLoad. The constructor runs the sort at once, so testCircle, getSortAns and
	 * getErrorClassName only read its results.
	 */
	private static class Graph
	{
		private List<String> nodes = new ArrayList<String>();
		private HashMap<String,Integer> view = new HashMap<String,Integer>();
		private int[][] edge;
		private int n;
		private boolean haveCircle = true;
		private String[] ans = null;
		private List<String> errorClassName = new ArrayList<String>();
		/** 传递一个Map<String,Object>的List，需要知道classAllName和preLoads */
		public Graph(List<Map<String, Object>> rootMaps)
		{
			Set<String> classNameSet = new HashSet<String>();
			for(Map<String,Object> rootMap : rootMaps)
			{
				String className = (String)rootMap.get("classAllName");
				List<String> preLoads = (List<String>)rootMap.get("preLoads");
				classNameSet.add(className);
				classNameSet.addAll(preLoads);
			}
			// Nodes include preloaded classes that are not scanned modules themselves. Indices
			// follow HashSet iteration order, which also decides the order among modules that have
			// no link between them.
			n = classNameSet.size();
			int index = 0;
			for(String name : classNameSet)
			{
				nodes.add(name);
				view.put(name, index++);
			}
			edge = new int[n][n];
			for(Map<String,Object> rootMap : rootMaps)
			{
				String className = (String)rootMap.get("classAllName");
				List<String> preLoads = (List<String>)rootMap.get("preLoads");
				int i = view.get(className);
				for(String name : preLoads)
				{
					int j = view.get(name);
					edge[i][j] = 1;
				}
			}
			
			int[] sort = topSort();
			if(sort == null)
			{
				haveCircle = true;
			}
			else
			{
				haveCircle = false;
				ans = new String[n];
				for(int i = 0; i < n; i++)
				{
					ans[i] = nodes.get(sort[i]);
				}
			}
			// getSortAns returns null when haveCircle is set, so after a cycle ans stays null.
			ans = getSortAns();
		}
		
		
		/**
		 * 
		 * @return null表示有环，否则返回排好序的用数组list表示的顶点序列
		 */
		private int[] topSort()
		{
			int p = 0;
			int[] indegree = new int[n];
			int[] sort = new int[n];
			// For each node i, the count is the number of its preloads (the 1s in row i of edge),
			// that is, how many must be placed before it.
			for (int i = 0; i < n; i++) {
				indegree[i] = 0;
				for (int j = 0; j < n; j++) {
					if ((edge[i][j]) != 0) {
						indegree[i]++;
					}
				}
			}
			// Each round places the lowest-index node with a zero count, then decrements every
			// node that preloads it. For example, if A preloads B, the counts are A=1 and B=0; B
			// is placed, A drops to 0 and is placed next, so the order is B, A.
			for (int i = 0; i < n; i++) {
				int j = 0;
				for (j = 0; j < n; j++) {
					if (indegree[j] == 0) {
						break;
					}
				}
				// If no count is zero, a cycle blocks the rest. Every node with a nonzero count is
				// recorded, which includes already placed nodes marked -1. If A and B preload each
				// other, both stay at 1 and both are recorded.
				if (j >= n) {
					for (int q = 0; q < n; q++) {
						if (indegree[q] != 0) {
							errorClassName.add(nodes.get(q));
						}
					}
					return null;
				}
				for (int k = 0; k < n; k++) {
					if (edge[k][j] != 0) {
						if (indegree[k] != -1) {
							--indegree[k];
						}
					}
				}
				// -1 marks the node as placed, so the zero search and later decrements skip it.
				indegree[j] = -1;
				sort[p] = j;
				++p;
			}
			return sort;
		}
		
		public String[] getSortAns()
		{
			if(haveCircle)
				return null;
			
			return ans;
		}
		
		public List<String> getErrorClassName()
		{
			return errorClassName;
		}
		
		public boolean testCircle()
		{
			return haveCircle;
		}
	}
	
	@Override
	protected void genGlobalFileHandler(Map<String, Object> data) throws Exception {
		// Entries of methodsList are read by the keys getRootMap writes and reordered by the
		// graph's sort. Sorted names with no entry, such as preloaded classes that are not
		// modules, are dropped.
		List<Map<String, Object>> lists = (List<Map<String, Object>>)data.get("methodsList");
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		String[] ans = graph.getSortAns();
		for(String s : ans)
		{
			for (Map<String, Object> list : lists) {
				if (list.get("classAllName").equals(s)) {
					results.add(list);
				}
			}
		}
		
		// Both pulse lists keep the load order; the counts and has flags give the templates ready
		// values even when a list is empty.
		List<String> modulePulseTick = new ArrayList<String>();
		List<String> modulePulseSec = new ArrayList<String>();
		for (Map<String, Object> list : results) {
			if ((Boolean)list.get("pulse")) {
				modulePulseTick.add((String)list.get("className"));
			}
		}
		for (Map<String, Object> list : results) {
			if ((Boolean)list.get("pulseSec")) {
				modulePulseSec.add((String)list.get("className"));
			}
		}
		data.put("character", character);
		data.put("methodsList", results);
		data.put("modulePulseTick", modulePulseTick);
		data.put("modulePulseSec", modulePulseSec);
		data.put("pulseTickCount", modulePulseTick.size());
		data.put("pulseSecCount", modulePulseSec.size());
		data.put("hasPulseTick", modulePulseTick.size() > 0 );
		data.put("hasPulseSec", modulePulseSec.size() > 0 );
		String targetFileDir = targetDir + ClassFinder.packageToPath(packageName) + "/";
		Utils.freeMarker("/org/landario/core/gen/templates/", tempModuleName,
				data, targetFileDir, classModule + ".java");
		Utils.freeMarker("/org/landario/core/gen/templates/", tempBaseName,
				data, targetFileDir, classBase + ".java");
	}

	public List<Class<?>> getClassInfoToGen() {

		List<Class<?>> result = new ArrayList<>();
		List<Class<?>> sources = ClassFinder.getAllClass(packageName);
		for (Class<?> clazz : sources) {
			if (clazz.isAnnotationPresent(ANNOTATION_CLASS) && 
					checkSuperClass(clazz, classBase)) {
				result.add(clazz);
			}
		}
		
		return result;
	}
	
	/**
	 * Walks the whole superclass chain comparing simple names only, so a class with that simple
	 * name in any package matches.
	 */
	private static boolean checkSuperClass(Class<?> subClass, String superClassName){
		while (subClass != null) {
			Class<?> superClass = subClass.getSuperclass();
			if (superClass != null && 
					superClass.getSimpleName().equals(superClassName)) {
				return true;
			}
			subClass = superClass;
		}
		return false;
	}
	
	/**
	 * 判断是否有指定的pulse方法,基类中声明的不算
	 */
	private boolean checkPulseMethod(Class<?> clazz, String pulseMethodName) throws Exception{
		// getMethod finds public methods with one long parameter, inherited ones included. A
		// method declared by the base class itself gives false, so only overrides count.
		try {
			Method pulseMethod = clazz.getMethod(pulseMethodName, long.class);
			String pulseClassName = pulseMethod.getDeclaringClass().getSimpleName();
			if (pulseClassName.contentEquals(classBase)) {
				return false;
			}	
		} catch (NoSuchMethodException e) {
			return false;
		}
		return true;
	}

	private Map<String, Object> getRootMap(Class<?> clazz) throws Exception {
		Map<String, Object> rootMap = new HashMap<>();
		String packageName = clazz.getPackage().getName();
		String className = clazz.getSimpleName();
		Class<?>[] preLoadClass = (Class<?>[]) GenUtils.getClassAnnotationField(clazz, ANNOTATION_CLASS,"preLoad");
		Class<?>[] entityClass = (Class<?>[]) GenUtils.getClassAnnotationField(clazz, ANNOTATION_CLASS,"entityClass");

		List<String> preLoads = new ArrayList<>();
		List<String> entities = new ArrayList<>();
		for (Class<?> p : preLoadClass) {
			String packName = p.getName();
			// Member classes are written with dots instead of $, the same way as classAllName
			// below, so the names match as Graph keys.
			if (p.isMemberClass()){
				packName = p.getName().replace("$", ".");
			}
			preLoads.add(packName);
		}
		rootMap.put("packageName", packageName);
		
		String clazzAllName = clazz.getName();
		if (clazz.isMemberClass()){
			clazzAllName = clazz.getName().replace("$", ".");
		}
		rootMap.put("classAllName", clazzAllName);
		rootMap.put("preLoads", preLoads);
		
		List<String> importPackages = new ArrayList<>();
		List<String> entityPackages = new ArrayList<>();
		importPackages.add(clazz.getName());
		for (Class<?> c : entityClass) {
			entities.add(c.getSimpleName());
			entityPackages.add(c.getName());
		}
		rootMap.put("importPackages", importPackages);
		rootMap.put("entityClass", entities);
		rootMap.put("entityPackages", entityPackages);
		rootMap.put("className", className);
		rootMap.put("pulse", checkPulseMethod(clazz, PULSE_METHOD_NAME));
		rootMap.put("pulseSec", checkPulseMethod(clazz, PULSE_SEC_METHOD_NAME));
		return rootMap;

	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.out.println("usage: entityName, packageName, targetDir");
			return;
		}

		System.setProperty("logFileName", "GenModule");
		String entityName = args[0];
		String packageName = args[1];
		// args[2] is appended to the working directory with no separator added, so it needs its
		// own leading one.
		String targetDir = System.getProperty("user.dir") + args[2];

		GenBase genModule = new GenModule(entityName, packageName, targetDir);
		if (!genModule.isCanGen()) {
			System.err.println("不能生成" + entityName + "Module，请检查重试。。");
			return;
		}

		genModule.genFiles();
		
		
	}

}
