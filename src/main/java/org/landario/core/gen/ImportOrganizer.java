/*
 * Turns a list or set of import names into a sorted list without duplicates, leaving out names
 * registered through appendPreConfiguredImports, which returns the same instance so calls chain
 * after newInstance.
 */
package org.landario.core.gen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用来整理importList
 */
public class ImportOrganizer {

    protected Set<String> preConfiguredImports = new HashSet<>();

    public static ImportOrganizer newInstance() {
        return new ImportOrganizer();
    }

    public ImportOrganizer appendPreConfiguredImports(String packageName) {
        preConfiguredImports.add(packageName);
        return this;
    }

    /**
     * 列表进行整理 主要包含去重、排序和去除预配置的包
     */
    public List<String> organizeImports(List<String> packageListIn) {
        Set<String> temp = new HashSet<>(packageListIn);
        return organizeImports(temp);
    }

    public List<String> organizeImports(Set<String> packageSetIn) {
        List<String> ret = new ArrayList<>(packageSetIn);
        ret.removeAll(preConfiguredImports);
        // A null comparator sorts by natural String order.
        ret.sort(null);
        return ret;
    }
}
