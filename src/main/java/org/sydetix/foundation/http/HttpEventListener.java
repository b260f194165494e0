/*
 * Times each OkHttp call's lifecycle events and sends them to two places. One is a LogCache item
 * that gathers one line per event. The other is an HttpRecord from HttpRecordMonitor holding URL,
 * method, protocol, start and end times, elapsed time and failure. Every callback funnels into
 * recordEventInternal: callStart resets the clock and opens the log item, and callEnd or
 * callFailed closes it and finishes the record. FACTORY creates one listener per call, so no
 * fields are shared between calls.
 */
package org.sydetix.foundation.http;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.log.LogCache;
import org.sydetix.foundation.log.TimedLogItem;
import org.sydetix.foundation.monitor.MsgMonitor.HttpRecord;
import org.sydetix.foundation.monitor.MsgMonitor.HttpRecordMonitor;

/**
 * Http 事件listener,能获得http连接各个阶段耗时情况
 */

public class HttpEventListener extends EventListener {

    /**
     * Set on clients through eventListenerFactory; numbers calls from 1 upward and prints each id
     * padded to four digits before the URL, e.g. 0042.
     */
    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        final AtomicLong counter = new AtomicLong(1);

        @Override
        public EventListener create(Call call) {
            long id = counter.getAndIncrement();
            System.out.printf("%04d %s%n", id, call.request().url());
            return new HttpEventListener(id, System.nanoTime());
        }
    };

    /**
     * Looked up by the construction time in nanoseconds as a string; filled in by callStart and by
     * the end events.
     */
    private HttpRecord record;
    private final long callId;
    /**
     * Reset at callStart, so elapsed times count from the start of the call, not from when the
     * listener was created.
     */
    private long startNanos;
    /**
     * Log item opened at callStart; OkHttp reports callStart first, so it is set before any other
     * event uses it.
     */
    private TimedLogItem monitorSpan;

    public HttpEventListener(long callId, long startNanos) {
        this.callId = callId;
        this.startNanos = startNanos;
        record = HttpRecordMonitor.getInstance().getRecord("" + startNanos);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        recordEvent("secureConnectEnd");
    }

    @Override
    public void secureConnectStart(Call call) {
        recordEvent("secureConnectStart");
    }

    @Override
    public void callEnd(Call call) {
        recordEventWithDetail("callEnd", call.request().toString());
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        String exceptionString = "";
        if (ioe != null) {
            exceptionString = ioe.getMessage() + " " + Log.getStackTraceString(ioe);
        }
        // Passing isFailed as true closes the span and flags the record as failed.
        recordEventInternal("callFailed", call.request().toString() + "\n" + exceptionString, true);
    }

    /**
     * 请求开始：记录 url、协议和请求方法，并开始计时。
     */
    @Override
    public void callStart(Call call) {
        HttpUrl url = call.request().url();
        record.url = url.url().toString();
        // 1 for HTTPS, 0 for plain HTTP.
        record.protocol = url.isHttps() ? 1 : 0;
        record.method = call.request().method();
        recordEventWithDetail("callStart", call.request().toString());
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        recordEvent("connectEnd");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // A connect failure is logged but does not end the call, since OkHttp can still try
        // another route and later report callEnd or callFailed.
        recordEventInternal("connectFailed", (ioe != null) ? (ioe.getMessage() + " " + Log.getStackTraceString(ioe)) : "", false);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        recordEvent("connectStart");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        recordEvent("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        recordEvent("connectionReleased");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        recordEvent("dnsEnd");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        recordEvent("dnsStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        recordEvent("requestBodyEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        recordEvent("requestBodyStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        recordEvent("requestHeadersEnd");
    }

    @Override
    public void requestHeadersStart(Call call) {
        recordEvent("requestHeadersStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        recordEvent("responseBodyEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        recordEvent("responseBodyStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        recordEvent("responseHeadersEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        recordEvent("responseHeadersStart");
    }




    private void recordEvent(String name) {
        recordEventWithDetail(name, "");
    }

    private void recordEventWithDetail(String name, String detail){
        recordEventInternal(name, detail, false);
    }

    private void recordEventInternal(String name, String detail, boolean isFailed) {
        long now = System.nanoTime();
        if (name.equals("callStart")) {
            startNanos = now;
            monitorSpan = LogCache.getInstance().startItem("httpListener" + this.callId, "httpListener");
            // The timeout is given as 12 * 1000; isTimedOut is checked later before the item is
            // finished.
            monitorSpan.setTimeout(12 * 1000);
            record.startTime = monitorSpan.getStartTime();
        }

        // Converts nanoseconds to whole milliseconds, truncating: 2,750,000 ns gives 2 ms.
        long timeMs = (long) ((now - startNanos) / 1e6);
        // LogUtils.error returns the formatted line, which is then appended to this call's log
        // item.
        String content = LogUtils.error("httpListener" + callId, " " + name + "  " + timeMs + "ms " + detail);
        LogCache.getInstance().appendToItem("httpListener" + callId, content);

        // A callFailed event closes the span, just as callEnd does, and fills in the end time and
        // the elapsed time.
        if (isFailed || name.equals("callEnd")) {
            monitorSpan.setEnd();
            record.endTime = monitorSpan.getEndTime();
            record.elapsedTime = timeMs;
            if (isFailed) {
                record.isFailed = true;
            }
            // The gathered log lines are copied into the record only for failures or when end
            // minus start time of the span exceeds 500.
            if (isFailed || (monitorSpan.getEndTime() - monitorSpan.getStartTime()) > 500) {
                //失败或耗时超过 500 时记录日志
                record.log = monitorSpan.getContent();
            }
            record.setEnd();
        }
        /**
         * 正常完成 || 上传 applog 的请求
         */
        if ((name.equals("callEnd") && !monitorSpan.isTimedOut()) || record.url.contains("applog/uploadApplog")) {
            LogCache.getInstance().finishItem(monitorSpan);
        }
    }

}
