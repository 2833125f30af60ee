package org.landario.core.configData;

/**
 * 排序规则
 */
public enum OrderBy {
    /**
     * Any value other than ASC makes ConfBase sort descending.
     */
    ASC, // 从小到大
    DESC, // 从大到小
}
