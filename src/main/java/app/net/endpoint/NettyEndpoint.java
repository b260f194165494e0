package app.net.endpoint;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.protobuf.Message;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.chat.display.AppPreferences;
import app.chat.display.LocaleManager;
import app.net.handler.ResponseHandler;
import app.net.handler.SysMsgHandler;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.applog.GroupCleanupScheduler;
import org.sydetix.applog.MessageTaskManager;
import org.sydetix.base.core.SGApplication;
import org.sydetix.logic.event.NetworkStateEvent;
import org.sydetix.config.AppFlags;
import org.sydetix.dao.common.CrashLogManager;
import org.sydetix.dao.dialogs.adapter.ChatMessageHelper;
import org.sydetix.foundation.FeatureFlags;
import org.sydetix.foundation.event.BoundedQueue;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.log.LogCache;
import org.sydetix.foundation.log.LogItem;
import org.sydetix.foundation.network.NetworkUtil;
import org.sydetix.foundation.monitor.MsgMonitor.GetNewMsgMonitor;
import org.sydetix.foundation.monitor.MsgMonitor.HttpRecordMonitor;
import org.sydetix.foundation.net.http.bean.GatewayBean;
import org.sydetix.foundation.net.socket.ConfigGatewayModel;
import org.sydetix.foundation.net.socket.ConnectState;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.net.socket.SocketLayerImpl;
import org.sydetix.foundation.net.socket.address.EscapeDoorModel;
import org.sydetix.foundation.net.socket.address.SocketAddress;
import org.sydetix.foundation.net.socket.address.SocketAddressManager;
import org.sydetix.foundation.net.socket.dispatcher.ArgsRunnable;
import org.sydetix.foundation.net.socket.dispatcher.DispatcherId;
import org.sydetix.foundation.net.socket.dispatcher.SafetyRunnable;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcher;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcherImpl;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;
import org.sydetix.foundation.net.socket.handler.ChannelHandlerManager;
import org.sydetix.foundation.net.socket.interfaces.ChannelCallback;
import org.sydetix.foundation.net.socket.interfaces.SocketLayer;
import org.sydetix.foundation.network.event.HandshakeSuccessEvent;
import org.sydetix.common.helper.RemoteDomainDecryptor;
import org.sydetix.helper.StartupConfig;
import org.sydetix.store.ParserStore;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGBaseRpc;
import org.telegram.sgnet.SGRpcStructure;

public class NettyEndpoint implements ChannelCallback {
    private static volatile NettyEndpoint instance = null;
    private SocketLayer socketLayer;
    private SocketDispatcher dispatcher;
    private ConnectState connectState;
    private NetworkStateEvent connectEvent;
    private SecureLayer socketListener;
    private SendQueueLayer stateListener;
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private boolean isLogin;
    private long timeOffset;
    private long requestTimeout = AppPreferences.getSessionId();
    private long sessionId = AppPreferences.getDeviceId();
    private volatile boolean connected;
    private AtomicBoolean reconnectPending = new AtomicBoolean(false);
    private volatile boolean reconnectBlocked = false;
    private BoundedQueue<Long> failTimestamps = new BoundedQueue<>(6);
    private volatile boolean escapeRequesting = false;
    private volatile boolean gatewayRequesting = false;
    private volatile int remoteIndex = 0;
    private volatile boolean remoteRequesting = false;

    private NettyEndpoint() {

        AppPreferences.getSecureText();

        AppPreferences.getAesKeyAndIV();

        AppPreferences.getSecureValue();

        AppPreferences.getCheckSum();

    }

    /**
     * True at least once an hour (3600000 ms), or when the server-time day changes. The stored
     * default of 0 makes the first check true.
     */
    private boolean shouldClearMsgLife() {
        long lastClearMsgLifeTime = SharedPrefs.getLong(SGApplication.appContext, "lastClearMsgLifeTime", 0L);
        long day1 = LocaleManager.getDayNumber(lastClearMsgLifeTime);
        long day2 = LocaleManager.getDayNumber(getServerTimeMillis());
        return ((getServerTimeMillis() - lastClearMsgLifeTime) >= 3600000 || day1 != day2);
    }

