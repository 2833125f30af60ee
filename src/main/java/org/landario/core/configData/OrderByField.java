/*
 * Immutable pair of a field name and its sort direction, kept exactly as passed.
 */
package org.landario.core.configData;

/**
 * 排序字段及其排序规则
 */
public class OrderByField {
    private final String key;
    private final OrderBy orderBy;

    public OrderByField(String key, OrderBy orderBy) {
        this.key = key;
        this.orderBy = orderBy;
    }

    public String getKey() {
        return key;
    }

    public OrderBy getOrderBy() {
        return orderBy;
    }
}
