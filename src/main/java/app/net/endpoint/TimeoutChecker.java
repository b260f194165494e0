/*
 * Scans the three SendQueue2 queues for handled, expired or resendable tasks and reschedules
 * itself for the earliest deadline found. It runs on the send queue's single-thread scheduler, so
 * a check never runs at the same time as the send loop. A sent retryable task gets one resend six
 * seconds after sending and fails six seconds after that, or once 45 seconds old; a queued task
 * fails at 45 seconds. Results feed ConnectState's success and failure counters, and a low success
 * rate posts a reconnect command.
 */
package app.net.endpoint;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.log.LogCache;
import org.sydetix.foundation.net.socket.ConnectState;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.net.socket.dispatcher.DispatcherId;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcher;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;

public class TimeoutChecker<T extends PendingMessage> implements Runnable {
    private static final String TAG = TimeoutChecker.class.getSimpleName();
    private long lastCheckTime;

    ScheduledExecutorService scheduler;

    private void scheduleCheck(long delay, TimeUnit timeUnit) {
        checkFuture = scheduler.schedule(this, delay,  timeUnit);
    }

    private volatile Future checkFuture;

    private SendQueue2<T> sendQueue;

    ConnectState connectState;
    SocketDispatcher dispatcher;

    TimeoutChecker(SendQueue2<T> sendQueue, SocketDispatcher dispatcher, ConnectState connectState) {
        this.sendQueue = sendQueue;
        this.connectState = connectState;
        this.dispatcher = dispatcher;
        this.scheduler = sendQueue.scheduler;
        this.lastCheckTime = System.currentTimeMillis();
        // disconnected follows these two dispatcher events and affects only checkWaitQueue.
        this.dispatcher.register(DispatcherId.SocketStartConnectServer, new ConnectTask());
        this.dispatcher.register(DispatcherId.SocketStopConnectServer, new DisconnectTask());
    }

    private volatile boolean disconnected = false;

    private class DisconnectTask implements Runnable {

        @Override
        public void run() {
            LogUtils.info(" DisconnectServerRunnable ..... 断开连接服务器");
            disconnected = true;
        }
    }

    private class ConnectTask implements Runnable {
        @Override
        public void run() {
            LogUtils.info(" ConnectServerRunnable ..... 开始连接服务器");
            disconnected = false;
        }
    }

    /**
     * 检查已发送队列中的超时与重试，返回下次检查的间隔
     */
    private long checkProcessQueue(long now) {

        Collection<T> messages = sendQueue.processTaskQueue;

        // Integer.MAX_VALUE is the no-deadline result; run stops scheduling when every queue
        // returns it.
        long nextCheckAfter = Integer.MAX_VALUE;
        if (messages.size() == 0) {
            return nextCheckAfter;
        }

        Iterator<T> iterator = messages.iterator();
        while (iterator.hasNext()) {
            T message = iterator.next();
            long bornTime = message.getBornTime();

            // Handled tasks count as successes for the success-rate test in run.
            if (message.hasHandlerCallback()) {

                // 已经处理完的，从队列中移除
                iterator.remove();
                connectState.sendSuccessTimes++;
            } else {

                // Tested before the resend branch, so a task is resent at most once: sent at 0 ms
                // and resent at 6000 ms, it times out at the first check at or after 12000 ms.
                if (message.getRetryTimes() > 0 && message.isSendMsgTimeout(now, 6000L)) {
                    // 重试了的一律在发送6秒后判定超时
                    message.onTimeoutCallback();
                    iterator.remove();
                    connectState.sendFailedTimes++;

                    LogCache.getInstance().log(message.getLogTag(), " timeout task check timeout !!! retry times: " + message.getRetryTimes());
                    continue;
                }

                if (message.canRetry() && message.isSendMsgTimeout(now, 6000L)) {
                    // 可重试未重试的消息一次

                    message.startResendMsg(now);
                    iterator.remove();
                    // Removed before re-dispatch so it is not tracked twice; enqueueAndSend adds
                    // it back to processTaskQueue when it goes out again.
                    sendQueue.enqueueFirst(message);

                    nextCheckAfter = Math.min(6000L, nextCheckAfter);
                    LogCache.getInstance().log(message.getLogTag(), " timeout task , retry send !!!");
                    continue;
                }

                // Non-retryable tasks are never resent. Their next check is planned from the last
                // send time, and they are skipped rather than ending the scan.
                if (!message.canRetry() && now - bornTime < 45000L) {
                    // 不可重试消息的生命还在就让它继续等
                    nextCheckAfter = Math.min(45000L - (now - message.lastSendTime()), nextCheckAfter);
                    continue;
                }

                // 其余消息

                if (now - bornTime < 45000L) {
                    // 在未过期消息面前，结束遍历
                    nextCheckAfter = Math.min(6000L - (now - message.lastSendTime()), nextCheckAfter);
                    // Reached by retryable tasks sent less than six seconds ago, and the scan
                    // stops, leaving later tasks for the next check. A task sent 2000 ms ago asks
                    // for a check in 4000 ms.
                    break;
                }

                // 在过期消息面前，清理并继续遍历
                message.onTimeoutCallback();
                // Tasks 45 seconds old or more are failed here and the scan goes on.
                iterator.remove();
                connectState.sendFailedTimes++;
                LogCache.getInstance().log(message.getLogTag(), " timeout task check timeout !!!");

            }
        }
        return nextCheckAfter;
    }

