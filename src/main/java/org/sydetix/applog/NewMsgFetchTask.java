/*
 * Pulls new messages from the server in offset-ordered batches, and saves the read offset only
 * after each batch's messages have been handled. run sends one GetNewMessage request at a time;
 * each response becomes a PendingBatch appended to a queue. dispatchMessages splits the messages
 * into work run now through MessageDispatcher and group-share work queued on MessageTaskManager.
 * Batches may finish out of order, but flushCompletedBatches saves offsets only from the head of
 * the queue. After a response or a batch end, onFetchComplete asks for another fetch while the
 * server still reports more.
 */
package org.sydetix.applog;

import android.util.Log;

import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import app.net.endpoint.MsgFactory;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.RequestThrottle;
import app.net.endpoint.Response;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.bean.DialogChangeEvent;
import org.sydetix.applog.executor.AdaptiveConcurrency;
import org.sydetix.applog.executor.BatchListener;
import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.log.LogCache;
import org.sydetix.foundation.log.TimedLogItem;
import org.sydetix.foundation.monitor.MsgMonitor.GetMsgRecord;
import org.sydetix.foundation.monitor.MsgMonitor.GetNewMsgMonitor;
import org.sydetix.foundation.net.socket.address.SocketAddressManager;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGRpcStructure;

public class NewMsgFetchTask implements Runnable {
    /**
     * Send time of the latest request. It sets the in-flight window and is the base for the
     * round-trip samples fed to AdaptiveConcurrency.
     */
    private long sendTime;
    /**
     * Batches in request order; the head is the oldest batch whose offset has not been saved yet.
     */
    private Deque<PendingBatch> pendingQueue = new LinkedBlockingDeque<>();

    private volatile NewMsgFetchTask.FetchState state = NewMsgFetchTask.FetchState.DEFAULT;
    /**
     * Number of failed requests retried so far; reset on every successful response.
     */
    private int retryCount = 0;

    enum FetchState {DEFAULT, RUNNING, FINISH, FAIL}

    // 请求结束: 处理超时时记录当前网关
    private void finishRequest(MsgFactory.MsgHeader header) {
        EventBus.getDefault().post(new DialogChangeEvent(0L, 9));

        // Runs in the finally block of every response callback. If the log item has passed its
        // 8000 ms timeout, the elapsed time and the current gateway are logged before the item is
        // ended; otherwise the item is finished normally.
        TimedLogItem logItem = LogCache.getInstance().getTimedItem(header.logTag);
        if (logItem != null && logItem.isTimedOut()) {
            String log = " GetNewMessage处理回包消息时间过长[" + (System.currentTimeMillis()
                - logItem.getStartTime()) + "ms]，  cur gateway: "
                + SocketAddressManager.getInstance(SGApplication.appContext).getCurrentAddressString();
            LogCache.getInstance().log(header.logTag, log);
            LogCache.getInstance().endItem(header.logTag);
        } else {
            LogCache.getInstance().finishItem(logItem);
        }
    }

    /**
     * 拉取结束: 还有新消息则继续拉取, 否则通知拉取完成
     */
    private void onFetchComplete(MsgFactory.MsgHeader header, SGPrivateChatRpc.GetNewMessageResp resp) {
        // notifyNewMessage(null) keeps the known latest seqno, so the next run resumes from the
        // queue tail or the saved offset. When nothing is left, the request throttle is reset
        // instead.
        if (hasMoreMessages(resp)) { // 还有更多消息
            String log = LogUtils.info(header.logTag, " 还有更多新消息 继续拉取 ------> ");
            LogCache.getInstance().log(header.logTag, log);
            MessageTaskManager.getInstance().notifyNewMessage(null);
        } else {
            RequestThrottle.getInstance().resetLastRequest();
            LogUtils.info(header.logTag, "  新消息已拉取完，没有更多新消息了");
            EventBus.getDefault().post(new DialogChangeEvent(0L, 9));
        }
    }

    /**
     * Pops every finished batch from the head and saves its offset, stopping at the first
     * unfinished one. Example: with a queue of [A finished, B pending, C finished], only A is
     * saved; C waits until B finishes. Returns true if anything was popped.
     */
    private boolean flushCompletedBatches() {
        boolean hasAdvanced = false;
        synchronized (this) {
            while (!pendingQueue.isEmpty() && pendingQueue.getFirst().finished) {
                PendingBatch batch = pendingQueue.pollFirst();
                if (batch != null) {
                    saveOffset(batch.offset);
                }
                hasAdvanced = true;
            }
        }
        return hasAdvanced;
    }

