/*
 * Holds the database node settings read from the distribution file at class load, together with
 * fixed port and service names. getDBNodeId builds the database node id from the local platform
 * and server ids. linePortId spreads work across the configured number of connection ports by
 * hashing a table name with a row id.
 */
package org.landario.core.config;

import java.util.Properties;

import org.landario.core.support.Utils;

/**
 * 数据库节点配置
 */
public class DBConfig {

  /** 配置文件名称 */
  private static final String CONFIG_NAME = "jowDistr.properties";

  /** 数据库节点是否在世界节点启动(=true表示数据库节点没有独立进程也没有独立端口) */
  public static final boolean NODE_STARTUP_DB_IN_WORLD;
  /** 数据库节点前缀 */
  public static String NODE_DB = "db";
  /** 数据库节点地址 */
  public static final String NODE_DB_ADDR;

  /** 数据库分区端口前缀 */
  public static final String PORT_DB_PART_PREFIX = "dbPart";
  /** 启动的数据库分区端口数量 */
  public static final int PORT_STARTUP_NUM_DB_PART;

  /** 数据库连接端口前缀 */
  public static final String PORT_DB_LINE_PREFIX = "dbLine";
  /** 启动的数据库连接端口数量 */
  public static final int PORT_STARTUP_NUM_DB_LINE;

  /** id申请服的端口 */
  public static final String PORT_ID_ALLOT = "idAllot";
  /** id申请服 */
  public static final String SERV_ID_ALLOT = "idAllot";

  /** 统计服 */
  public static final String SERV_STATISTICS = "statistics";

  static {
    Properties prop = Utils.readProperties(JowConfig.CONFIG_PATH, CONFIG_NAME);
    NODE_STARTUP_DB_IN_WORLD = Utils.booleanValue(prop.getProperty("node.startup.db.in.world"));
    // Stored as the raw string, so it is null when node.addr.db is absent.
    NODE_DB_ADDR = prop.getProperty("node.addr.db");
    PORT_STARTUP_NUM_DB_PART = Utils.intValue(prop.getProperty("port.startup.num.dbPart"));
    PORT_STARTUP_NUM_DB_LINE = Utils.intValue(prop.getProperty("port.startup.num.dbLine"));
  }

  /**
   * 获取数据库节点id
   * 
   * @return
   */
  public static String getDBNodeId() {
    return Utils.makeNodeId(NODE_DB, JowConfig.GAME_PLATFORM_ID, JowConfig.GAME_SERVER_ID);
  }

  /**
   * 获取数据库连接的端口id
   * 
   * @param tableName
   * @param id
   * @return
   */
  public static String linePortId(String tableName, long id) {
    // Negative ids count as 0, so every negative id for one table lands on the same port. The long
    // sum is cast to int before hashing, which drops its high bits.
    long hash = tableName.hashCode() + Math.max(id, 0L);
    hash = Utils.hash((int) hash);
    // This keeps the remainder non-negative, so the suffix stays in 0 to count minus one. For
    // example, a hash of -7 with 4 line ports becomes 7, giving "dbLine3".
    if (hash < 0L) {
      hash = Math.abs(hash);
    }
    // The line port count must be positive, because a count of 0 makes the long remainder throw
    // ArithmeticException.
    return PORT_DB_LINE_PREFIX + hash % PORT_STARTUP_NUM_DB_LINE;
  }
}
