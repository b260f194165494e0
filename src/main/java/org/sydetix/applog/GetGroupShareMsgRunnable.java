/*
 * Fetches new messages for a shared group dialog from the server and hands them to
 * MessageDispatcher. run picks a start offset from the stored dialog, marks a per-dialog TaskState
 * as RUNNING and sends a GetNewSharingGroupMessageReq. The network callback records round-trip
 * times into AdaptiveConcurrency, then either dispatches the messages with a MessageCallback,
 * finishes on an empty result, or retries. When a dispatched batch ends, MessageCallback stores
 * the new offset on the dialog and submits another offset task through MessageTaskManager while
 * the server reports more messages. TaskState objects persist across calls in a concurrent map,
 * while retryCount is one counter for every dialog.
 */
package org.sydetix.applog;

import android.util.Log;

import com.google.protobuf.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.net.endpoint.MsgFactory;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.account.DialogCenter;
import org.sydetix.applog.executor.AdaptiveConcurrency;
import org.sydetix.applog.executor.BatchListener;
import org.sydetix.bean.DialogChangeEvent;
import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.log.LogCache;
import org.sydetix.foundation.log.TimedLogItem;
import org.sydetix.foundation.monitor.MsgMonitor.GetMsgRecord;
import org.sydetix.foundation.monitor.MsgMonitor.GetNewMsgMonitor;
import org.sydetix.foundation.net.socket.address.SocketAddressManager;
import org.sydetix.foundation.net.socket.dispatcher.ArgsRunnable;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGRpcStructure;

public class GetGroupShareMsgRunnable implements ArgsRunnable {
    /**
     * One TaskState per dialog id, created lazily by getOrCreateState; entries are only added,
     * never removed.
     */
    private Map<Long, TaskState> tasks = new ConcurrentHashMap<>();
    /**
     * Shared by all dialogs: retry resubmits only while this is 0, and any successful response
     * resets it to 0.
     */
    private int retryCount = 0;