    /**
     * More messages remain while the response offset is behind either the server seqno or the
     * seqno last pushed by a notification. Example: offset 100, seqno 100 and pushed 105 give
     * true.
     */
    private boolean hasMoreMessages(SGPrivateChatRpc.GetNewMessageResp resp) {
        return resp.getOffset() < resp.getSeqno() || resp.getOffset() < latestSeqno;
    }

    /**
     * Marks the request finished so run is no longer blocked. A fetch is re-queued only once until
     * a success resets retryCount: the first failure retries, the second does not.
     */
    private void onRequestFailed() {
        state = NewMsgFetchTask.FetchState.FINISH;
        if (retryCount < 1) {
            retryCount++;
            MessageTaskManager.getInstance().notifyNewMessage(null);
        }
    }

    private void saveOffset(long offset) {
        CurrentUserManager.getInstance().setMsgLastOffset(offset);
    }

    /**
     * A request blocks new ones only while the state is RUNNING and it is under 6000 ms old. A
     * request sent 7000 ms ago with no reply no longer blocks.
     */
    boolean isRequestPending() {
        return state == NewMsgFetchTask.FetchState.RUNNING && System.currentTimeMillis() - sendTime < 6000L;
    }

    /// 消息处理模块
    public void dispatchMessages(MsgFactory.MsgHeader header, SGPrivateChatRpc.GetNewMessageResp resp, PendingBatch batch, GetMsgRecord fetchRecord) {
        // immediateTasks go to MessageDispatcher now and decide when the batch finishes. popTasks
        // go to the receive queue, and the batch does not wait for them.
        HashMap<Long, List<SGRpcStructure.DialogMessage>> immediateTasks = new HashMap<>();
        HashMap<Long, List<SGRpcStructure.DialogMessage>> popTasks = new HashMap<>();

        for (String userId : resp.getMsgMap().keySet()) {
            long dialogId = Long.valueOf(userId);
            LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(dialogId);
            SGPrivateChatRpc.DialogMessageList dialogMessageList = resp.getMsgMap().get(userId);
            List<SGRpcStructure.DialogMessage> dialogMessages = dialogMessageList.getDialogMessageList();

            // Only dialog ids above 10000000000 are checked for group-share messages, and the flag
            // on the last message decides whether any split is needed.
            if (dialogId > 10000000000L) {
                SGRpcStructure.DialogMessage lastMsg = dialogMessages.get(dialogMessages.size() - 1);
                // 群分享消息， 检测是否异步加入队列
                if(lastMsg.getSharingGroupFlag()) {
                    // 检测是否已经处理过此轮消息
                    boolean msgProcessed = lastMsg.getSeqno() <= dialog.getGroupMsgSeqOffset();
                    // The dialog is skipped when its last seqno is at or below the dialog's group
                    // offset and its lastGetNewMsgTime is under 3000 ms ago.
                    if (msgProcessed && System.currentTimeMillis() - dialog.lastGetNewMsgTime < 3000L) {
                        continue;
                    }

                    if (dialog.getSharingGroupFlag()) {
                        // 对话已是分享群, 全部交给分享群任务异步处理
                        popTasks.put(dialogId, dialogMessages);
                        continue;
                    }

                    // 找到分享群第一条
                    int ind = 0;
                    // The last message is flagged, so this loop always finds an index. Example:
                    // for [a, b, S, T] where S is the first flagged message, ind becomes 2.
                    for (int i = 0, size = dialogMessages.size(); i < size; i++) {
                        SGRpcStructure.DialogMessage msg = dialogMessages.get(i);
                        if (msg.getSharingGroupFlag()) {
                            ind = i;
                            break;
                        }
                    }

                    // The leading part is copied into a new list, while the tail stays a subList
                    // view of the response's list.
                    if (ind > 0) {
                        // 前面是非分享消息
                        immediateTasks.put(dialogId, new ArrayList<>(dialogMessages.subList(0, ind)));
                        popTasks.put(dialogId, dialogMessages.subList(ind, dialogMessages.size()));
                    } else {
                        // 第一条即为分享消息, 全部交给分享群任务异步处理
                        popTasks.put(dialogId, dialogMessages);
                    }
                } else {
                    // 非分享消息直接处理
                    immediateTasks.put(dialogId, dialogMessages);
                }
            } else {
                immediateTasks.put(dialogId, dialogMessages);
            }
        }

        // The callback marks the batch finished once all immediate tasks end. With no immediate
        // tasks, the batch is marked finished right here, so the next flush can save its offset.
        if (immediateTasks.size() > 0) {
            BatchListener callback = new DialogMessageCallback(
                    header,
                    immediateTasks.size(),
                    resp,
                    batch,
                    fetchRecord);
            // 先处理能处理的
            MessageDispatcher.getInstance().dispatch(header, resp.getReferenceMap(), immediateTasks, fetchRecord, callback);
        } else {
            // 当前快速执行线程无消息需要处理
            batch.finished = true;
        }

        if (popTasks.size() > 0) {
            for (Long userId : popTasks.keySet()) {
                List<SGRpcStructure.DialogMessage> msgList = popTasks.get(userId);
                // Each share message id is recorded on the fetch record before the list is queued
                // for the group-share runnable.
                for (SGRpcStructure.DialogMessage msg : msgList) {
                    fetchRecord.putSharingMsgId(userId, msg.getMsgId());
                }
                MessageTaskManager.getInstance().submitDialogMessages(userId, msgList, "GetNewMsgRunnable");
            }
        }
    }

