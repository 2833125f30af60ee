/*
 * Holds the fixed default node, service, port and hotfix names, plus the game secret key read from
 * the distribution file at class load. getDefaultNodeId joins the default node name with the local
 * platform and server ids. getRemoteNodeId does the same for ids passed in by the caller.
 */
package org.landario.core.config;

import java.util.Properties;

import org.landario.core.support.Utils;

/**
 * boot的分布相关配置
 */
public class JowDistr {

  /** 配置文件名称 */
  private static final String CONFIG_NAME = "jowDistr.properties";

  /** 游戏服的密钥 */
  public static final String GAME_SECRET_KEY;

  /** 世界默认节点id */
  public static final String NODE_DEFAULT = "world0";
  /** 项目默认服务id */
  public static final String SERV_DEFAULT = "serv0";
  /** 项目默认端口id */
  public static final String PORT_DEFAULT = "port0";

  /** 热更新的端口 */
  public static final String PORT_HOTFIX = "hotfix";

  /** 热更新服 */
  public static final String SERV_HOTFIX = "hotfix";

  static {
    Properties prop = Utils.readProperties(JowConfig.CONFIG_PATH, CONFIG_NAME);

    // Stored as read, so it is null when the key is absent.
    GAME_SECRET_KEY = prop.getProperty("game.secret.key");
  }

  /**
   * 获取游戏的默认节点id
   * 
   * @return
   */
  public static String getDefaultNodeId() {
    return Utils.makeNodeId(NODE_DEFAULT, JowConfig.GAME_PLATFORM_ID, JowConfig.GAME_SERVER_ID);
  }

  /**
   * 获取远程服务器的节点id
   * 
   * @param serverId
   * @param platformId
   * @return
   */
  public static String getRemoteNodeId(int serverId, int platformId) {
    // The parameters arrive as server then platform, but they are passed to makeNodeId in
    // platform-then-server order, matching getDefaultNodeId.
    return Utils.makeNodeId(NODE_DEFAULT, platformId, serverId);
  }
}
