/*
 * Holds named values in a HashMap; the constructor takes alternating names and values, and a later
 * duplicate name replaces the earlier value.
 */
package org.landario.core.support;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字存放的参数集合
 */
public class Param {
    private final Map<String, Object> values = new HashMap<>();

    /**
     * @param nameValuePairs 名字,值,名字,值...
     */
    public Param(Object... nameValuePairs) {
        for (int i = 0; i < nameValuePairs.length; i += 2) {
            // An odd count of arguments throws ArrayIndexOutOfBoundsException, and a non-String
            // name throws ClassCastException.
            put((String) nameValuePairs[i], nameValuePairs[i + 1]);
        }
    }

    public Param put(String name, Object value) {
        values.put(name, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        return (T) values.get(name);
    }
}