    @Override
    public void run(Object... args) {
        if(args == null || args.length < 0)return;
        // Argument layout: args[0] is the dialog id, args[1] is either a list of pushed messages
        // or a Long offset, and args[2] is a task id used only in logging.
        long dialogId= (long) args[0];
        long offset;
        List<SGRpcStructure.DialogMessage> list = null;
        String taskId = (String) args[2];
        if(args[1]instanceof List){
            list = (List<SGRpcStructure.DialogMessage>)args[1];
            // An offset of -1 marks a call triggered by pushed messages; the duplicate check below
            // relies on it.
            offset = -1;
        } else if (args[1] instanceof Long){
            offset = (long) args[1];
        } else {
            return;
        }
        // maxSeqno only grows: it is raised to the last pushed message's seqno, or to the given
        // offset. For example, pushed seqnos 10..15 make it at least 15.
        TaskState state = getOrCreateState(dialogId, list == null ? offset : list.get(list.size()-1).getSeqno());
        // A RUNNING request for this dialog younger than 6000 ms suppresses this call; an older
        // one is treated as stale, and a new request goes out.
        if (state.isActive()) return;
        LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(dialogId);
        // Skips pushed batches the stored offset already covers when a request went out under 3000
        // ms ago. Example: stored offset 20, last pushed seqno 18, last request 1 s ago, so the
        // call returns.
        if (offset == -1 && list.get(list.size()-1).getSeqno() <= dialog.getGroupMsgSeqOffset() &&
                (System.currentTimeMillis() - dialog.lastGetNewMsgTime < 3000)) {
            return;
        }
        // The request offset always comes from the dialog; a Long passed in args[1] only feeds
        // maxSeqno.
        offset = dialog.getGroupMsgSeqOffset();
        if (offset == 0 && list != null) {
            // With no stored offset, the offset is set one below the first pushed seqno: a first
            // seqno of 10 gives offset 9.
            offset = (list.get(0).getSeqno()) - 1;
        }
        // A nonzero value marks a request whose success response has not cleared it yet; if it is
        // not above the current offset, that earlier range is requested again.
        long gettingGroupMsgSeqOffset = dialog.getGettingGroupMsgSeqOffset();
        if (gettingGroupMsgSeqOffset > 0 && gettingGroupMsgSeqOffset <= offset) {
            offset = gettingGroupMsgSeqOffset;
        }
        // The log text says the compressed-package fetch already pulled these messages, so the
        // request is dropped.
        if (offset < MessageTaskManager.getInstance().getLatestOffset()){
            LogUtils.debug("GetGroupShareMsgRunnable", " 拉取压缩包消息已经拉取了此新消息，所以丢掉这次请求！！！");
            return;
        }
        // Set before sending so isActive blocks other callers for this dialog while the request is
        // in flight.
        state.status = FetchStatus.RUNNING; // 标记想要发起网络消息
        // One timestamp serves the dialog's 3000 ms check, isActive and the cost time measured in
        // the callback.
        dialog.lastGetNewMsgTime = state.lastRequestTime = System.currentTimeMillis();
        dialog.setSharingGroupFlag(true);
        // The in-flight offset is persisted through insertDialog before the request is sent.
        dialog.setGettingGroupMsgSeqOffset(offset);
        saveDialog(dialog);
        SGGroupChatRpc.GetNewSharingGroupMessageReq.Builder builder = SGGroupChatRpc.GetNewSharingGroupMessageReq.newBuilder();
        builder.setGroupId(dialogId);
        builder.setOffset(offset);
        // The page size equals AdaptiveConcurrency's thread count; the callback feeds that
        // component each round-trip time.
        int rows = AdaptiveConcurrency.getInstance().computeThreadCount();
        builder.setRows(rows);
        final MsgFactory.MsgHeader header = MsgFactory.create(builder.build());
        header.priority = 1;
        LogUtils.debug(header.logTag, " taskId: " + taskId + " 调用 GetGroupShareMsgRunnable: " + header);
        String logTag = LogUtils.info(header.logTag, " >>> 请求服务器拉取读扩散新消息 客户端msgOffset : " + offset +
                " 请求msgSeq: " + header.msgSeq);
        // The 8000 ms timeout is checked in the callback's finally block to choose between a
        // detailed log and finishItem.
        LogCache.getInstance().startItem(header.logTag, "GetGroupShareMsgRunnable").setTimeout(8000);
        LogCache.getInstance().log(header.logTag, logTag);
        final long msgOffset = offset;
        final long finalDialogId = dialogId;
        NettyEndpoint.getInstance().sendRequest(header, new NetCallback<Message>() {

            @Override
            public void callback(Response resp) {
                try {
                    // errorCode 0 is success; a null response or any other code takes the retry
                    // branch.
                    if (resp != null && resp.errorCode == 0) {
                        retryCount = 0;
                        long costTime = System.currentTimeMillis() - state.lastRequestTime;
                        // 标记请求已经回包
                        dialog.setGettingGroupMsgSeqOffset(0);
                        SGGroupChatRpc.GetNewSharingGroupMessageResp netResponse = (SGGroupChatRpc.GetNewSharingGroupMessageResp) resp.resp;
                        AdaptiveConcurrency.getInstance().recordSample(costTime);
                        String logTag = LogUtils.info(header.logTag, " 共享消息服务器成功回包,耗时:" + costTime + " req row: " + rows + " " + finalDialogId + " new msg size: " + netResponse.getDialogMessageList().size());
                        LogCache.getInstance().log(header.logTag, logTag);
                        // Only non-empty results are dispatched; the state stays RUNNING until
                        // MessageCallback sets FINISH or FAIL.
                        if (netResponse.getDialogMessageList().size() > 0) {
                            // The monitor record, keyed by the request msgSeq, holds the request
                            // and server offsets, and MessageCallback later completes it.
                            GetMsgRecord record = GetNewMsgMonitor.getInstance().getRecord(header.msgSeq + "");
                            record.getNewMsgOffset = msgOffset;
                            record.getNewMsgSeq = header.msgSeq;
                            record.startReqTime = state.lastRequestTime;
                            record.serverOffset = netResponse.getEndOffset();
                            record.serverSeqNo = netResponse.getSeqno();
                            record.isSharingMsg = true;
                            record.respTime = System.currentTimeMillis();
                            // dispatch takes a map from dialog id to messages; here it holds a
                            // single entry.
                            HashMap<Long, List<SGRpcStructure.DialogMessage>> map = new HashMap<Long, List<SGRpcStructure.DialogMessage>>(1);
                            map.put(finalDialogId, netResponse.getDialogMessageList());
                            MessageDispatcher.getInstance().dispatch(header, netResponse.getReferenceMap(), map, record, new MessageCallback(header, dialog, netResponse, state, record));
                        } else {
                            // An empty result ends the fetch without moving the stored offset.
                            state.status = FetchStatus.FINISH;
                            EventBus.getDefault().post(new DialogChangeEvent(0, 9));
                            String noDataLog = LogUtils.debug(header.logTag, " <<< 没有拉取到读扩散新消息");
                            LogCache.getInstance().log(header.logTag, noDataLog);
                            EventBus.getDefault().post(new DialogChangeEvent(0, 9));
                        }
                    } else {
                        long costTime = System.currentTimeMillis() - state.lastRequestTime;
                        AdaptiveConcurrency.getInstance().recordSample(costTime);
                        LogUtils.info(header.logTag, " 拉取读扩散消息失败或超时, 耗时: " + costTime + "  " + (resp == null ? "null" : resp));
                        EventBus.getDefault().post(new DialogChangeEvent(0, 9));
                        // retry submits state.maxSeqno, but the next run still takes its request
                        // offset from the dialog.
                        retry(state, dialog.dialogId, state.maxSeqno, "消息请求超时或异常，重新请求");
                    }
                } catch (Exception e) {
                    // Any exception while handling the response also retries, once the shared
                    // counter allows it.
                    retry(state, dialog.dialogId, state.maxSeqno, "消息请求超时或异常，重新请求");
                    LogCache.getInstance().logException("GetGroupShareMsgException", e);
                } finally {
                    // Runs for every response: a timed-out log item gets the elapsed time and
                    // current gateway address before endItem; otherwise finishItem closes it.
                    TimedLogItem item = LogCache.getInstance().getTimedItem(header.logTag);
                    boolean needPrintDetail = item == null ? false : item.isTimedOut();
                    if (needPrintDetail) {
                        String title = " GetGroupShareMsgRunnable处理回包消息时间过长[" + (System.currentTimeMillis() - item.getStartTime()) + "ms]，  cur gateway: " +
                                SocketAddressManager.getInstance(SGApplication.appContext).getCurrentAddressString();
                        LogCache.getInstance().log(header.logTag ,title);
                        LogCache.getInstance().endItem(header.logTag);
                    } else {
                        LogCache.getInstance().finishItem(item);
                    }
                }
            }
        });
    }

