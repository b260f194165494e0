/*
 * Stand-in for Tencent mars-xlog's Xlog appender (native-only, not served): appends plain log lines
 * to <logDir>/<prefix>.log, and to the console while that is open.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Xlog implements Log.LogImp {

    public static final int LEVEL_INFO = Log.LEVEL_INFO;
    public static final int AppednerModeAsync = 0;

    private static int level = LEVEL_INFO;
    private static File file;
    private static boolean console = true;

    public static void appenderOpen(int logLevel, int mode, String cacheDir, String logDir, String prefix, String pubKey) {
        level = logLevel;
        new File(logDir).mkdirs();
        file = new File(logDir, prefix + ".log");
    }

    public static void setConsoleLogOpen(boolean open) {
        console = open;
    }

    @Override
    public synchronized void log(int logLevel, String tag, String msg) {
        if (logLevel < level) {
            return;
        }
        if (console) {
            android.util.Log.println(logLevel + 2, tag, String.valueOf(msg));
        }
        if (file != null) {
            try (FileWriter out = new FileWriter(file, true)) {
                out.write(System.currentTimeMillis() + " " + logLevel + " " + tag + ": " + msg + "\n");
            } catch (IOException ignored) {
            }
        }
    }
}
