package org.sydetix.foundation.net.socket.address;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.sydetix.foundation.event.LogUtils;

/**
 * A single background thread that times plain TCP connects and reports sorted results. Tests run
 * one after another, so a new request queues behind a running one.
 */
public class AddressSpeedTest extends HandlerThread {
    private final static String TAG = "AddressSpeedTest";

    private Handler handler;

    private TestNetSpeedListener listener;

    private AddressSpeedTest() {
        // The thread must be started before getLooper, which waits for the looper to exist.
        super(TAG);
        start();
        handler = new Handler(getLooper());
    }

    public static AddressSpeedTest getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 连接服务器
     *
     * @param address 服务器地址
     * @return 连接耗时（毫秒）
     * @throws IOException
     */
    private static int connectServerTimeTest(SocketAddress address) throws IOException {
        long st = System.currentTimeMillis();
        // No timeout is given, so an unreachable host can hold this thread for the system connect
        // timeout. The time measured includes close.
        Socket socket = new Socket(address.getIp(), address.getPort());
        socket.close();
        return (int) (System.currentTimeMillis() - st);
    }

    public void setListener(TestNetSpeedListener listener) {
        this.listener = listener;
    }

    public void startTest(List<SocketAddress> addressList, final int flag) {
        // A new list but the same SocketAddress objects. Later changes to the caller's list do not
        // affect this run, while the timings written here are visible to the caller.
        final List<SocketAddress> tmp = new ArrayList<>(addressList);
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.errorToLogger(TAG, " ----> startTest ..... " + tmp.toString());
                try {
                    for (SocketAddress address : tmp) {
                        try {
                            LogUtils.errorToLogger(TAG, " ----> test ..... " + address.toString());
                            int elapsed = connectServerTimeTest(address);
                            LogUtils.errorToLogger(TAG, " ----> test ..... " + address.toString() + " done. elapsed:  " + elapsed);
                            address.setTestConnectElapsed(elapsed);
                        } catch (IOException e) {
                            address.setTestConnectElapsed(Integer.MAX_VALUE);
                            LogUtils.error(TAG, " 连接测试失败. " + address.toString(), e);
                        }
                    }
                    Collections.sort(tmp, new Comparator<SocketAddress>() {
                        @Override
                        public int compare(SocketAddress o1, SocketAddress o2) {
                            return o1.getTestConnectElapsed() > o2.getTestConnectElapsed() ? 1 : (o1.getTestConnectElapsed() < o2.getTestConnectElapsed() ? -1 : 0);
                        }
                    });
                    LogUtils.errorToLogger(TAG, " ----> all Test done. " + tmp.toString());
                    if (listener != null) {
                        // Called on this thread, not the caller's.
                        listener.onTestResult(tmp, flag);
                    }
                } catch (Exception ex) {
                    LogUtils.error(TAG, " ----> 网络测速被终止..... ", ex);
                }
            }
        });
    }

    public interface TestNetSpeedListener {
        void onTestResult(List<SocketAddress> addressList, int flag);
    }

    /**
     * The holder class defers creating and starting the thread until the first getInstance call,
     * and the JVM's class initialisation makes that creation thread-safe.
     */
    static class Holder {
        final static AddressSpeedTest INSTANCE = new AddressSpeedTest();
    }

}