    /**
     * Batch listener given to the dispatcher, carrying the request, dialog, response, state and
     * record it needs to advance offsets afterwards.
     */
    private class MessageCallback implements BatchListener {
        private MsgFactory.MsgHeader request;
        private LDialog dialog;
        private SGGroupChatRpc.GetNewSharingGroupMessageResp response;
        private TaskState state;
        private GetMsgRecord record;
        private long startTime;
        private Timing timing;

        /**
         * Holds the start time taken in onStart for onEnd, kept apart from startTime, which
         * onBatchStart sets for onBatchEnd.
         */
        class Timing {
            long startTime;
        }

        MessageCallback(MsgFactory.MsgHeader request, LDialog dialog, SGGroupChatRpc.GetNewSharingGroupMessageResp response, TaskState state, GetMsgRecord record) {
            this.request = request;
            this.dialog = dialog;
            this.response = response;
            this.state = state;
            this.record = record;
        }

        @Override
        public void onStart(long token) {
            timing = new Timing();
            timing.startTime = System.currentTimeMillis();
            LogUtils.info(request.logTag, " >>>>>> 读扩散任务启动 token: " + token + " threadName: " + Thread.currentThread().getName() + " " + dialog.dialogId);
        }

        @Override
        public void onBatchStart() {
            LogUtils.debug(request.logTag, " 开始启动处理读扩散消息 threadName: " + Thread.currentThread().getName() + " " + dialog.dialogId);
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onEnd(long token) {
            LogUtils.debug(request.logTag, " <<<<<< processFinish 任务完成 ... token: " + token + " 耗时: " + (System.currentTimeMillis() - timing.startTime) + " threadName: " + Thread.currentThread().getName() + " " + dialog.dialogId);
        }

        @Override
        public void onError(long token, Throwable e) {
            String strStack = Log.getStackTraceString(e);
            String errorLog = LogUtils.info(request.logTag, " >>>>>> processError " + e.getMessage() + "\n" + strStack + " " + dialog.dialogId);
            LogCache.getInstance().logWithTag("processMsgException", errorLog);
            record.handlerException = true;
            record.setEnd();
            // A processing error resubmits from the original request offset at most twice, with
            // failCount going 0 to 1, then 1 to 2. The third error resets the count and gives up
            // with FINISH, leaving the stored offset unchanged.
            if(state.failCount < 2) {
                state.status = FetchStatus.FAIL;
                state.failCount++;
                MessageTaskManager.getInstance().submitOffsetTask(dialog.dialogId, record.getNewMsgOffset, "读扩散消息处理异常，重新请求");
            }else {
                state.failCount = 0;
                state.status = FetchStatus.FINISH;
            }
        }

        @Override
        public void onBatchEnd() {
            record.totalCostTime = System.currentTimeMillis() - startTime;
            record.setEnd();
            LogUtils.info(request.logTag, " <<< 所有读扩散消息处理完成, 所有消息处理耗时: " + record.totalCostTime + " ... " + "threadName: " + Thread.currentThread().getName() + " " + dialog.dialogId);
            // A FAIL status set by onError skips the offset update, so the resubmitted task
            // refetches the same range.
            if (state.status != FetchStatus.FAIL) {
                long offset;
                // The new offset is the smaller of endOffset and seqno: endOffset 120 and seqno
                // 150 give 120.
                if (response.getEndOffset() < response.getSeqno()) {
                    offset = response.getEndOffset();
                } else {
                    offset = response.getSeqno();
                }
                // When both are 0, the seqno of the last returned message is used instead.
                if(offset == 0 && response.getDialogMessageList().size() > 0){
                    offset = response.getDialogMessage(response.getDialogMessageCount()-1).getSeqno();
                }
                dialog.setGroupMsgSeqOffset(offset);
                saveDialog(dialog);
                state.status = FetchStatus.FINISH;
                // Stops once the offset reaches both the server seqno and the highest known seqno.
                // Otherwise, as with 120 against 150, it submits another task, whose run restarts
                // from the stored 120.
                if ((offset >= response.getSeqno()) && (offset >= state.maxSeqno)) {
                    LogUtils.debug("GetGroupShareMsgRunnable", " 读扩散群没有新消息 " + dialog.dialogId + " 当前seqNo: " + offset + " 最大seqNo: " +
                            response.getSeqno() + " " + state.maxSeqno);
                    EventBus.getDefault().post(new DialogChangeEvent(0, 9));
                } else {
                    LogUtils.debug("GetGroupShareMsgRunnable", " 读扩散还有新消息 继续拉取 ---------> " + dialog.dialogId + " 当前seqNo: " + offset + " 最大seqNo: " +
                            response.getSeqno() + " " + state.maxSeqno);
                    MessageTaskManager.getInstance().submitOffsetTask(dialog.dialogId, response.getSeqno(), "GetGroupShareMsgRunnable");
                }
            }
        }
    }

