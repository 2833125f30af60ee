/*
 * Loads the boot settings from jowConfig.properties, which is found through the thread's context
 * class loader. The directory holding that file becomes CONFIG_PATH, which the other config
 * classes use to find their own file. RES_PATH points two levels above the classpath root, into a
 * data folder. The static block reads the client connection timing, database access, game
 * identity, statistics and debug flags, converting second values to milliseconds where the fields
 * need them. DB_CACHED_SYNC_SEC and DEBUG_IS_OPENGM are not final, so code elsewhere can change
 * them after load.
 */
package org.landario.core.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;
import org.landario.core.support.Sys;
import org.landario.core.support.Utils;

/**
 * boot的配置
 */
public class JowConfig {

  /** cfg所在的目录 */
  public static String CONFIG_PATH = FilenameUtils.getFullPath(Thread.currentThread()
      .getContextClassLoader().getResource("jowConfig.properties").getPath());

  /** 资源所在的目录 */
  public static String RES_PATH = JowConfig.class.getResource("/").getPath() + "../../data/";

  /** 配置文件名称 */
  private static final String CONFIG_NAME = "jowConfig.properties";

  /** 客户端连接的端口 */
  public static final int CONN_PORT;
  /** 客户端socket连接是否加密 */
  public static final boolean CONN_ENCRYPT;
  /** 客户端socket重连的时间(单位:毫秒) */
  public static final long CONN_RECONNECT_TIME;
  /** 客户端心跳包超时时间(单位:毫秒) */
  public static final long CONN_PING_TIMEOUT;
  /** 客户端操作超时时间(单位:毫秒) */
  public static final long CONN_HUMAN_TIMEOUT;

  /** 数据库schema */
  public static final String DB_SCHEMA;
  /** 数据库地址 */
  public static final String DB_URL;
  /** 数据库用户 */
  public static final String DB_USER;
  /** 数据库密码 */
  public static final String DB_PWD;
  /** 内存缓存的数据同步到数据库的间隔(单位:秒) */
  public static int DB_CACHED_SYNC_SEC;

  /** 游戏平台的id */
  public static final int GAME_PLATFORM_ID;
  /** 游戏平台的名称 */
  public static final String GAME_PLATFORM_NAME;
  /** 游戏服务器的id */
  public static final int GAME_SERVER_ID;
  /** 游戏服务器的名称 */
  public static final String GAME_SERVER_NAME;
  /** 国际化key */
  public static final String GAME_I18N_KEY;
  /** 是否重新加载配置文件表 */
  public static final boolean GAME_RELOAD_CONF_DATA;

  /** 是否开启统计功能 */
  public static final boolean STATISTICS_ENABLE;
  /** 统计榜单长度 */
  public static final int STATISTICS_TOP_NUM;
  /** 统计结果时间 */
  public static final int STATISTICS_RESULT_TIME;

  /** 附加的通信延迟 */
  public static final int DEBUG_PLUSLAG;
  /** 是否开启GM */
  public static boolean DEBUG_IS_OPENGM;
  /** 是否开启打印栈帧 */
  public static final boolean DEBUG_IS_OPENCALLINFO;
  /** 是否打印包头 */
  public static final boolean DEBUG_IS_PRINTMODE;
  /** 是否打印数据包 */
  public static final boolean DEBUG_IS_DATADEBUG;
  /** 区最大承载人数 */
  public static final List<ChannelMax> DEBUG_SERVER_MAX;
  /** 是否开启ip白名单 */
  public static final boolean DEBUG_IS_IPWHITELIST;
  /** 是否开启账号白名单 */
  public static final boolean DEBUG_IS_ACCOUNTWHITELIST;
  /** 是否需要token */
  public static final boolean DEBUG_IS_NEED_TOKEN;
  /** 激活码是否开启 */
  public static final boolean ACTIVEKEY_ENABLE;
  /** 客户端版本号 */
  public static final String CLIENT_VERSION;

