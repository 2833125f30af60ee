/*
 * Static helpers for reading UTF-8 properties and comma lists from configuration, building node
 * ids and name forms, a fixed integer hash, file-change keys and FreeMarker file generation.
 */
package org.landario.core.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

import freemarker.template.Configuration;
import freemarker.template.Template;

/**
 * 通用工具方法
 */
public class Utils {
    /**
     * 读取dir + name的UTF-8属性文件
     */
    public static Properties readProperties(String dir, String name) {
        Properties prop = new Properties();
        // dir and name are joined with no separator, so dir must end with one, such as "conf/".
        try (Reader reader = new InputStreamReader(new FileInputStream(dir + name), StandardCharsets.UTF_8)) {
            prop.load(reader);
        } catch (Exception e) {
            throw new SysException(e, "读取配置文件失败:{}{}", dir, name);
        }
        return prop;
    }

    /** null或空白为0 */
    public static int intValue(String value) {
        // Anything but a blank string or a whole number throws NumberFormatException.
        return StringUtils.isBlank(value) ? 0 : Integer.parseInt(value.trim());
    }

    /** null为false */
    public static boolean booleanValue(String value) {
        // Only "true", in any case, gives true; every other string gives false.
        return value != null && Boolean.parseBoolean(value.trim());
    }

    /**
     * 节点id，如 world0_1_2
     */
    public static String makeNodeId(String prefix, int platformId, int serverId) {
        return prefix + "_" + platformId + "_" + serverId;
    }

    /**
     * 固定的整数散列(murmur3的fmix32)
     */
    public static int hash(int h) {
        // Gives the same result in every JVM run, unlike identity hash codes. The result can be
        // negative, and 0 maps to 0.
        h ^= h >>> 16;
        h *= 0x85ebca6b;
        h ^= h >>> 13;
        h *= 0xc2b2ae35;
        h ^= h >>> 16;
        return h;
    }

    public static List<Object> ofList(Object... values) {
        // Copies into an ArrayList, so unlike Arrays.asList the result can grow.
        return new ArrayList<>(Arrays.asList(values));
    }

    /** 配置值按逗号拆分，空白为空数组 */
    private static String[] split(String value) {
        // Spaces around commas are dropped and trailing empty items vanish: " 1 , 3000 ," gives
        // ["1", "3000"], while "1,,2" keeps an empty middle item.
        return StringUtils.isBlank(value) ? new String[0] : value.trim().split("\\s*,\\s*");
    }

    public static int[] parseIntArray(String value) {
        // An empty middle item or a non-number throws NumberFormatException.
        return Arrays.stream(split(value)).mapToInt(Integer::parseInt).toArray();
    }

    public static long[] parseLongArray(String value) {
        return Arrays.stream(split(value)).mapToLong(Long::parseLong).toArray();
    }

    public static float[] parseFloatArray(String value) {
        // Filled in a loop because streams have no float variant.
        String[] items = split(value);
        float[] result = new float[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = Float.parseFloat(items[i]);
        }
        return result;
    }

    public static double[] parseDoubleArray(String value) {
        return Arrays.stream(split(value)).mapToDouble(Double::parseDouble).toArray();
    }

    public static String[] parseStringArray(String value) {
        return split(value);
    }

    public static boolean[] parseBoolArray(String value) {
        String[] items = split(value);
        boolean[] result = new boolean[items.length];
        for (int i = 0; i < items.length; i++) {
            // Any item that is not "true", in some case, becomes false instead of failing.
            result[i] = Boolean.parseBoolean(items[i]);
        }
        return result;
    }

    /**
     * 用classpath下templateDir中的模板生成targetDir/targetFile(UTF-8)
     */
    public static void freeMarker(String templateDir, String templateName, Object rootMap, String targetDir,
            String targetFile) throws Exception {
        Configuration cfg = new Configuration(Configuration.VERSION_2_3_31);
        // Template names resolve through Utils' class loader, with templateDir as the base path.
        cfg.setClassForTemplateLoading(Utils.class, templateDir);
        cfg.setDefaultEncoding("UTF-8");
        // 数字不带千分位，id 1000输出为1000
        cfg.setNumberFormat("computer");
        Template template = cfg.getTemplate(templateName);
        File dir = new File(targetDir);
        // Creates missing folders; an existing target file is overwritten.
        dir.mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, targetFile)), StandardCharsets.UTF_8)) {
            template.process(rootMap, out);
        }
    }

    /** HumanLogin -> HUMAN_LOGIN */
    public static String toConstName(String name) {
        // An underscore goes only between a lowercase letter or digit and a capital, so Item2Bag
        // gives ITEM2_BAG but HTTPServer gives HTTPSERVER.
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase();
    }

    /** HUMAN_LOGIN -> HumanLogin */
    public static String toClassName(String name) {
        StringBuilder sb = new StringBuilder();
        for (String part : name.toLowerCase().split("_")) {
            // Each part is lowercased first, so "HTTPSERVER" gives Httpserver, and the two methods
            // do not always round-trip.
            sb.append(StringUtils.capitalize(part));
        }
        return sb.toString();
    }

    /** 文件改写后变化的key(修改时间和长度) */
    public static String getFileModifyKey(File file) {
        // A missing file gives 0_0, since lastModified and length both return 0 for it.
        return file.lastModified() + "_" + file.length();
    }
}