    /**
     * Looks up or creates the dialog's state and raises maxSeqno to offset if larger.
     */
    private TaskState getOrCreateState(long dialogId, long offset) {
        TaskState state = tasks.get(dialogId);
        if (state == null) {
            state = new TaskState();
            tasks.put(dialogId, state);
        }
        if (state.maxSeqno < offset) {
            state.maxSeqno = offset;
        }
        return state;
    }

    /**
     * RUNNING lasts from sending until an outcome, and FAIL marks a processing error whose
     * resubmit is pending; only RUNNING counts in isActive.
     */
    enum FetchStatus {
        DEFAULT,
        RUNNING,
        FINISH,
        FAIL;
    }

    private class TaskState {
        volatile long maxSeqno;
        long lastRequestTime;
        volatile FetchStatus status = FetchStatus.DEFAULT;
        int failCount;

        boolean isActive() {
            return status == FetchStatus.RUNNING && (System.currentTimeMillis() - lastRequestTime < 6000);
        }
    }

    /**
     * Always sets FINISH so the next run is not blocked, and resubmits only while the shared
     * retryCount is 0.
     */
    private void retry(TaskState state, long dialogId, long offset, String why) {
        state.status = FetchStatus.FINISH;
        if (retryCount < 1) {
            retryCount++;
            MessageTaskManager.getInstance().submitOffsetTask(dialogId, offset, why);
        }
    }

    /**
     * Persists the dialog through DialogCenter.insertDialog.
     */
    private void saveDialog(LDialog dialog){
        DialogCenter.getInstance().insertDialog(dialog);
    }
}
