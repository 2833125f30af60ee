/*
 * Loads a set of table names from TableWhiteList.txt in the config directory when the class is
 * first used, and answers membership queries against that set.
 */
package org.landario.core.support;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import org.landario.core.config.JowConfig;
import org.landario.core.support.log.LogCore;

/**
 * 数据库更新白名单
 */
public class TableWhiteList {
    private static final String CONFIG_NAME = "TableWhiteList.txt";
    private static Set<String> tableList = new HashSet<String>();

    static {
        readConfig();
    }

    public static void readConfig() {
        try {
            // A missing file is only logged; the set stays empty and isInList returns false for
            // every table.
            FileInputStream fs = new FileInputStream(new File(JowConfig.CONFIG_PATH, CONFIG_NAME));
            InputStreamReader isr = new InputStreamReader(fs, "utf8");
            BufferedReader br = new BufferedReader(isr);
            try {
                String data = "";
                while ((data = br.readLine()) != null) {
                    // Lines are stored as read, without trimming, and a later readConfig call adds
                    // to the set without clearing it.
                    tableList.add(data);
                }
            } catch (Exception e) {
                LogCore.error.error("", e);
            } finally {
                br.close();
            }
        } catch (Exception e) {
            LogCore.temp.info("未找到文件:{}", CONFIG_NAME);
        }
    }

    public static boolean isInList(String table) {
        if (tableList.contains(table))
            return true;
        return false;
    }
}