    private long checkWaitQueue(long now, Collection<T> messages) {
        long nextCheckAfter = Integer.MAX_VALUE;
        if (messages.size() == 0) {
            return nextCheckAfter;
        }

        // While disconnected, tasks in this queue are neither expired nor given a deadline.
        if (disconnected) {
            // 网络未连接时，剩余包自己等待
            return nextCheckAfter;
        }

        Iterator<T> iterator = messages.iterator();
        while (iterator.hasNext()) {
            T message = iterator.next();

            long bornTime = message.getBornTime();

            if (message.hasHandlerCallback()) {

                // 已经处理完的，从队列中移除
                iterator.remove();
            } else {

                long messageExistsTime = now - bornTime;
                // A task 30000 ms old stops the scan and asks for a check in 15000 ms; tasks
                // behind it are not examined this pass.
                if (messageExistsTime < 45000L) {
                    // 在未过期消息面前，结束遍历
                    nextCheckAfter = 45000L - messageExistsTime;
                    break;
                }

                // 在过期消息面前，清理并继续遍历
                message.onTimeoutCallback();
                iterator.remove();
                connectState.sendFailedTimes++;
                LogCache.getInstance().log(message.getLogTag(), " timeout task check timeout !!!");

            }
        }
        return nextCheckAfter;
    }

    private long lastResetTime;

    private void resetStats(long now) {
        connectState.clearMsgOkRateArgs();
        lastResetTime = now;
    }

    public void onConnected() {
        resetStats(System.currentTimeMillis());
    }

    /**
     * 检测任务没有运行时，就执行启动
     */
    public synchronized void ensureChecking() {
        // Synchronized, so concurrent calls here submit only one fresh check, and a scheduled
        // check that has not yet run counts as running.
        if (checkFuture == null || checkFuture.isDone() || checkFuture.isCancelled()) {
            checkFuture = scheduler.submit(this);
        }
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        LogUtils.info("check msg timeout  now: " + DensityUtil.currentTime() + " last interval time: "+ (now - lastCheckTime)
                + " info: " + sendQueue.toString());

        long nextInterval1, nextInterval2, nextInterval3;
        nextInterval1 = checkProcessQueue(now);
        nextInterval2 = checkWaitQueue(now, sendQueue.waitTaskQueue);
        nextInterval3 = checkWaitQueue(now, sendQueue.pendingTaskQueue);
        // The earliest deadline across the three queues decides the next run.
        long nextInterval = Math.min(Math.min(nextInterval1, nextInterval2), nextInterval3);

        // The Integer.MAX_VALUE sentinel lands here, so checking stops until the next dispatch
        // calls ensureChecking.
        if (nextInterval > 45000L) {
            LogUtils.info(" ~~~~ check msg finish ~~~~   "
                    + " info: " + sendQueue.toString() +" sendSuccessTimes: " + connectState.sendSuccessTimes + " sendFailedTimes: " + connectState.sendFailedTimes );
        } else {
            scheduleCheck(nextInterval, TimeUnit.MILLISECONDS);
            LogUtils.info("next check " + nextInterval +  " info: " + sendQueue.toString() + " sendSuccessTimes: " + connectState.sendSuccessTimes + " sendFailedTimes: " + connectState.sendFailedTimes);

        }

        // A reconnect needs more than 10 failures, a success rate under 0.6 and more than 15000 ms
        // since the last reset. The reset that follows stops the same counts from firing again on
        // the next check.
        if (connectState.sendFailedTimes > 10 && connectState.getSendMsgOkRate() < 0.6 && now - lastResetTime > 15000) {
            // 发包失败超过10次且成功率低于0.6， 消息发送成功率太低

            String logMsg = LogUtils.error(" 消息发送成功率太低" +
                    ", sendSuccessTimes: " +
                    connectState.sendSuccessTimes + " sendFailedTimes: " + connectState.sendFailedTimes);

            LogCache.getInstance().log(TAG, logMsg);
            DispatcherCommand.postDispatcherReconnect(dispatcher, 1, true, TaskId.SendMsg, "消息发送成功率底，重连");
            resetStats(now);
        }

        // Counters also restart after 300000 ms (five minutes) without a reset, so the rate covers
        // only recent sends.
        if (now - lastResetTime > 300000) {
            resetStats(now);
        }

        // Used only to log the gap between checks.
        lastCheckTime = now;
    }
}
