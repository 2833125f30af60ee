/*
 * Loads, without initializing them, all classes under a package and its subpackages, from each
 * directory or jar that the context class loader lists for that package path. Any failure comes
 * out as a SysException naming the package.
 */
package org.landario.core.support;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

/**
 * 查找classpath(目录和jar)上某个包及其子包中的所有类
 */
public class ClassFinder {
    public static String packageToPath(String packageName) {
        return packageName.replace('.', '/');
    }

    /**
     * 类只加载不初始化，静态块不会执行
     */
    public static List<Class<?>> getAllClass(String packageName) {
        List<Class<?>> result = new ArrayList<>();
        String path = packageToPath(packageName);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            // getResources can return several roots, such as a classes folder and a jar, and each
            // is scanned; a class found under two roots is added twice.
            for (URL url : Collections.list(loader.getResources(path))) {
                List<String> names = new ArrayList<>();
                if ("jar".equals(url.getProtocol())) {
                    // Lists every entry of the whole jar; the prefix check below keeps only this
                    // package's entries.
                    for (JarEntry entry : Collections.list(((JarURLConnection) url.openConnection()).getJarFile().entries())) {
                        names.add(entry.getName());
                    }
                } else {
                    Path root = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(root)) {
                        // Relative paths are joined to the package path with '/', so a file
                        // c/D.class under package a.b becomes a/b/c/D.class. The root itself
                        // yields a/b/ and is filtered out.
                        files.forEach(f -> names.add(path + "/" + root.relativize(f).toString().replace(File.separatorChar, '/')));
                    }
                }
                for (String name : names) {
                    // module-info和package-info带有'-'，不是类
                    if (name.startsWith(path + "/") && name.endsWith(".class") && !name.contains("-")) {
                        // Nested classes such as Outer$Inner.class pass the filter and are loaded
                        // too.
                        String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
                        result.add(Class.forName(className, false, loader));
                    }
                }
            }
        } catch (Exception e) {
            throw new SysException(e, "查找类失败:{}", packageName);
        }
        return result;
    }
}
