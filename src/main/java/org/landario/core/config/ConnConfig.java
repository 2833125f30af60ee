/*
 * Loads the gateway node settings once, when the class is first used, from the shared distribution
 * properties file in JowConfig.CONFIG_PATH, so JowConfig's static initializer runs first. The node
 * count read from the file decides how many address entries are kept, keyed by index from zero.
 * getConnNodeId builds an id from the prefix plus index and the local platform and server ids, and
 * getConnNodeAddr looks up the address map filled at load.
 */
package org.landario.core.config;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.landario.core.support.Utils;

/**
 * 网关连接节点配置
 */
public class ConnConfig {

  /** 配置文件名称 */
  private static final String CONFIG_NAME = "jowDistr.properties";

  /** 网关节点是否在世界节点启动(=true表示网关节点没有独立进程也没有独立端口) */
  public static final boolean NODE_STARTUP_CONN_IN_WORLD;
  /** 网关节点前缀 */
  public static String NODE_CONN_PREFIX = "conn";
  /** 启动的网关节点数量 */
  public static int NODE_STARTUP_NUM_CONN;
  /** 网关节点地址列表 */
  private static final Map<Integer, String> NODE_CONN_ADDRS = new HashMap<>();

  /** 网关端口前缀 */
  public static final String PORT_CONN_PREFIX = "conn";
  /** 启动的网关端口数量 */
  public static final int PORT_STARTUP_NUM_CONN;

  /** 网关服务 */
  public static final String SERV_CONN = "conn";

  static {
    Properties prop = Utils.readProperties(JowConfig.CONFIG_PATH, CONFIG_NAME);
    NODE_STARTUP_CONN_IN_WORLD = Utils.booleanValue(prop.getProperty("node.startup.conn.in.world"));
    NODE_STARTUP_NUM_CONN = Utils.intValue(prop.getProperty("node.startup.num.conn"));
    // Adds one entry for each index from 0 to count minus one, so a count of 2 reads
    // node.addr.conn0 and node.addr.conn1. A key absent from the file still gets an entry, holding
    // null.
    for (int i = 0; i < NODE_STARTUP_NUM_CONN; i++) {
      String propKey = "node.addr.conn" + i;
      String propValue = prop.getProperty(propKey);
      NODE_CONN_ADDRS.put(i, propValue);
    }
    PORT_STARTUP_NUM_CONN = Utils.intValue(prop.getProperty("port.startup.num.conn"));
  }

  /**
   * 获取网关节点id
   * 
   * @param index
   * @return
   */
  public static String getConnNodeId(int index) {
    // Index 1 gives "conn1" before it is joined with the local ids. NODE_CONN_PREFIX is not final,
    // so reassigning it changes every id built afterwards.
    return Utils.makeNodeId(NODE_CONN_PREFIX + index, JowConfig.GAME_PLATFORM_ID, JowConfig.GAME_SERVER_ID);
  }

  /**
   * 获取网关服地址
   * 
   * @return
   */
  public static String getConnNodeAddr(int index) {
    // Gives null for an index outside 0 to count minus one, and also for an address key that was
    // missing from the file.
    return NODE_CONN_ADDRS.get(index);
  }
}
