/*
 * Reports whether the JVM's os.name starts with windows, ignoring case.
 */
package org.landario.core.support;

public class Sys {
    public static boolean isWin() {
        return System.getProperty("os.name").toLowerCase().startsWith("windows");
    }
}
