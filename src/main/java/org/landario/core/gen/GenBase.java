/*
 * Base for code generators. Subclasses fill rootMaps with one data map per file, genFiles renders
 * each through genFileHandler, and then it passes one combined map to genGlobalFileHandler, which
 * does nothing unless overridden.
 */
package org.landario.core.gen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代码生成器基类：rootMaps中每个map生成一次genFileHandler，最后汇总调用一次genGlobalFileHandler
 */
public abstract class GenBase {
	protected String packageName;
	protected String targetDir;
	protected boolean canGen;
	protected List<Map<String, Object>> rootMaps = new ArrayList<>();

	public GenBase(String packageName, String targetDir) {
		this.packageName = packageName;
		this.targetDir = targetDir;
	}

	public boolean isCanGen() {
		return canGen;
	}

	public void genFiles() throws Exception {
		for (Map<String, Object> rootMap : rootMaps) {
			genFileHandler(rootMap);
		}
		Map<String, Object> globalMap = new HashMap<>();
		// The global template sees the whole list of per-file maps as methodsList, plus
		// packageName.
		globalMap.put("methodsList", rootMaps);
		globalMap.put("packageName", packageName);
		genGlobalFileHandler(globalMap);
	}

	protected abstract void genFileHandler(Map<String, Object> rootMap) throws Exception;

	protected void genGlobalFileHandler(Map<String, Object> rootMaps) throws Exception {
	}
}
