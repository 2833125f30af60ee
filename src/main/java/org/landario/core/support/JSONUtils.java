/*
 * Wraps fastjson parsing and serialization with defaults for empty input. Every parse method first
 * turns a null or empty string into "[]" or "{}". Such input therefore yields an empty array,
 * object, list or map instead of failing. The typed map helpers build on parseObject, and all the
 * serializers go through toJSONString(Object).
 */
package org.landario.core.support;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class JSONUtils {
    public static JSONArray parseArray(String json){
        json = StringUtils.defaultIfEmpty(json, "[]");
        return JSON.parseArray(json);
    }

    public static JSONObject parseObject(String json){
        json = StringUtils.defaultIfEmpty(json, "{}");
        return JSON.parseObject(json);
    }

    public static <T> List<T> parseList(String json, Class<T> clazz){
        json = StringUtils.defaultIfEmpty(json, "[]");
        return JSONArray.parseArray(json,clazz);
    }

    public static <K,V> Map<K,V> parseMap(String json){
        json = StringUtils.defaultIfEmpty(json, "{}");
        return JSON.parseObject(json, new TypeReference<Map<K, V>>(){});
    }

    public static Map<String,String> parseStringToStringMap(String json){
        Map<String,String> map  = new HashMap<>();

        JSONObject jo = parseObject(json);
        for (String key : jo.keySet()) {
            // Values that are not strings are converted with getString rather than rejected.
            map.put(key,jo.getString(key));
        }
        return map;
    }

    public static Map<String,Integer> parseStringToIntegerMap(String json){
        Map<String,Integer> map  = new HashMap<>();

        JSONObject jo = parseObject(json);
        for (String key : jo.keySet()) {
            map.put(key,jo.getInteger(key));
        }
        return map;
    }

    public static Map<String,Long> parseStringToLongMap(String json){
        Map<String,Long> map  = new HashMap<>();

        JSONObject jo = parseObject(json);
        for (String key : jo.keySet()) {
            map.put(key,jo.getLong(key));
        }
        return map;
    }

    public static String toJSONString(Object obj){
        // Circular reference detection is off, so an object referenced twice is written out in
        // full each time instead of as a $ref.
        return JSON.toJSONString(obj, SerializerFeature.DisableCircularReferenceDetect);
    }

    public static String toJSONString(String[] keys, int[] values) {
        // Mismatched or null arrays throw here, whereas the float overload below returns "{}".
        if (keys == null || values == null || keys.length != values.length) {
            throw new SysException("JSONUtils toJSONString keys.length != values.length");
        }

        Map<String, Integer> map  = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            // A repeated key keeps the value from its last position: keys {"a","a"} with values
            // {1,2} give {"a":2}.
            map.put(keys[i], values[i]);
        }

        return toJSONString(map);
    }

    public static String toJSONString(String[] keys, float[] values) {
        Map<String, Float> map  = new HashMap<>();

        if (keys == null || values == null || keys.length != values.length) {
            return toJSONString(map);
        }

        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }

        return toJSONString(map);
    }

    @Deprecated
    public static <T> JSONArray listToJSONArray(List<T> list) {
        JSONArray ja = new JSONArray();
        int iIndex= 1;
        for (T ll : list) {
            JSONObject jo = new JSONObject();
            jo.put(String.valueOf(iIndex), ll);
            ja.add(jo);
            iIndex++;
        }
        return ja;
    }
}
