/*
 * Reads the cross-server settings from the distribution file at class load, using the base
 * directory from JowConfig. These are a flag, the cross server and platform ids, and its ip, port
 * and address. getCrossNodeId joins the fixed "world0" node name with the cross platform and
 * server ids rather than the local game ones.
 */
package org.landario.core.config;

import java.util.Properties;

import org.landario.core.support.Utils;

/**
 * 跨服节点配置
 */
public class CrossConfig {

  /** 配置文件名称 */
  private static final String CONFIG_NAME = "jowDistr.properties";

  /** 跨服节点 */
  public static final String NODE_CROSS = "world0";

  /** 是否是跨服 */
  public static final boolean CROSS_IS;
  /** 跨服的服务器id */
  public static final int CROSS_SERVER_ID;
  /** 跨服的平台id */
  public static final int CROSS_PLATFORM_ID;
  /** 主跨服的ip */
  public static final String CROSS_IP;
  /** 主跨服的端口 */
  public static final int CROSS_PORT;

  /** 跨服节点地址 */
  public static final String NODE_CROSS_ADDR;

  static {
    Properties prop = Utils.readProperties(JowConfig.CONFIG_PATH, CONFIG_NAME);
    CROSS_IS = Utils.booleanValue(prop.getProperty("cross.is"));
    CROSS_SERVER_ID = Utils.intValue(prop.getProperty("cross.server.id"));
    CROSS_PLATFORM_ID = Utils.intValue(prop.getProperty("cross.platform.id"));
    // The ip and address strings are stored as read, so a missing key leaves them null.
    CROSS_IP = prop.getProperty("cross.ip");
    CROSS_PORT = Utils.intValue(prop.getProperty("cross.port"));
    NODE_CROSS_ADDR = prop.getProperty("cross.addr");
  }

  /**
   * 获取跨服的节点id
   * 
   * @return
   */
  public static String getCrossNodeId() {
    // The platform id goes before the server id, the same order the other id builders pass to
    // makeNodeId.
    return Utils.makeNodeId(NODE_CROSS, CROSS_PLATFORM_ID, CROSS_SERVER_ID);
  }
}
