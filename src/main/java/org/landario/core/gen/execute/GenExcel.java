/*
 * Command-line entry that builds the GMCmd spreadsheet for the package in args[0] and writes it
 * under args[1], a path that is appended to the working directory.
 */
package org.landario.core.gen.execute;

import org.landario.core.gen.gm.GenGMToFile;

public class GenExcel {
	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("usage: package, targetDir");
			return;
		}
		System.setProperty("logFileName", "gen");
		String packageName = args[0];
		// The two strings are joined with no separator, so args[1] should start and end with one.
		// For example, "/work" and "/out/" give "/work/out/", and the file lands at
		// "/work/out/GMCmd.xlsx".
		String targetDir = System.getProperty("user.dir") + args[1];
		GenGMToFile genGM = new GenGMToFile(packageName, targetDir);
		if (!genGM.isCanGen()) {
			System.err.println("不能生成GM指令表，请检查重试。。");
			return;
		}
		genGM.writeFile();
		System.exit(0);
	}
}