    /**
     * Double-checked locking relies on instance being volatile, so no thread sees a partly built
     * object.
     */
    public static NettyEndpoint getInstance() {
        if (instance == null) {
            synchronized (NettyEndpoint.class) {
                if (instance == null) {
                    instance = new NettyEndpoint();
                }
            }
        }
        return instance;
    }

    /**
     * Listener chain: socket layer to SecureLayer to SendQueueLayer to this, so began, onSuccess
     * and onFail arrive through both layers. The monitor starts last. Any exception is only
     * printed, and fields assigned after the failing step stay null.
     */
    public void init(Context context) {
        try {
            dispatcher = SocketDispatcherImpl.getInstance();
            connectState = new ConnectState(SGApplication.appContext);
            connectState.deserialize();
            ChannelHandlerManager handlerManager = ChannelHandlerManager.newInstance();
            // Handlers run in insertion order, so ResponseHandler comes before SysMsgHandler.
            handlerManager.addLast(new ResponseHandler()).addLast(new SysMsgHandler());

            socketLayer = SocketLayerImpl.getInstance();
            socketLayer.init(context, handlerManager, dispatcher, connectState);

            socketListener = new SecureLayer(dispatcher, connectState);
            stateListener = new SendQueueLayer(dispatcher, connectState);
            socketLayer.registerListener(socketListener);
            socketListener.registerListener(stateListener);
            stateListener.registerListener(this);

            dispatcher.register(DispatcherId.LoginChange, new LoginListenerRunnable());
            dispatcher.register(DispatcherId.AppSetup, new AppSetupTask());
            dispatcher.register(DispatcherId.CheckCompressMsg, new CheckCompressMsgTask());
            dispatcher.register(DispatcherId.CalibrateServerTime, new CalibrateTimeTask());
            startMonitor();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isConnected() {
        return connected;
    }

    private void resetState() {
    }

    /**
     * Walks the remote address groups by index. A failed or empty answer recurses with index + 1,
     * and the walk ends when index reaches the array length. remoteRequesting is set only once an
     * observable exists, so a null observable never leaves the guard stuck.
     */
    public void requestRemoteGateway(final int index) {
        String successUrl = SharedPrefs.getString(SGApplication.appContext, "OtherConfig.KEY_GET_GATEWAY_API", "");
        Log.d("NettyEndpoint", "网关服务器请求缓存地址 : " + successUrl);
        if (TextUtils.isEmpty(successUrl)) {
            successUrl = SocketAddressManager.getInstance(SGApplication.appContext).getPowerfulAddress();
        }

        String[] lastAddress = SocketAddressManager.getInstance(SGApplication.appContext).getRemoterAddress();
        if (lastAddress == null || lastAddress.length == 0) {
            return;
        }
        if (lastAddress.length <= index) {
            return;
        }
        if (remoteRequesting) {
            Log.d("NettyEndpoint", "远程域名正在请求");
            return;
        }
        this.remoteIndex = index;

        io.reactivex.Observable<String> observable = ConfigGatewayModel.getRemoteGateway(successUrl, lastAddress[index]);
        if (observable == null) {
            return;
        }
        remoteRequesting = true;
        observable.subscribe(ipResult -> {
            Log.e("NettyEndpoint", "远程域名地址数据" + ipResult + "域名组下标:" + index);
            // Cleared before recursing, because the recursive call would otherwise return at the
            // remoteRequesting check.
            remoteRequesting = false;
            if (TextUtils.isEmpty(ipResult)) {
                // 如果返回异常，继续请求下一组的域名地址
                requestRemoteGateway(index + 1);
            } else {
                verifyRemoteDomain(ipResult, 0);
            }

        }, error -> {
            LogUtils.errorToLogger("NettyEndpoint", "远程域名数据异常: " + error.toString());
            Log.e("NettyEndpoint", "远程域名异常" + error.toString());
            remoteRequesting = false;
            // 如果失败，继续请求下一组的域名地址
            requestRemoteGateway(index + 1);
        });
    }

    public boolean sendMessage(Message req, NetCallback callback) {
        return sendRequest(MsgFactory.create(req), callback);
    }


    /**
     * Returns false without sending when cmdId is -1 or the throttle rejects. Only the throttle
     * path reports to the callback, with SEND_TOO_OFTEN_ERR. Otherwise the result is whether the
     * send queue accepted the message.
     */
    public boolean sendRequest(MsgFactory.MsgHeader req, NetCallback<Message> callback) {
        if (req.cmdId == -1) {
            String msg = LogUtils.errorToLogger(req.logTag, "不支持的消息类型！！！！！！\n req: " + req.request.toString());
            LogCache.getInstance().log("NettyEndpoint", msg);
            return false;
        }

        boolean needForbid = RequestThrottle.getInstance().shouldThrottle(req.cmdId, req.request);
        if (needForbid) {
            LogUtils.error(req.logTag, " 发送太频繁: cmdId: " + ParserStore.getInstance().describeCmd(req.cmdId) + " req: " + req + "  " + DensityUtil.getDebugInfo());
            MessageTaskManager.getInstance().callbackOnProcess(callback, ErrorCode.SEND_TOO_OFTEN_ERR);
            return false;
        }
        PendingMessage message = new PendingMessage(req);
        message.errorCode = req.cmdId;
        message.callback = callback;
        message.reqEncrypted = true;
        message.uin = CurrentUserManager.getInstance().getUin();
        boolean success = stateListener.enqueue(message);
        if (!success) {
            LogUtils.errorToLogger(req.logTag, "[sendRequest] ready sending insert sendQueue failed !!! " + ParserStore.getInstance().describeCmd(req.cmdId) + " req=" + message);
        }
        return success;
    }

    /**
     * Same as sendMessage but with beforeLogin set on the header. testNetwork sends its heartbeats
     * this way.
     */
    public boolean sendRequestUrgent(Message req, NetCallback callback) {
        MsgFactory.MsgHeader msgHeader = MsgFactory.create(req);
        msgHeader.beforeLogin = true;
        return sendRequest(msgHeader, callback);
    }

    public void setAesKey(SGRpcStructure.AesKeyAndIV aesKey) {
        AppPreferences.saveAesKeyAndIV(aesKey);
    }

    public void setKeys(String valueB, String valueC) {
        AppPreferences.setSecureValue(valueB);
        AppPreferences.setCheckSum(valueC);
    }

    public void setDeviceSession(long sessionId) {
        this.sessionId = sessionId;
        AppPreferences.setDeviceId(sessionId);
    }

    public void setRequestTimeout(long requestTimeout) {
        this.requestTimeout = requestTimeout;
        AppPreferences.setSessionId(requestTimeout);
    }

    /**
     * Clears reconnectBlocked so the monitor may post reconnects again.
     */
    public void startConnect() {
        reconnectBlocked = false;
        dispatcher.post(DispatcherId.SocketStartConnectServer);
    }


    /**
     * Runs on the single scheduler thread 60 s after start and then every 120 s, so all scheduled
     * tasks here run one after another. While AppFlags.getEnabled() is true, the whole pass is
     * skipped.
     */
    private class MonitorRunnable implements Runnable {
        @Override
        public void run() {
            try {
                if (AppFlags.getEnabled()) {
                    return;
                }

                if (socketLayer != null && !socketLayer.isConnected() && !reconnectBlocked) {
                    DispatcherCommand.postDispatcherReconnect(dispatcher, socketLayer.getNextConnectInterval(false), false, TaskId.Socket, "MonitorTask");
                }
                // The socket is up but the handshake never succeeded, so it re-handshakes instead
                // of reconnecting.
                if (socketLayer != null && socketLayer.isConnected() && !isConnected()) {
                    //  已连接但未完成握手，重新握手
                    DispatcherCommand.postDispatcherReHandshake(dispatcher, 2, false, "MonitorTask");
                }

                if (isConnected() && !HandshakeLayer.getInstance().isPingPending() && HandshakeLayer.getInstance().isGateStale()) {
                    try {
                        LogUtils.errorToLogger("-------------------> 手动发送ping包");
                        HandshakeLayer.getInstance().sendPing();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Iterates a copy of the tags, so the list walked does not change while
                // pollSection runs.
                List<String> tags = new ArrayList<>(LogCache.getInstance().getTags());
                if (tags.size() > 0) {
                    for (String tag : tags) {
                        if (TextUtils.isEmpty(tag)) {
                            continue;
                        }
                        String section = LogCache.getInstance().pollSection(tag);
                        if (TextUtils.isEmpty(section)) {
                            continue;
                        }
                        LogUtils.error(tag, "=======上报======\n" + section);
                        CrashLogManager.getInstance().recordError(tag, section);
                    }
                }
                for (LogItem logItem : LogCache.getInstance().getActiveItems()) {
                    if (TextUtils.isEmpty(logItem.getKey())) {
                        continue;
                    }
                    String section = LogCache.getInstance().finishItem(logItem);
                    String title = logItem.getName() == null ? logItem.getKey() : logItem.getName();
                    if (TextUtils.isEmpty(section)) {
                        continue;
                    }
                    LogUtils.error(title, "=======上报======\n" + section);
                    CrashLogManager.getInstance().recordError(title, section);
                }

                CrashLogManager.getInstance().checkPendingLogs(1);
                String oldEvicted = LogCache.getInstance().drain();
                if (!TextUtils.isEmpty(oldEvicted)) {
                    LogUtils.debug(oldEvicted);
                }

                // Logs above are flushed even when logged out. The monitor saves and the cleanup
                // below need a user.
                if (!CurrentUserManager.isLoggedIn()) {
                    return;
                }

                HttpRecordMonitor.getInstance().saveToDB(SGApplication.getInstance());
                GetNewMsgMonitor.getInstance().saveToDB(SGApplication.getInstance());

                if (shouldClearMsgLife()) {
                    postDelayed(new GroupCleanupScheduler(), 3, TimeUnit.SECONDS);
                    // The timestamp is saved when cleanup is scheduled, not when it finishes, so a
                    // failed cleanup waits for the next hour or day.
                    SharedPrefs.putLong(SGApplication.appContext, "lastClearMsgLifeTime",
                            getServerTimeMillis());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The null check keeps repeated calls from scheduling the monitor twice.
     */
    public void startMonitor() {
        if (monitorTask == null) {
            monitorTask = new MonitorRunnable();
            scheduler.scheduleAtFixedRate(monitorTask, 60, 120, TimeUnit.SECONDS);
        }
    }

    MonitorRunnable monitorTask;

    public void postDelayed(final Runnable runnable, int delay, TimeUnit timeUnit) {
        scheduler.schedule(SafetyRunnable.wrapper(runnable), delay, timeUnit);
    }

    public void testNetwork() {
        if (AppFlags.getEnabled()) {
            return;
        }
        // Sends a heartbeat for each emitted value and asks for one more right away, without
        // waiting for the reply. The first reply with errorCode 0 cancels the remaining ticks.
        io.reactivex.Flowable.intervalRange(1, 5, 1, 2, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.single())
                .subscribe(new io.reactivex.FlowableSubscriber<Long>() {
                    org.reactivestreams.Subscription subscription;

                    @Override
                    public void onSubscribe(org.reactivestreams.Subscription s) {
                        subscription = s;
                        s.request(1);
                        LogUtils.errorToLogger("NettyEndpoint", " ------------------- start testNetwork ----------------");
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (AppFlags.getEnabled()) {
                            subscription.cancel();
                            return;
                        }
                        LogUtils.errorToLogger("NettyEndpoint", " -------------------  testNetwork : " + aLong);
                        SGBaseRpc.HeartbeatReq.Builder heartbeatReq = SGBaseRpc.HeartbeatReq.newBuilder();
                        heartbeatReq.setPingId(aLong);
                        heartbeatReq.setDisconnectDelay(60);
                        NettyEndpoint.this.sendRequestUrgent(heartbeatReq.build(), new NetCallback() {

                            @Override
                            public void callback(Response response) {
                                if (response == null || response.errorCode != 0) {
                                    return;
                                }
                                LogUtils.errorToLogger("NettyEndpoint", " -------------------  testNetwork : test ok");
                                subscription.cancel();
                            }
                        });
                        subscription.request(1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.errorToLogger("NettyEndpoint", " -------------------  testNetwork error: " + Log.getStackTraceString(e));
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.errorToLogger("NettyEndpoint", " -------------------  testNetwork finish");
                    }
                });

    }

    public void syncTimeIfConnected() {
        if (isConnected()) {
            scheduleTimeSync();
        }
    }

    private void scheduleTimeSync() {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                syncServerTime();
                resetState();
            }
        }, 500, TimeUnit.MILLISECONDS);
    }

    private void syncServerTime() {
        SGBaseRpc.SystemCurrentTimeMillisReq.Builder reqBuilder = SGBaseRpc.SystemCurrentTimeMillisReq.newBuilder();
        MsgFactory.MsgHeader msgHeader = MsgFactory.create(reqBuilder.build());
        NettyEndpoint.getInstance().sendRequest(msgHeader, new NetCallback<Message>() {
            @Override
            public void callback(Response<Message> response) {
                if (response.errorCode == 0) {
                    SGBaseRpc.SystemCurrentTimeMillisResp resp = (SGBaseRpc.SystemCurrentTimeMillisResp) response.getResp();
                    // Only a response with errorCode 0 updates the offset. A failed sync leaves
                    // the previous offset in place.
                    timeOffset = resp.getCurrentTimeMillis() - System.currentTimeMillis();
                    LogUtils.errorToLogger(" 获取服务器时间: " + resp.getCurrentTimeMillis() + " 成功 与本地时间差值: " + timeOffset);
                }
            }
        });
    }

    /**
     * Tries each comma-separated domain from the decrypted result in turn. A null observable or an
     * error moves to index + 1, and the walk stops when the index passes the last domain. The
     * domain that verifies is what applyGatewayBean caches as the gateway API.
     */
    public void verifyRemoteDomain(String remoteResult, int index) {
        try {
            String domainGroup = RemoteDomainDecryptor.decrypt(remoteResult);
            if (TextUtils.isEmpty(domainGroup)) {
                return;
            }
            String[] split = domainGroup.split(",");
            Log.d("NettyEndpoint", "远程域名解密：" + split);
            if (split.length <= index) {
                Log.e("NettyEndpoint", "远程域名：无可以校验的组");
                return;
            }
            String domainName = split[index];
            io.reactivex.Observable<GatewayBean> observable = ConfigGatewayModel.getGatewayList(domainName);
            if (observable == null) {
                // 为空则校验下一组域名
                verifyRemoteDomain(remoteResult, index + 1);
                return;
            }

            observable.subscribe(result -> {
                Log.d("NettyEndpoint", "远程域名校验成功:" + domainName);
                applyGatewayBean(result, domainName);
            }, error -> {
                Log.d("NettyEndpoint", "远程域名校验失败:" + domainName);
                verifyRemoteDomain(remoteResult, index + 1);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zeroes and clears the session values and keys, both in memory and in AppPreferences.
     */
    public void resetConnectionParams() {
        setDeviceSession(0);
        setRequestTimeout(0);
        setKeys(null, null);
        setAesKey(null);
    }

    @Override
    public void began(int event) {
        LogUtils.errorToLogger(" --> began -------> " + event);
        connectEvent = new NetworkStateEvent(event, 0);
        if (event == 1 || event == 2) {
            EventBus.getDefault().post(connectEvent);
        }
    }

    /**
     * Every failure timestamp is recorded before any check, whatever the event, and connected
     * drops to false, so isConnected() is false until the next handshake success. Recovery runs
     * only for events 1 and 2. After 8 or more consecutive failures it switches to the escape
     * door. After 5 to 7 it queries the gateway. Below that, it queries the gateway when six
     * failures fall within two minutes.
     */
    @Override
    public void onFail(int event, Object exception) {
        LogUtils.errorToLogger(" --> onFail -------> " + event);
        failTimestamps.offer(System.currentTimeMillis());
        connected = false;
        connectEvent = new NetworkStateEvent(event, 2);
        if (event == 1 || event == 2) {
            EventBus.getDefault().post(connectEvent);

            // This count is kept by ConnectState and is separate from failTimestamps, so the tier
            // chosen follows the consecutive-failure count first.
            int failCount = connectState.continueFailedCounts;
            if (failCount > 7) {
                //  连续失败8次及以上才会启用逃生门
                LogUtils.errorToLogger(" 连续连接失败次数: " + connectState.continueFailedCounts + " 逃生门地址...");
                Log.e("NettyEndpoint", " 连续连接失败次数: " + connectState.continueFailedCounts + " 逃生门地址...");

                // The escape door and gateway queries are skipped without a network, since with no
                // network every address would fail and the lookup would be wasted.
                if (NetworkUtil.isNetworkAvailable(SGApplication.appContext)) {
                    switchToEscapeDoor();
                }
            } else if (failCount >= 5) {
                LogUtils.errorToLogger(" 连续连接失败次数: " + connectState.continueFailedCounts + " 查询网关是否正常...");
                Log.e("NettyEndpoint", " 连续连接失败次数: " + connectState.continueFailedCounts + " 查询网关是否正常...");
                if (NetworkUtil.isNetworkAvailable(SGApplication.appContext)) {
                    requestGateway(true);
                }
            } else if (failTimestamps.size() == failTimestamps.getCapacity() && System.currentTimeMillis() - failTimestamps.element() < 60 * 2 * 1000) {
                LogUtils.errorToLogger(" 2分钟内连接失败次数: " + failTimestamps.size() + " 查询网关是否正常...");
                // Cleared before querying so the very next failure does not meet the same full
                // window and fire a second query.
                failTimestamps.clear();
                if (NetworkUtil.isNetworkAvailable(SGApplication.appContext)) {
                    requestGateway(true);
                }
            }
        }
    }

    /**
     * escapeRequesting lets only one escape-door lookup run at a time. It is reset in the success,
     * error and completion callbacks, so whichever ends the stream, the next call can start a new
     * lookup.
     */
    private void switchToEscapeDoor() {
        List addressList = SocketAddressManager.getInstance(SGApplication.appContext).getEscapeDoorUrl();
        if (addressList == null || addressList.size() <= 0 || escapeRequesting) {
            LogUtils.errorToLogger("NettyEndpoint", "逃生门地址: " + addressList + " isEscapeDoorRequesting: " + escapeRequesting);
            return;
        }
        escapeRequesting = true;
        EscapeDoorModel.getEscapeSocketAddressList(addressList).subscribe(new Consumer<List<SocketAddress>>() {
            @Override
            public void accept(List<SocketAddress> list) throws Exception {
                escapeRequesting = false;
                // Escape-door addresses are stored with type 2, while ordinary gateway addresses
                // use type 1 in applyGatewayBean.
                SocketAddressManager.getInstance(SGApplication.appContext).updateAddressList(list, 2);
                String msg = LogUtils.errorToLogger("NettyEndpoint", "启用逃生门地址: \n" + JSON.toJSONString(SocketLayerImpl.getInstance().getConnectState()) + "\n逃生门地址：" + JSON.toJSONString(list) + "\nlocalIp: " + NetworkUtil.getLocalIp(SGApplication.appContext));
                LogCache.getInstance().logWithTag("NettyEndpoint", msg);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                escapeRequesting = false;
            }
        }, new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                escapeRequesting = false;
            }
        });
    }

    /**
     * The NetworkStateEvent state is 0 for began, 1 for success and 2 for failure. Event 3 is the
     * only place connected becomes true.
     */
    @Override
    public void onSuccess(int event) {
        LogUtils.errorToLogger(" --> onSuccess -------> " + event);
        connectEvent = new NetworkStateEvent(event, 1);
        if (event == 1 || event == 2) {
            EventBus.getDefault().post(connectEvent);
        } else if (event == 3) {
            connected = true;
            EventBus.getDefault().post(new HandshakeSuccessEvent());
        }

        if (event == 3) {
            // AppSetupTask set this flag while disconnected, and the deferred time sync runs here
            // once the handshake completes.
            if (reconnectPending.get()) {
                scheduleTimeSync();
                reconnectPending.compareAndSet(true, false);
            }
            // Startup runs here when login arrived before the handshake. LoginListenerRunnable
            // covers the reverse order.
            if (isLogin) {
                StartupConfig.startup();
            }
            // The message fetch runs 500 ms later on the scheduler thread, and only for a
            // logged-in user.
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (CurrentUserManager.isLoggedIn()) {
                            MessageTaskManager.getInstance().notifyNewMessage(null);
                            MessageTaskManager.getInstance().fetchNewMessages();
                            ChatMessageHelper.flushScreenshotRecords();
                        }
                    } catch (Exception e) {
                        LogUtils.error("NettyEndpoint", e.getMessage(), e);
                    }
                }
            }, 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 向网关服务器查询新的网关地址，成功后保存并更新地址列表，失败时改为请求远程域名。
     */
    public void requestGateway(boolean forceRefresh) {
        String successUrl = SharedPrefs.getString(SGApplication.appContext, "OtherConfig.KEY_GET_GATEWAY_API", "");
        Log.d("NettyEndpoint", "网关服务器请求缓存地址 : " + successUrl);
        if (TextUtils.isEmpty(successUrl)) {
            successUrl = SocketAddressManager.getInstance(SGApplication.appContext).getPowerfulAddress();
        }
        Log.e("NettyEndpoint", "网关服务器获取新网关 : " + !gatewayRequesting + " /  " + FeatureFlags.enabled + " / " + StartupConfig.isDailyCheckDue("OtherConfig.KEY_GET_GATEWAY_TIME") + " / " + forceRefresh);
        //  如果正在请求，或者今天请求过，就不请求。除非forceRefresh
        if ((!gatewayRequesting && StartupConfig.isDailyCheckDue("OtherConfig.KEY_GET_GATEWAY_TIME")) || forceRefresh || FeatureFlags.enabled) {

            io.reactivex.Observable<GatewayBean> observable = ConfigGatewayModel.getGatewayList(successUrl);
            Log.e("NettyEndpoint", "网关服务器获取新网关 : getGatewayList");
            if (observable == null) {
                Log.e("NettyEndpoint", "网关服务器获取新网管失败");
                return;
            }
            gatewayRequesting = true;
            // successUrl may be reassigned above, so a final copy is needed for the lambda to
            // capture it.
            final String backup = successUrl;
            observable.subscribe(result -> {
                gatewayRequesting = false;
                applyGatewayBean(result, backup);
            }, error -> {
                LogUtils.errorToLogger("NettyEndpoint", "网关服务器获取新网关: " + error.toString());
                Log.e("NettyEndpoint", "网关服务器获取新网关异常" + error.toString());
                gatewayRequesting = false;
                //  网管请求失败处理
                requestRemoteGateway(this.remoteIndex);
            });
        }
    }

    /**
     * The date and API are stored first, so the daily check is satisfied and the next
     * requestGateway starts from the URL that worked. Each address group replaces its list only
     * when non-empty, so an empty group keeps the previous addresses.
     */
    private void applyGatewayBean(GatewayBean result, String urlApi) {
        if (result != null) {
            SharedPrefs.putString(SGApplication.appContext, "OtherConfig.KEY_GET_GATEWAY_TIME", StartupConfig.currentDateString());
            SharedPrefs.putString(SGApplication.appContext, "OtherConfig.KEY_GET_GATEWAY_API", urlApi);

            List<String> normalIps = result.normalIpGroup;
            if (normalIps != null && normalIps.size() > 0) {
                List<SocketAddress> socketAddressList = HandshakeLayer.parseAddresses(result.normalIpGroup);
                LogUtils.errorToLogger("NettyEndpoint", "网关服务器获取新网关 普通网关: " + JSON.toJSONString(socketAddressList));
                Log.e("NettyEndpoint", "网关服务器获取新网关 普通网关: " + socketAddressList.size());
                SocketAddressManager.getInstance(SGApplication.appContext).updateAddressList(socketAddressList, 1);
            }
            List<String> antiDosAttackIps = result.antiDosAttackIpGroup;
            if (antiDosAttackIps != null && antiDosAttackIps.size() > 0) {
                List<SocketAddress> socketAddressList = HandshakeLayer.parseAddresses(result.antiDosAttackIpGroup);
                LogUtils.errorToLogger("NettyEndpoint", "网关服务器获取新网关 高防网关: " + JSON.toJSONString(socketAddressList));
                Log.e("NettyEndpoint", "网关服务器获取新网关 高防网关: " + socketAddressList.size());
                SocketAddressManager.getInstance(SGApplication.appContext).updateAntiDosAttackIpList(socketAddressList);
            }
            List<String> foreignIps = result.foreignIpGroup;
            if (foreignIps != null && foreignIps.size() > 0) {
                List<SocketAddress> socketAddressList = HandshakeLayer.parseAddresses(result.foreignIpGroup);
                LogUtils.errorToLogger("NettyEndpoint", "网关服务器获取新网关 海外网关: " + JSON.toJSONString(socketAddressList));
                Log.e("NettyEndpoint", "网关服务器获取新网关 海外网关: " + socketAddressList.size());
                SocketAddressManager.getInstance(SGApplication.appContext).updateForeignIpList(socketAddressList);
            }
        }
    }

    public ConnectState getConnectState() {
        return this.connectState;
    }

    public NetworkStateEvent getNetworkStateEvent() {
        return connectEvent;
    }

    /**
     * timeOffset is server time minus local time at the last sync. For example, server 1000500 and
     * local 1000000 give 500, so later reads add 500 ms. It stays 0 until a sync succeeds.
     */
    public long getServerTimeMillis() {
        return System.currentTimeMillis() + timeOffset;
    }

    /**
     * With no arguments the login state is read from CurrentUserManager. Otherwise the first
     * argument must be a Boolean.
     */
    private class LoginListenerRunnable implements ArgsRunnable {
        @Override
        public void run(Object... args) {
            if (args == null || args.length == 0) {
                if (CurrentUserManager.isLoggedIn()) {
                    isLogin = true;
                } else {
                    isLogin = false;
                }
            } else {
                isLogin = (Boolean) args[0];
            }

            LogUtils.errorToLogger(" LoginListenerRunnable  isLogin: " + isLogin);
            if (!isLogin) {
                return;
            }
            // Startup waits for the handshake when not yet connected. onSuccess runs it for event
            // 3.
            if (isConnected()) {
                StartupConfig.startup();
            }
        }
    }

    public long getSessionId() {
        return sessionId;
    }

    public long getRequestTimeout() {
        return requestTimeout;
    }

    private class AppSetupTask implements Runnable {
        @Override
        public void run() {
            NetworkUtil.refreshLocation(SGApplication.appContext);
            if (isConnected()) {
                scheduleTimeSync();
            } else {
                reconnectPending.compareAndSet(false, true);
            }
        }
    }

    private class CheckCompressMsgTask implements Runnable {
        @Override
        public void run() {
            if (isConnected()) {
                resetState();
            }
        }
    }

    private class CalibrateTimeTask implements Runnable {
        @Override
        public void run() {
            if (isConnected()) {
                syncServerTime();
            }
        }
    }
}
