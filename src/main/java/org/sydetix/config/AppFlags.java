/*
 * Exposes a single static boolean flag, false by default, through a read-only getter.
 */
package org.sydetix.config;

public class AppFlags {

    private static boolean enabled;

    public static boolean getEnabled() {
        return enabled;
    }
}
