package org.sydetix.dao.common.bean;

import android.content.Context;
import android.util.Log;

/**
 * An uncaught exception as a crash log entry: the thread and exception as keyword, the stack
 * trace as log.
 */
public class CrashLogBean extends BaseCrashBean {

    public CrashLogBean(Context context, Thread thread, Throwable ex) {
        super(context, thread.getName() + ": " + ex, Log.getStackTraceString(ex));
    }
}
