/*
 * Stores and uploads app logs of two types. Type 0 holds crash reports, written straight to one
 * file. Type 1 holds debug or error records, kept in a shared in-memory buffer and flushed to a
 * second file. Each record starts with a separator of hash marks, so a stored file can be split
 * back into records. checkPendingLogs starts an upload: while the network endpoint is disconnected
 * it retries every two minutes. Otherwise it reads the file and buffer on an IO thread, sends each
 * record as a request and deletes the file. The buffer's lock guards every read, write and clear
 * of the buffer and of both files.
 */
package org.sydetix.dao.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.protobuf.GeneratedMessageV3;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.chat.display.MediaFileManager;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.bean.BaseCrashBean;
import org.sydetix.dao.common.bean.CrashInfoBean;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.foundation.event.LogUtils;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGLoginRpc;
import org.telegram.sgnet.SGMonitorRpc;

/**
 * Crash信息管理类
 */
public class CrashLogManager {

    /**
     * Holds the single manager; it is created on the first getInstance call and stored only
     * through compareAndSet from null.
     */
    private final static AtomicReference<CrashLogManager> instance = new AtomicReference();
    /**
     * Holds type 1 records not yet on disk. It is also the lock object for all buffer and file
     * access, so the reference is never replaced after construction.
     */
    private StringBuffer logBuffer = null;

    private CrashLogManager() {
        logBuffer = new StringBuffer();
    }

    public static CrashLogManager getInstance() {
        synchronized (CrashLogManager.class) {
            while (true) {
                CrashLogManager current = instance.get();
                if (current != null) {
                    return current;
                }
                current = new CrashLogManager();
                if (instance.compareAndSet(null, current)) {
                    return current;
                }
            }
        }
    }

