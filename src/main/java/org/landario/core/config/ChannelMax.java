/*
 * Parses a comma-separated zone,max pair; fewer than two numbers throws, and any extra numbers are
 * ignored.
 */
package org.landario.core.config;

import org.landario.core.support.Utils;

/**
 * 一个区的最大承载人数，配置如 1,3000
 */
public class ChannelMax {
  /** 区 */
  public final int zone;
  /** 最大承载人数 */
  public final int max;

  public ChannelMax(String value) {
    int[] values = Utils.parseIntArray(value);
    zone = values[0];
    max = values[1];
  }
}
