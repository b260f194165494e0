/*
 * Routes PendingMessage tasks through three queues and one scheduler thread. Before login, tasks
 * flagged as before-login go to waitTaskQueue and others to pendingTaskQueue, and each sent task
 * moves to processTaskQueue for TimeoutChecker to scan. The run loop drains waitTaskQueue while
 * logged out and pendingTaskQueue while logged in, one task per pass, sleeping sendInterval
 * seconds between sends. Connection callbacks toggle connected and start the loop, and login
 * events set loggedIn and re-offer waiting tasks. Every dispatch also makes sure a timeout check
 * is running.
 */
package app.net.endpoint;

import androidx.annotation.Nullable;

import java.util.Deque;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.applog.MessageTaskManager;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.log.LogCache;
import org.sydetix.foundation.net.socket.ConnectState;
import org.sydetix.foundation.net.socket.dispatcher.ArgsRunnable;
import org.sydetix.foundation.net.socket.dispatcher.DispatcherId;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcher;
import org.sydetix.store.ParserStore;
import org.telegram.sgnet.ErrorCode;

public class SendQueue2<T extends PendingMessage> implements Runnable, SendQueue<T> {

    /**
     * 调度线程
     */
    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * 登录前的等待队列
     */
    Deque<T> waitTaskQueue = new LinkedBlockingDeque<>();
    /**
     * 等待发送队列
     */
    Deque<T> pendingTaskQueue = new LinkedBlockingDeque<>();
    /**
     * 发送过的消息队列
     */
    Queue<T> processTaskQueue = new ConcurrentLinkedQueue<>();

    /**
     * 连接是否就绪，在调用 这个类的 onSuccess时置为true, onFail 时置为false
     */
    private volatile boolean connected = false;
    /**
     * 是否已登录， 通过派发事件LoginChange, LoginCheck 通知
     */
    private volatile boolean loggedIn;

    /**
     * 发送间隔时间，秒
     */
    private volatile int sendInterval = 0;

    /**
     * 发送分发task
     */
    private volatile Future sendFuture;

    /**
     * 超时检测器
     */
    private TimeoutChecker<T> timeoutChecker;

    /**
     * Both login events use the same listener behaviour. The checker takes this queue's scheduler
     * and scans its three queues, so it is built once the fields exist.
     */
    SendQueue2(SocketDispatcher mDispatcher, ConnectState mConnectState) {
        mDispatcher.register(DispatcherId.LoginChange, new LoginListener());
        mDispatcher.register(DispatcherId.LoginCheck, new LoginListener());

        timeoutChecker = new TimeoutChecker<>(this, mDispatcher, mConnectState);

    }


    /**
     * 把任务加入发送队列，并发往socket
     */
    private boolean enqueueAndSend(T task) {
        // Added before the socket call so the timeout checker tracks the task whatever
        // sendToSocket returns.
        processTaskQueue.add(task);
        return this.sendToSocket(task);
    }


    /**
     * 是否可以发包
     */
    private synchronized boolean isReadyToSend() {
        // 网络可用
        return connected

                // 发包间隔为0
                && sendInterval == 0

                // 等待队列里没有包
                && pendingTaskQueue.isEmpty()

                // 发送包没有正在进行中
                && (sendFuture == null || sendFuture.isDone());
    }

    /**
     * 从消息队列里取出下一个任务，登录前从waitQueue, 登录后从pendingQueue
     */
    @Nullable
    private T pollNext() throws InterruptedException {
        // The queue is chosen by loggedIn, so tasks placed in pendingTaskQueue before login are
        // not polled until login.
        return !loggedIn ?
                waitTaskQueue.pollFirst() : pendingTaskQueue.pollFirst();
    }

