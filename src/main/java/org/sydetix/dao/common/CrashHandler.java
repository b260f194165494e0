/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash it turns the
 * context, thread and exception into JSON and writes that at once to the type 0 log through
 * CrashLogManager. It then sets a "hadCrash" flag and kills the process. init also starts the
 * upload of any type 0 log left by an earlier crash.
 */
package org.sydetix.dao.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import com.alibaba.fastjson.JSON;

import org.sydetix.dao.common.bean.CrashLogBean;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Context context;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public static void saveBoolean(Context ctx, String property, boolean value) {
        try {
            SharedPreferences sp = ctx.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            // commit writes synchronously, so the flag is on disk before killProcess ends the
            // process.
            sp.edit().putBoolean(property, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(this);
        CrashLogManager.getInstance().checkPendingLogs(0);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String logJson = JSON.toJSONString(new CrashLogBean(context, thread, ex));
        CrashLogManager.getInstance().saveLog(0, logJson);
        saveBoolean(context, "hadCrash", true);
        Process.killProcess(Process.myPid());
    }

}