    /**
     * Decides whether anything is worth uploading. Type 0 needs its file to exist, while type 1
     * also goes on when only the buffer holds records. For example, type 1 with no file but 300
     * buffered characters reaches the connection check.
     */
    private void uploadPendingLog(int type) {
        File logFile = getLogFile(getLogFileName(type));
        if (!logFile.exists()) {
            LogUtils.debug("==== Crash ====", "日志文件不存在");
            if (type == 0 || logBuffer.length() == 0) {
                return;
            } else {
                LogUtils.debug("==== Crash ====", "mLogBuffer有缓存日志");
            }
        } else {
            LogUtils.debug("==== Crash ====", "日志文件存在");
        }

        // 网络尚未连接
        if (!NettyEndpoint.getInstance().isConnected()) {
            // Waits 120000 ms (two minutes) and then calls this method again. That call re-checks
            // the file and the connection and may schedule another wait, repeating until the
            // endpoint is connected or nothing is left.
            Observable.just("").delay(2 * 60 * 1000, TimeUnit.MILLISECONDS)
                    .subscribe(new LambdaObserver(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            uploadPendingLog(type);
                        }
                    }));
            return;
        }
        processLogFile(type);

    }

    private static File getLogFile(String fileName) {
        return new File(FileUtils.getLogDir(SGApplication.appContext), fileName);
    }

    private void processLogFile(int type) {

        // Runs on the IO scheduler, so file reading and sending stay off the caller's thread.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                File logFile = getLogFileFor(type);
                String data = "";
                synchronized (logBuffer) {
                    if (logFile.exists()) {
                        data = FileUtils.readFile(logFile.getAbsolutePath());
                    }
                    // Only type 1 merges buffered records, which go after the file content so both
                    // are sent in one pass. Clearing the buffer keeps those records from being
                    // sent twice.
                    if (type == 1 && logBuffer.length() > 0) {
                        data += logBuffer.toString();
                        logBuffer.setLength(0);
                    }
                    // Every record begins with the separator, so the first piece is empty and
                    // sendLog skips it after trimming. For example, "#…#A#…#B" splits into "", "A"
                    // and "B".
                    String logArray[] = data.split("#################################");
                    for (String log : logArray) {
                        sendLog(type, log);
                    }
                    LogUtils.error("==== Crash ====", "删除日志文件");
                    // Deletes the file once every piece has been handed to sendLog, without
                    // waiting for replies from the endpoint.
                    MediaFileManager.getInstance().delete(logFile);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new LambdaObserver());
    }

    /**
     * If parsing fails or yields null, the keyword stays empty and the record is still sent. Blank
     * pieces are dropped before any request is built.
     */
    private void sendLog(int type, String log) {

        LogUtils.debug("==== Crash ====", "日志:" + log);
        log = log.trim();
        if (!TextUtils.isEmpty(log)) {
            GeneratedMessageV3 request = null;
            String exceptionKeyword = "";
            try {
                BaseCrashBean crashBean = JSON.parseObject(log, BaseCrashBean.class);
                if (crashBean != null) {
                    exceptionKeyword = crashBean.getKeyword();
                }
            } catch (Exception e) {
                LogUtils.error("==== Crash ====", e.getMessage());
            }

            // The login state chooses which of two request types carries the record. Both carry
            // the same code tag, message, version name, log type and keyword.
            if (CurrentUserManager.isLoggedIn()) {
                SGMonitorRpc.SendAppLogWithSignInStatusReq.Builder builder = SGMonitorRpc.SendAppLogWithSignInStatusReq.newBuilder()
                        .setCode("[Android]")
                        .setMessage(log)
                        .setBuildVersion(DensityUtil.getVersionName(SGApplication.appContext))
                        .setLogType(type)
                        .setExceptionInfo(exceptionKeyword);

                request = builder.build();
            } else {
                SGLoginRpc.SendAppLogWithSignOutStatusReq.Builder builder = SGLoginRpc.SendAppLogWithSignOutStatusReq.newBuilder()
                        .setCode("[Android]")
                        .setMessage(log)
                        .setBuildVersion(DensityUtil.getVersionName(SGApplication.appContext))
                        .setLogType(type)
                        .setExceptionInfo(exceptionKeyword);
                request = builder.build();
            }

            NettyEndpoint.getInstance().sendMessage(request, new NetCallback() {
                @Override
                public void callback(Response response) {
                    // Only success is logged; a non-zero error code is not acted on here.
                    if (response.errorCode == 0) {
                        // 发送异常日志成功
                        LogUtils.debug("==== Crash ====", "发送日志成功!");
                    }
                }
            });
        }
    }

    /**
     * Only buffers the record; it reaches disk when the buffer passes its size limit or an upload
     * merges it.
     */
    public void recordError(String keyword, String log) {
        appendError(keyword, log, false);
    }

    /**
     * Builds a type 1 record from a keyword and text. With saveNow it appends the record straight
     * to the type 1 file. Otherwise it buffers the record, and once the buffer passes 10000
     * characters it appends the whole buffer to the file and clears it.
     */
    public void appendError(String keyword, String log, boolean saveNow) {
        String export = "#################################";
        String errorLog = export + JSON.toJSONString(new BaseCrashBean(SGApplication.appContext, keyword, log));

        synchronized (logBuffer) {
            if (saveNow) {
                FileUtils.writeFile(getLogFileFor(1).getAbsolutePath(), errorLog, true, 1048576L);
            } else {
                logBuffer.append(errorLog);
                if (logBuffer.length() > 10000) { //  需要存储
                    FileUtils.writeFile(getLogFileFor(1).getAbsolutePath(), logBuffer.toString(), true, 1048576L);
                    logBuffer.setLength(0);
                }
            }
        }
    }

    /**
     * Always writes straight to disk, which the crash handler relies on before it kills the
     * process.
     */
    public void saveLog(int type, String log) {
        appendLog(type, log, true);
    }


    /**
     * The record is a CrashInfoBean JSON header, a newline and then the caller's text. Only type 1
     * can be buffered; any other type, type 0 included, is appended straight to its file whatever
     * saveNow says.
     */
    public void appendLog(int type, String log, boolean saveNow) {
        String export = "#################################";
        String errorLog = export + JSON.toJSONString(new CrashInfoBean(SGApplication.appContext)) + "\n" + log;

        synchronized (logBuffer) {
            if (type == 1) {
                if (saveNow) {
                    FileUtils.writeFile(getLogFileFor(type).getAbsolutePath(), errorLog, true, 1048576L);
                } else {
                    logBuffer.append(errorLog);
                    if (logBuffer.length() > 10000) { //  需要存储
                        FileUtils.writeFile(getLogFileFor(type).getAbsolutePath(), logBuffer.toString(), true, 1048576L);
                        logBuffer.setLength(0);
                    }
                }
            } else {
                FileUtils.writeFile(getLogFileFor(type).getAbsolutePath(), errorLog, true, 1048576L);
            }
        }
    }

    public final File getLogFileFor(int type) {
        return getLogFile(getLogFileName(type));
    }

    /**
     * Public entry for an upload; CrashHandler.init calls it with type 0.
     */
    public void checkPendingLogs(int type) {
        uploadPendingLog(type);
    }

    /**
     * 获取Crash信息的存储文件名
     */
    public final String getLogFileName(int crashType) {
        switch (crashType) {
            case 0:
                return "ErrorLogV2.txt";
            case 1:
                return "DebugLogV1.txt";
            default:
                return "";
        }
    }

}