    /**
     * 分发到 pendingQueue 还是 waitQueue
     */
    private boolean dispatch(boolean enqueueFirst, T task) {
        // 根据是否登录时发送，以确定 add to pendingQueue or waitQueue
        boolean enqueued;

        // Before login, a task is sent at once only if it is a before-login request and the
        // connection is idle. Other tasks wait in pendingTaskQueue, which the loop leaves alone
        // until loggedIn turns true.
        if (!loggedIn) {

            // 未登录
            if (this.isReadyToSend()) {

                // 网络就绪，直接发送或者入队
                if (task.isBeforeLoginReq()) {
                    // 登录前的请求直接发往网络
                    enqueued = this.enqueueAndSend(task);
                } else {
                    // 把当前消息加入 待发送队列，并启动发送
                    enqueued = this.addToPendingQueue(enqueueFirst, task);
                    this.startProcessing();
                }
            } else {

                // 网络未就绪，加入相应队列以待发送
                enqueued = task.isBeforeLoginReq() ?
                        this.addToWaitQueue(enqueueFirst, task) :
                        this.addToPendingQueue(enqueueFirst, task);
                // startProcessing does nothing while disconnected or while a loop is already
                // running, so it can follow every enqueue.
                this.startProcessing();
            }
        } else {
            // After login, an idle connection sends at once; otherwise the task waits in
            // pendingTaskQueue, at its head when enqueueFirst is set.
            if (this.isReadyToSend()) {
                enqueued = this.enqueueAndSend(task);
            } else {
                enqueued = this.addToPendingQueue(enqueueFirst ,task);
                this.startProcessing();
            }
        }

        // Runs for every dispatched task, so a stopped checker starts again as soon as new work
        // arrives.
        timeoutChecker.ensureChecking();

        return enqueued;
    }

    /**
     * 向等待队列添加任务
     */
    private boolean addToPendingQueue(boolean enqueueFirst, T task) {
        boolean enqueued;
        // offerFirst lets resends from TimeoutChecker go out ahead of newer tasks; these
        // default-capacity LinkedBlockingDeque instances accept both offers.
        enqueued = enqueueFirst ?
                this.pendingTaskQueue.offerFirst(task) :
                this.pendingTaskQueue.offer(task);

        String log = LogUtils.info(task.getLogTag(),
                ParserStore.getInstance().describeCmd(task.errorCode) + " 加入登陆后等待队列" +
                        ", 等待队列size: " + pendingTaskQueue.size() + " send Interval: " + sendInterval
        );
        LogCache.getInstance().log(task.getLogTag(), log);

        return enqueued;
    }

    /**
     * 向登录前等待队列添加任务
     */
    private boolean addToWaitQueue(boolean enqueueFirst, T task) {
        boolean enqueued;
        // Same head-or-tail choice as the pending queue, for tasks flagged as before-login
        // requests.
        enqueued = enqueueFirst ?
                this.waitTaskQueue.offerFirst(task) :
                this.waitTaskQueue.offer(task) ;


        String log = LogUtils.info(task.getLogTag(),
                ParserStore.getInstance().describeCmd(task.errorCode) + " 加入登陆前等待队列" +
                        ", 等待队列size: " + waitTaskQueue.size() + " send Interval: " + sendInterval
        );

        LogCache.getInstance().log(task.getLogTag(), log);

        return enqueued;
    }


    private synchronized void startProcessing() {
        // Shares the monitor with isReadyToSend and the poll in run, so checking and replacing
        // sendFuture cannot interleave with the loop clearing it.
        if (this.connected
                && (sendFuture == null || sendFuture.isDone())) {
            sendFuture = scheduler.submit(this);
        }
    }

    @Override
    public boolean offer(T task) {
        boolean enqueued = dispatch(false, task);

        return enqueued;
    }

    /**
     * 加入队首进行分发
     */
    public boolean enqueueFirst(T task) {

        boolean enqueueFirst = dispatch(true, task);

        return enqueueFirst;
    }