    /**
     * offset is the value saved once this batch reaches the head in a finished state; createTime
     * lets run force-finish a stuck head.
     */
    private class PendingBatch {
        long offset;
        boolean finished;
        long createTime;
    }

    /**
     * Highest seqno received from a new-message notification; set only by setLatestSeqno when
     * given a non-null response.
     */
    private volatile long latestSeqno;

    @Override
    public void run() {
        if (isRequestPending()) {
            LogUtils.info("GetNewMsgRunnable", " 上一次请求服务器拉取新消息还没有返回或超时，所以丢掉这次请求！！！");
            return;
        }

        // With more than 5 batches queued, the queue is flushed first. If it still holds more than
        // 5 and the head is older than 10 minutes, the head is marked finished so a later flush
        // can pass it. Either way, no request is sent on this run.
        if (pendingQueue.size() > 5) {
            flushCompletedBatches();
            int tryCount = pendingQueue.size();
            if (tryCount > 5) {
                PendingBatch lastItem = pendingQueue.getFirst();
                if (System.currentTimeMillis() - lastItem.createTime > 10 * 60 * 1000L) {
                    lastItem.finished = true;
                }
            }
            LogUtils.info("GetNewMsgRunnable", " 等待处理的消息太多了，先暂停拉取新消息！！！等待处理数：" + tryCount);
            return;
        }

        UserConfig config = CurrentUserManager.getInstance().getUserConfig();
        if (config == null) {
            return;
        }

        // If the saved offset is below the manager's latest offset, the request is dropped before
        // the state changes.
        long lastOffset = config.getMsgLastOffset();
        if (lastOffset < MessageTaskManager.getInstance().getLatestOffset()) {
            LogUtils.info("GetNewMsgRunnable", " 拉取压缩包消息已经拉取了此新消息，所以丢掉这次请求！！！");
            return;
        }

        state = FetchState.RUNNING;
        EventBus.getDefault().post(new DialogChangeEvent(1L, 9));

        final SGPrivateChatRpc.GetNewMessageReq.Builder reqBuilder = SGPrivateChatRpc.GetNewMessageReq.newBuilder();
        long offset;
        // Requests continue past batches still in progress: with a queue tail of 120 and a saved
        // offset of 100, the request starts at 120.
        if (!pendingQueue.isEmpty()) {
            offset = Math.max(pendingQueue.getLast().offset, config.msgLastOffset);
        } else {
            offset = config.msgLastOffset;
        }
        reqBuilder.setOffset(offset);
        // The row count comes from AdaptiveConcurrency, which is fed the round-trip times recorded
        // in the callback.
        final int rows = AdaptiveConcurrency.getInstance().computeThreadCount();
        reqBuilder.setRows(rows);
        final MsgFactory.MsgHeader netHeader = MsgFactory.create(reqBuilder.build());
        sendTime = System.currentTimeMillis();

        String log = LogUtils.debug(netHeader.logTag, " >>> 请求服务器拉取新消息 客户端msgOffset : "
                + offset + " 请求msgSeq: " + netHeader.msgSeq);
        LogCache.getInstance().startItem(netHeader.logTag, "getNewMessage").setTimeout(8000L);
        LogCache.getInstance().log(netHeader.logTag, log);

        NettyEndpoint.getInstance().sendRequest(netHeader, new NetCallback<Message>() {
            @Override
            public void callback(Response result) {
                try {
                    // A null result or a non-zero error code counts as a failure. The round-trip
                    // time is still sampled, and onRequestFailed may then queue one retry.
                    if (result == null || result.errorCode != 0) {
                        long processNewMsgTime = System.currentTimeMillis() - sendTime;
                        AdaptiveConcurrency.getInstance().recordSample(processNewMsgTime);
                        String log = LogUtils.info(netHeader.logTag, " 服务器回包超时, 耗时: " + processNewMsgTime + "  " + (result == null ? "null" : result));

                        LogCache.getInstance().log(netHeader.logTag, log);
                        EventBus.getDefault().post(new DialogChangeEvent(0L, 9));
                        onRequestFailed();
                        return;
                    }
                    retryCount = 0;
                    SGPrivateChatRpc.GetNewMessageResp resp = (SGPrivateChatRpc.GetNewMessageResp) result.resp;

                    long receiveMsgTime = System.currentTimeMillis();
                    long processTime = receiveMsgTime - sendTime;
                    AdaptiveConcurrency.getInstance().recordSample(processTime);

                    String log = LogUtils.debug(netHeader.logTag, " 服务器成功回包,耗时:" + processTime + " req row: " + rows + " 服务器offset : "
                            + resp.getOffset() + " 服务器seqNo : " + resp.getSeqno() + " 有消息对话：" + resp.getMsgMap().keySet());

                    LogCache.getInstance().log(netHeader.logTag, log);
                    if (processTime > 6000L) {
                        log = " GetNewMessage回包时间过长[" + processTime + "ms]， "
                                + "[req] offset=" + offset + ", sendReqTime=" + sendTime + "  "
                                + "[resp] offset=" + resp.getOffset() + " , seqno=" + resp.getSeqno() + ", cur gateway: "
                                + SocketAddressManager.getInstance(SGApplication.appContext).getCurrentAddressString();
                        LogCache.getInstance().log(netHeader.logTag, log);
                    }

                    // The batch takes the smaller of the response offset and seqno. Offset 150
                    // with seqno 140 gives 140, so no offset past the server's seqno is ever
                    // saved.
                    long respMsgOffset = resp.getOffset() < resp.getSeqno() ? resp.getOffset() : resp.getSeqno();
                    PendingBatch batch = new PendingBatch();
                    batch.offset = respMsgOffset;
                    batch.createTime = receiveMsgTime;
                    // The batch is queued before dispatch so that the queue check in onError can
                    // find it.
                    pendingQueue.addLast(batch);
                    if (resp.getMsgCount() > 0) {
                        // The fetch record, keyed by request seq, collects timing and offsets. It
                        // is ended here only if nothing was dispatched for immediate processing.
                        GetMsgRecord fetchRecord = GetNewMsgMonitor.getInstance().getRecord(""+netHeader.msgSeq);
                        fetchRecord.getNewMsgOffset = offset;
                        fetchRecord.getNewMsgSeq = netHeader.msgSeq;
                        fetchRecord.startReqTime = sendTime;
                        fetchRecord.respTime = receiveMsgTime;
                        fetchRecord.serverOffset = resp.getOffset();
                        fetchRecord.serverSeqNo = resp.getSeqno();
                        dispatchMessages(netHeader, resp, batch, fetchRecord);
                        if (batch.finished) {
                            fetchRecord.setEnd();
                        }
                    } else {
                        // 没有消息的回包, 直接可以更新offset
                        batch.finished = true;
                    }

                    // The batch is queued before dispatch and saved only through the head flush,
                    // so that the saved offsets keep their order.
                    flushCompletedBatches();
                    // The state becomes FINISH before onFetchComplete runs, so the follow-up run
                    // it may queue is not rejected as pending.
                    state = FetchState.FINISH;
                    onFetchComplete(netHeader, resp);
                } catch (Exception e) {
                    LogCache.getInstance().logException("GetNewMsgRunnable", e);
                    onRequestFailed();
                } finally {
                    finishRequest(netHeader);
                }
            }
        });
    }

