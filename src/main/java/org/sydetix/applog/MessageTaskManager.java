/*
 * Owns two single-thread executors: a receive queue that runs the message fetch tasks one at a
 * time, and a process queue for follow-up work such as error callbacks. The three fetch runnables
 * are created once and reused for every submission, so any state they hold, such as the fetch
 * task's queue of pending offsets, carries across calls. Callers reach the instance through
 * getInstance and schedule work with fetchNewMessages, notifyNewMessage, submitOffsetTask or
 * submitDialogMessages. A failed submit rebuilds the executor it used.
 */
package org.sydetix.applog;

import android.util.Log;

import androidx.annotation.Nullable;

import com.google.protobuf.Message;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import app.net.endpoint.Response;

import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.log.LogCache;
import org.sydetix.foundation.net.socket.dispatcher.ArgsRunnableWrapper;
import org.sydetix.foundation.net.socket.dispatcher.SafetyRunnable;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGRpcStructure;

public class MessageTaskManager {
    private ExecutorService receiveExecutor;
    private ExecutorService processExecutor;

    private GetGroupShareMsgRunnable dispatchTask;
    private NewMsgFetchTask newMsgTask;
    private GroupSharingCheckTask groupCheckTask;

    /**
     * Only read in the code shown here: the fetch task drops a request when the saved offset is
     * below this value.
     */
    private volatile long latestOffset;

    private MessageTaskManager() {
        initReceiveExecutor();
        initProcessExecutor();
    }

    private static final AtomicReference<MessageTaskManager> INSTANCE = new AtomicReference<>();

    /**
     * Under the class lock, the loop returns an existing instance or publishes a new one with
     * compareAndSet. The constructor has already started both executors by then.
     */
    public static MessageTaskManager getInstance() {
        synchronized (MessageTaskManager.class) {
            while (true) {
                MessageTaskManager instance = INSTANCE.get();
                if (instance != null) {
                    return instance;
                }
                instance = new MessageTaskManager();
                if (INSTANCE.compareAndSet(null, instance)) {
                    return instance;
                }
            }
        }
    }

    private void initProcessExecutor() {
        processExecutor = Executors.newSingleThreadExecutor(DensityUtil.newThreadFactory("ProcessMsgTask", false));
    }

    /**
     * Replaces only the executor. Task objects are kept if they already exist, so a rebuild after
     * a failure does not lose their state.
     */
    private void initReceiveExecutor() {
        receiveExecutor = Executors.newSingleThreadExecutor(DensityUtil.newThreadFactory("ReceiveMsgTask", false));
        if (newMsgTask == null) {
            newMsgTask = new NewMsgFetchTask();
        }
        if (dispatchTask == null) {
            dispatchTask = new GetGroupShareMsgRunnable();
        }
        if (groupCheckTask == null) {
            groupCheckTask = new GroupSharingCheckTask();
        }
    }

    /**
     * Tasks are wrapped by SafetyRunnable. If submit throws, for example after the executor has
     * been shut down, a fresh executor is built and the task is submitted once more. A second
     * failure is not caught here and reaches the caller.
     */
    private void submitReceive(Runnable runnable) {
        try {
            receiveExecutor.submit(SafetyRunnable.wrapper(runnable));
        } catch (Exception error) {
            initReceiveExecutor();
            receiveExecutor.submit(SafetyRunnable.wrapper(runnable));
            String log = LogUtils.error(" getNewMsgException" + error.getMessage() + Log.getStackTraceString(error));
            LogCache.getInstance().logWithTag("getNewMsgException", log);
        }
    }

    // 消息生产者
    public void fetchNewMessages() {
        submitReceive(groupCheckTask);
    }

    /**
     * Each call queues whatever ArgsRunnableWrapper.wrapper returns for the shared group-share
     * runnable together with these arguments.
     */
    void submitOffsetTask(long offset, long seqNo, String mode) {
        submitReceive(ArgsRunnableWrapper.wrapper(dispatchTask, offset, seqNo, mode));
    }

    void submitDialogMessages(long userId, List<SGRpcStructure.DialogMessage> messageList, String source) {
        if (dispatchTask == null) {
            dispatchTask = new GetGroupShareMsgRunnable();
        }
        submitReceive(ArgsRunnableWrapper.wrapper(dispatchTask, userId, messageList, source));
    }

    // 新消息提示用此
    public void notifyNewMessage(@Nullable SGPrivateChatRpc.NewMessageNotificationResp resp) {
        if (newMsgTask == null) {
            newMsgTask = new NewMsgFetchTask();
        }
        // A null resp leaves the recorded latest seqno unchanged; the fetch task uses that form to
        // queue continuation and retry fetches.
        newMsgTask.setLatestSeqno(resp);
        submitReceive(newMsgTask);
    }

    // 消息执行线程
    public void submitProcess(final Runnable runnable) {
        // Runs on the process thread. If execute throws, the executor is rebuilt and the error is
        // logged, so later calls get a working queue.
        try {
            processExecutor.execute(SafetyRunnable.wrapper(runnable));
        } catch (Exception error) {
            initProcessExecutor();
            String log = LogUtils.error(" processTaskException" + error.getMessage() + Log.getStackTraceString(error));
            LogCache.getInstance().logWithTag("processTaskException", log);
        }
    }

    public void submitReceiveTask(Runnable runnable) {
        try {
            receiveExecutor.execute(runnable);
        } catch (Exception error) {
            initReceiveExecutor();
            String log = LogUtils.error(" getNewMsgException" + error.getMessage() + Log.getStackTraceString(error));
            LogCache.getInstance().logWithTag("getNewMsgException", log);
        }
    }

    public long getLatestOffset() {
        return latestOffset;
    }

    /**
     * Reports a failure to the callback on the process thread, as a Response carrying the error
     * code, a null body and the error message.
     */
    public void callbackOnProcess(NetCallback<Message> callback, ErrorCode errorCode) {
        getInstance().submitProcess(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.error("processMsgCallback: " + errorCode.getErrorCode() + " " + errorCode.getErrorMessage());
                    Response netResponse = new Response(errorCode.getErrorCode(), null);
                    netResponse.errorMsg = errorCode.getErrorMessage();
                    callback.callback(netResponse);
                } catch (Exception ignored){

                }
            }
        });
    }
}