  static {
    // 读取配置文件
    Properties prop = Utils.readProperties(CONFIG_PATH, CONFIG_NAME);
    CONN_PORT = Utils.intValue(prop.getProperty("conn.port"));
    CONN_ENCRYPT = Utils.booleanValue(prop.getProperty("conn.encrypt"));
    // The value in seconds is multiplied by 1000L, so the product is computed as a long, and 30
    // becomes 30000 milliseconds. The two timeouts below are converted the same way.
    CONN_RECONNECT_TIME = Utils.intValue(prop.getProperty("conn.reconnect.time")) * 1000L;
    CONN_PING_TIMEOUT = Utils.intValue(prop.getProperty("conn.ping.timeout")) * 1000L;
    CONN_HUMAN_TIMEOUT = Utils.intValue(prop.getProperty("conn.human.timeout")) * 1000L;
    DB_SCHEMA = prop.getProperty("db.schema");
    DB_URL = prop.getProperty("db.url");
    DB_USER = prop.getProperty("db.user");
    DB_PWD = prop.getProperty("db.pwd");
    // On Windows the file value is ignored and syncing runs every second.
    if (Sys.isWin()) { // windows下忽略配置
      DB_CACHED_SYNC_SEC = 1; // 1秒做一次同步
    } else {
      DB_CACHED_SYNC_SEC = Utils.intValue(prop.getProperty("db.cached.sync.sec"));
    }
    // Unlike the fields parsed through Utils, Integer.valueOf throws NumberFormatException on a
    // missing or non-numeric value. That aborts class initialisation, and every class that reads
    // these ids then fails to load as well.
    GAME_PLATFORM_ID = Integer.valueOf(prop.getProperty("game.platform.id"));
    GAME_PLATFORM_NAME = prop.getProperty("game.platform.name");
    GAME_SERVER_ID = Integer.valueOf(prop.getProperty("game.server.id"));
    // Only the server name has a default, an empty string, when the key is missing.
    GAME_SERVER_NAME = prop.getProperty("game.server.name", "");
    GAME_I18N_KEY = prop.getProperty("game.i18n.key");
    GAME_RELOAD_CONF_DATA = Utils.booleanValue(prop.getProperty("game.reload_confdata"));
    STATISTICS_ENABLE = Utils.booleanValue(prop.getProperty("statistics.enable"));
    STATISTICS_TOP_NUM = Utils.intValue(prop.getProperty("statistics.top.num"));
    STATISTICS_RESULT_TIME = Utils.intValue(prop.getProperty("statistics.result.time"));

    DEBUG_PLUSLAG = Utils.intValue(prop.getProperty("debug.plusLag"));
    // This flag is the only debug field left non-final, so it can be switched at runtime.
    DEBUG_IS_OPENGM = Utils.booleanValue(prop.getProperty("debug.is_opengm"));
    DEBUG_IS_OPENCALLINFO = Utils.booleanValue(prop.getProperty("debug.is_opencallinfo"));
    DEBUG_IS_IPWHITELIST = Utils.booleanValue(prop.getProperty("debug.is_ipwhitelist"));
    DEBUG_IS_ACCOUNTWHITELIST = Utils.booleanValue(prop.getProperty("debug.is_accountwhitelist"));
    DEBUG_IS_NEED_TOKEN = Utils.booleanValue(prop.getProperty("debug.is_needtoken"));
    DEBUG_IS_PRINTMODE = Utils.booleanValue(prop.getProperty("debug.is_printmode"));
    DEBUG_IS_DATADEBUG = Utils.booleanValue(prop.getProperty("debug.is_datadebug"));
    DEBUG_SERVER_MAX = new ArrayList<>();
    // 读取各区的最大承载人数配置
    for (int i = 1; i < 100; i++) {
      String config = prop.getProperty("debug.server_max" + i);
      if (config != null) {
        DEBUG_SERVER_MAX.add(new ChannelMax(config));
      }
    }
    ACTIVEKEY_ENABLE = Utils.booleanValue(prop.getProperty("activekey.enable"));
    // Because a String argument goes to String.valueOf(Object), a missing key yields the
    // four-letter text "null" rather than a null reference.
    CLIENT_VERSION = String.valueOf(prop.getProperty("client.version"));
  }
}