    /**
     * Stores the pushed seqno that hasMoreMessages compares against.
     */
    public void setLatestSeqno(SGPrivateChatRpc.NewMessageNotificationResp resp) {
        if (resp != null) {
            latestSeqno = resp.getSeqno();
        }
    }

    /**
     * Listener for one batch's immediate tasks. It ends the fetch record and marks the batch
     * finished after all tasks; on a task error it may drop queued batches so they are fetched
     * again.
     */
    private class DialogMessageCallback implements BatchListener {

        private MsgFactory.MsgHeader request;
        /**
         * Used only for logging.
         */
        private int totalTaskCount;
        private int taskCounter;
        private SGPrivateChatRpc.GetNewMessageResp response;
        private PendingBatch pendingBatch;
        private GetMsgRecord fetchRecord;
        private long startTime;

        DialogMessageCallback(MsgFactory.MsgHeader header, int taskSize, SGPrivateChatRpc.GetNewMessageResp getGroupMessageResp, PendingBatch batch, GetMsgRecord record) {
            request = header;
            totalTaskCount = taskSize;
            response = getGroupMessageResp;
            pendingBatch = batch;
            fetchRecord = record;
        }

        /**
         * Per-thread record, so onEnd can report the index and duration that onStart stored on the
         * same thread.
         */
        private ThreadLocal<TaskRecord> local = new ThreadLocal<>();

