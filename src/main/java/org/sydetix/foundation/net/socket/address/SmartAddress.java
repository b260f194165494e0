/*
 * Holds one server endpoint (ip and port) along with its connection bookkeeping. That bookkeeping
 * is a count of consecutive failed connects, reset by a success or by clearContConnFailTimes, and
 * a measured test-connect time that toString reports. Equality compares ip and port only. The
 * JSONField annotations keep the failure counter and the validity check out of fastjson output,
 * while ip, port and the test time are still serialized.
 */
package org.sydetix.foundation.net.socket.address;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class SmartAddress implements SocketAddress {
    private String ip;
    private int port;

    private int continueFailTimes = 0;
    private int testConnectElapsed = 0;

    /**
     * Leaves ip null and port 0, so isValid returns false until both setters have run.
     */
    SmartAddress() {
    }

    public SmartAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @JSONField(serialize = false)
    @Override
    public void clearContConnFailTimes() {
        continueFailTimes = 0;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof SmartAddress) {
            SmartAddress testAdd = (SmartAddress) object;
            return testAdd.ip.equals(ip) && testAdd.port == port;
        }
        return false;
    }

    @JSONField(serialize = false)
    @Override
    public int getContConnFailTimes() {
        return continueFailTimes;
    }

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public int getTestConnectElapsed() {
        return testConnectElapsed;
    }

    @JSONField(serialize = false)
    @Override
    public boolean isValid() {
        return port > 0 && !TextUtils.isEmpty(ip);
    }

    @JSONField(serialize = false)
    @Override
    public void setConnectResult(boolean connected, long connectElapsed) {
        // Failures accumulate: three failed connects in a row give 3, and one success drops the
        // count back to 0.
        if (!connected) {
            this.continueFailTimes++;
        } else {
            this.continueFailTimes = 0;
        }
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public void setTestConnectElapsed(int elapsed) {
        this.testConnectElapsed = elapsed;
    }

    @Override
    public String toString() {
        return ip + ":" + port + " connSpeed: " + testConnectElapsed;
    }
}