    /**
     * 交给 SecureMessages 发往socket
     */
    public boolean sendToSocket(T task) {
        try {

            String log = LogUtils.info(task.getLogTag(),
                    " sendMsg, threadId: " + Thread.currentThread().getId() + " " + task.describe()
            );

            LogCache.getInstance().appendToItem(task.getLogTag(), log);

            // Stamps lastSendTime before the hand-off; the checker's six-second resend and timeout
            // tests measure from it.
            task.startSendMsg(System.currentTimeMillis());

            SecureMessages.send(task, new SecureMessages.SendCallback() {
                @Override
                public void onFailure(Throwable t) {
                    // On failure, the callback gets SEND_ERR through MessageTaskManager, and the
                    // task stays in processTaskQueue for the checker to settle later.
                    if (task.callback != null) {
                        MessageTaskManager.getInstance().callbackOnProcess(task.callback, ErrorCode.SEND_ERR);
                    }
                    String log = LogUtils.errorWithTrace(task.getLogTag(),
                            "send msg error !!!:\n msg:" + task.toString() +
                                    ParserStore.getInstance().describeCmd(task.errorCode), t);
                    LogCache.getInstance().log(task.getLogTag(), log);
                }

                @Override
                public void onSuccess() {
                    LogCache.getInstance().appendToItem(task.getLogTag(),
                            " send to socket channel success callback");
                }
            });
            // True means only that the task reached SecureMessages, and the outcome arrives
            // through the callback; only an InterruptedException yields false.
            return true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onFail(int state, Object o) {
        // The run loop reads this flag at the top of each pass, so it stops after its current
        // task.
        connected = false;
    }

    @Override
    public void began(int state) {
    }

    @Override
    public void onSuccess(int state) {
        // Marks the link ready and resets the checker's send statistics for the new connection. It
        // then submits the loop without checking sendFuture, so draining starts at once.
        this.connected = true;

        timeoutChecker.onConnected();

        // 开始依次发包
        sendFuture = scheduler.submit(this);
    }


    @Override
    public void run() {
        try {
            while (this.connected) {

                T task;
                // Polling and clearing sendFuture share the lock with startProcessing. A task
                // offered as the queue empties is either polled here or finds sendFuture cleared
                // and starts a new loop.
                synchronized (this) {
                    task = this.pollNext();

                    if (task == null) {
                        sendFuture = null;
                        return;
                    }
                }

                // Sent outside the lock so offers and readiness checks are not held up during the
                // hand-off.
                enqueueAndSend(task);

                // sendInterval is in seconds, so 2 sleeps 2000 ms between tasks. While it is
                // nonzero, isReadyToSend stays false and every task goes through the queues.
                if (sendInterval > 0) {
                    Thread.sleep(sendInterval * 1000);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return " waitTaskQueue size: "
                + waitTaskQueue.size() + " pendingTaskQueue size: "
                + pendingTaskQueue.size() + " processTaskQueue size: "
                + processTaskQueue.size()
                ;
    }

    private class LoginListener implements ArgsRunnable {
        @Override
        public void run(Object... args) {

            // 监听登录信息，收到后，flush waitQueue, 以便逐个发送
            if (args == null || args.length == 0) {
                // 通过账户判断后检测
                if (CurrentUserManager.isLoggedIn()) {
                    // With no event arguments the state comes from CurrentUserManager; otherwise
                    // args[0] is cast to boolean.
                    loggedIn = true;
                } else {
                    loggedIn = false;
                }
            } else {
                // 由事件参数指定登录状态
                loggedIn = (boolean) args[0];
            }

            LogUtils.info("LoginListenerRunnable " + " isLogin: " + loggedIn +
                    " 等待发送的消息数：" + waitTaskQueue.size());
            // On login, tasks held before login are re-offered in order. With loggedIn now true,
            // dispatch sends each at once or moves it to pendingTaskQueue, and startProcessing
            // then drains that queue.
            if (loggedIn) {
                T message;
                while ((message = waitTaskQueue.pollFirst()) != null) {
                    offer(message);
                }
                startProcessing();
            }
        }
    }
}