        @Override
        public void onStart(long token) {
            TaskRecord task = new TaskRecord();
            task.index = ++taskCounter;
            task.startTime = System.currentTimeMillis();
            local.set(task);

            LogUtils.debug(request.logTag, " >>>>>> 任务" + task.index + " 启动 token: " + token + " threadName: " + Thread.currentThread().getName());
        }

        @Override
        public void onBatchStart() {
            LogUtils.info(request.logTag, " 开始启动处理消息，任务数: " + totalTaskCount + " threadName: " + Thread.currentThread().getName());
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onEnd(long token) {
            TaskRecord task = local.get();
            LogUtils.info(request.logTag, " <<<<<< processFinish 任务" + task.index + " ... token: "
                    + token + " 耗时: " + (System.currentTimeMillis() - task.startTime) + " threadName: " + Thread.currentThread().getName());
        }

        @Override
        public void onError(long token, Throwable e) {
            String log = LogUtils.debug(request.logTag, " >>>>>> processError " + e.getMessage() + "\n" + Log.getStackTraceString(e));
            LogCache.getInstance().logWithTag("processMsgException", log);

            fetchRecord.handlerException = true;
            fetchRecord.setEnd();
            // A batch that has already been flushed or removed is left alone. failCount is shared
            // across batches and reset only in this method. The first two errors each drop this
            // batch and every later one, then refetch. The third error marks the batch finished
            // and resets the count to 0.
            if (!pendingQueue.contains(pendingBatch)) {
                return;
            }
            // 处理消息发生异常: 失败次数未达上限时丢弃此批及之后的批次并重新拉取, 否则直接标记完成
            if (failCount < 2) {
                failCount++;
            } else {
                pendingBatch.finished = true;
                failCount = 0;
                return;
            }
            synchronized (NewMsgFetchTask.this) {
                // Removes batches from the tail back to and including this one, so the next run
                // computes its offset from the remaining tail or the saved offset. Example: in a
                // queue of [A, B, C], an error in B leaves [A].
                while (!pendingQueue.isEmpty()) {
                    PendingBatch cancelBatch = pendingQueue.getLast();
                    if (cancelBatch == pendingBatch) {
                        pendingQueue.remove(cancelBatch);
                        break;
                    }
                    pendingQueue.remove(cancelBatch);
                }
            }
            MessageTaskManager.getInstance().notifyNewMessage(null);
        }

        @Override
        public void onBatchEnd() {
            fetchRecord.totalCostTime = System.currentTimeMillis() - startTime;
            fetchRecord.setEnd();

            LogUtils.debug(request.logTag, " <<< 所有消息处理任务完成, 所有消息处理耗时: "
                + fetchRecord.totalCostTime + " ... threadName: " + Thread.currentThread().getName());

            // Marks the batch finished and flushes. onFetchComplete, which may start another
            // fetch, is called only if the head advanced.
            pendingBatch.finished = true;
            if(flushCompletedBatches()) {
                onFetchComplete(request, response);
            }
        }

        class TaskRecord {
            int index;
            long startTime;
        }
    }

    /**
     * Count of task errors, used by DialogMessageCallback.onError.
     */
    private int failCount;

}
