/*
 * Detects main-thread messages that run longer than five seconds and logs the main thread's stack.
 * A Printer on the main Looper sees the dispatch and finish lines printed around each message.
 * Dispatch posts a delayed dump on a background thread and finish cancels it, so the dump only
 * runs for a slow message.
 */
package org.sydetix.foundation.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Printer;

import org.sydetix.foundation.event.LogUtils;

/**
 * 监控主消息循环的执行状态
 */
public class LooperMonitor {

    public static void install() {
        Looper mainLooper = Looper.getMainLooper();
        mainLooper.setMessageLogging(new Printer() {
            @Override
            public void println(String x) {
                //开始处理消息
                if (x.startsWith(">>>>> Dispatching")) {
                    Watchdog.getInstance().schedule();
                }
                //结束处理消息
                if (x.startsWith("<<<<< Finished")) {
                    Watchdog.getInstance().stop();
                }
            }
        });
    }

    private static class Watchdog {
        private static final String tag = "b$b";
        private static int count = 0;
        private static Watchdog instance = new Watchdog();
        private HandlerThread thread;
        private Handler handler;

        public static Watchdog getInstance() {
            return instance;
        }

        //提交堆栈获取任务
        private static Runnable stackDumper = () -> {
            StringBuilder sb = new StringBuilder();
            StackTraceElement[] stackTrace = Looper.getMainLooper().getThread().getStackTrace();
            for (StackTraceElement s : stackTrace) {
                sb.append(s.toString() + "\n");
            }
            String col = LogUtils.errorToLogger(tag, sb.toString());
            LogCache.getInstance().logWithTag("kaka", col);
            count++;
        };

        private Watchdog() {
            // Handler work runs on a dedicated thread named "log", started when the single
            // instance is created.
            thread = new HandlerThread("log");
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        public void stop() {
            handler.removeCallbacks(stackDumper);
        }

        public void schedule() {
            // After ten dumps no more are scheduled; each dump waits 5000 ms after dispatch.
            if (count < 10) {
                handler.postDelayed(stackDumper, 5000);
            }
        }
    }
}
