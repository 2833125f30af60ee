/*
 * Base for configuration records read from JSON. utilBase takes alternating field-name and value
 * arguments, keeps the records whose fields equal the given values, then sorts them by the fields
 * paired with an OrderBy. Both steps read fields through the subclass's getFieldValue.
 * makeGroupKey and putMap group records under "$"-joined keys. readConfFile loads a file's text
 * from JowConfig.RES_PATH, trying a name with the platform suffix first.
 */
package org.landario.core.configData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.landario.core.config.JowConfig;
import org.landario.core.support.SysException;
import org.landario.core.support.Utils;

/**
 * json配置表基类，提供基础的util方法
 */
public abstract class ConfBase {
    /**
     * 提供队数据集合的基础处理
     * 提供过滤 排序
     */
    public static <T extends ConfBase> List<T> utilBase(Collection<T> datas, Object... params) {
        List<Object> settings = Utils.ofList(params);
        // 需要进行字段提取过滤的
        Map<String, Object> paramsFilter = new LinkedHashMap<>();
        // 需要进行排序的
        List<OrderByField> paramsOrder = new ArrayList<>();

        int len = settings.size();
        // Arguments alternate key and value, for example ("sn", 3, "lv", OrderBy.DESC) keeps
        // records whose sn equals 3 and sorts them by lv in descending order; an odd count throws.
        if (len % 2 != 0) {
            throw new SysException("查询参数必须成对出现:query={}", settings);
        }
        for (int i = 0; i < len; i += 2) {
            String key = (String) settings.get(i);
            Object val = settings.get(i + 1);
            // Any value of type OrderBy makes its key a sort key rather than a filter, so a field
            // can never be filtered for equality with an OrderBy value.
            if (val instanceof OrderBy) {  // 记录下需要排序的字段
                paramsOrder.add(new OrderByField(key, (OrderBy) val));
            } else {
                // A repeated filter key replaces its earlier value; sort fields keep argument
                // order, which sets their priority in compareTo.
                paramsFilter.put(key, val);
            }
        }
        // 第一阶段 根据条件选出所有满足的原始数据
        List<T> result = new ArrayList<>();
        try {
            for (T c : datas) {
                boolean bingo = true;
                // 所有filter均需满足
                for (Map.Entry<String, Object> p : paramsFilter.entrySet()) {
                    Object valTrue = c.getFieldValue(p.getKey());
                    Object valWish = p.getValue();
                    // equals runs on the expected value, so a null filter value throws
                    // NullPointerException, which is rethrown as SysException; boxed types must
                    // match too, since Integer 3 does not equal Long 3.
                    if (!valWish.equals(valTrue)) {
                        bingo = false;
                        break;
                    }
                }
                // With no filters every record passes.
                if (bingo) {
                    result.add(c);
                }
            }
        } catch (Exception e) {
            throw new SysException(e);
        }

        // 第二阶段 将选出的结果进行排序
        Collections.sort(result, (a, b) -> compareTo(a, b, paramsOrder));
        return result;
    }

    /**
     * 用来获取对应字段的值
     *
     * @param fieldName 字段名字
     */
    public abstract <T> T getFieldValue(String fieldName);

    /**
     * 制造分组key，如 k1$k2$k3
     */
    protected static String makeGroupKey(Object... keys) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            sb.append(String.valueOf(keys[i])).append("$");
        }
        // 删除最后一位
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * 将数据value插入到map中对应的list中去
     *
     * @param keys 分组的键，如k1$k2or k1
     */
    protected static <T extends ConfBase> void putMap(Map<String, List<T>> map, T value, Object... keys) {
        String key = makeGroupKey(keys);
        // Records with the same key share one list and stay in insertion order.
        map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    /**
     * 给最后一部分排序规则提供比较方法
     */
    private static <T extends ConfBase> int compareTo(T obj1, T obj2, List<OrderByField> paramsOrder) {
        try {
            // 只要有一个可以分出大小 就返回
            for (OrderByField e : paramsOrder) {
                Comparable va = (Comparable) obj1.getFieldValue(e.getKey());
                Comparable vb = (Comparable) obj2.getFieldValue(e.getKey());
                // Both values must be comparable with each other; a null value from obj1 throws,
                // and that exception is rethrown as SysException.
                int compareResult = va.compareTo(vb);
                // 分不出大小 继续下一个
                if (compareResult == 0) {
                    continue;
                }
                OrderBy order = e.getOrderBy();
                // Any order other than ASC reverses the result, so DESC turns 1 into -1.
                if (order == OrderBy.ASC) {
                    return compareResult;
                } else {
                    return -1 * compareResult;
                }
            }
        } catch (Exception e) {
            throw new SysException(e);
        }
        // Reached when every sort field compares equal or none was given.
        return 0;
    }

    protected static int[] parseIntArray(String value) {
        return Utils.parseIntArray(value);
    }

    protected static long[] parseLongArray(String value) {
        return Utils.parseLongArray(value);
    }

    protected static float[] parseFloatArray(String value) {
        return Utils.parseFloatArray(value);
    }

    protected static double[] parseDoubleArray(String value) {
        return Utils.parseDoubleArray(value);
    }

    protected static String[] parseStringArray(String value) {
        return Utils.parseStringArray(value);
    }

    protected static boolean[] parseBoolArray(String value) {
        return Utils.parseBoolArray(value);
    }

    /**
     * 根据文件名返回配置文件内容
     *
     * @param name 配置文件名字
     * @return 配置文件内容
     */
    protected static String readConfFile(String name) {
        String result = "";
        // For name "item" this first tries RES_PATH + "json/item_" + the platform name + ".json".
        String filePath = new StringBuilder(JowConfig.RES_PATH).append("json/").append(name).append("_").append(JowConfig.GAME_PLATFORM_NAME).append(".json").toString();
        File file = new File(filePath);
        if (!file.exists()) {
            // The fallback is not checked; if it is missing too, FileInputStream throws and the
            // IOException becomes a RuntimeException.
            filePath = new StringBuilder(JowConfig.RES_PATH).append("json/").append(name).append(".json").toString();
            file = new File(filePath);
        }

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));) {
            String tempString = "";
            while ((tempString = reader.readLine()) != null) {
                // readLine strips line breaks, so the lines are joined with no separator.
                result += tempString;
            }
            return result;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
