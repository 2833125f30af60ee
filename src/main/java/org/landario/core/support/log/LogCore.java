/*
 * Shared slf4j loggers looked up by the names config, error and temp, so the logging setup can
 * route each one separately.
 */
package org.landario.core.support.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按用途命名的日志
 */
public class LogCore {
    public static final Logger config = LoggerFactory.getLogger("config");
    public static final Logger error = LoggerFactory.getLogger("error");
    public static final Logger temp = LoggerFactory.getLogger("temp");
}
