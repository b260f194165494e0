package org.sydetix.foundation.net.socket.address;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.List;

import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.net.socket.XLConstant;

/**
 * Address source for debug builds: one seeded server, optionally replaced by a JSON list in ip.txt
 * on external storage. Other lists use the base no-op loaders. A stand-in server on this machine
 * is used instead when the system property sydetix.standin names its settings file, JSON with
 * ip, port, http (base URL) and the handshake key lists rsa and ec.
 */
public class DebugAddressManager extends AbstractAddressManager {
    private static final String SAVE_ADDR = "/sdcard/Sydetix/ip.txt";
    static final JSONObject STAND_IN = JSON.parseObject(FileUtils.readFile(System.getProperty("sydetix.standin", "")));

    DebugAddressManager(Context mContext) {
        super(mContext);
        // 调试默认的地址
        servers.add(new SmartAddress("203.0.113.10", 13000));
        if (STAND_IN != null) {
            servers.set(0, new SmartAddress(STAND_IN.getString("ip"), STAND_IN.getIntValue("port")));
            hasLocalIpTxt = true;
            XLConstant.PUBLICKEYS = STAND_IN.getJSONArray("rsa").toJavaList(String.class);
            XLConstant.EC_PUBLICKEYS = STAND_IN.getJSONArray("ec").toJavaList(String.class);
        }
    }

    private boolean getAddressFromLocal(Context mContext, List<SocketAddress> list, String name) {
        String addressString = FileUtils.readFile(name);
        if (TextUtils.isEmpty(addressString)) return false;
        LogUtils.error(" local " + name + " addr: " + addressString);
        List<SmartAddress> socketAddressList = JSON.parseArray(addressString, SmartAddress.class);
        if (socketAddressList != null && socketAddressList.size() > 0) {
            Iterator<SmartAddress> addressIterator = socketAddressList.iterator();
            while (addressIterator.hasNext()) {
                SmartAddress addr = addressIterator.next();
                // Entries with an empty IP or port 0 are dropped.
                if (TextUtils.isEmpty(addr.getIp()) || addr.getPort() == 0) { // 本地返回的IP 如果非法， 丢弃
                    addressIterator.remove();
                }
            }
            if (socketAddressList.size() > 0) {
                list.clear();
                list.addAll(socketAddressList);
            }
            // Set whenever the file parsed to a non-empty list, even if every entry was then
            // dropped and servers kept its default.
            hasLocalIpTxt = true;
        }
        // True means the file had content, not that anything was loaded.
        return true;
    }

    @Override
    public boolean getSocketAddressFromLocal(Context mContext) {
        return getAddressFromLocal(mContext, servers, SAVE_ADDR);
    }

    @Override
    public String getPowerfulAddress() {
        return STAND_IN != null ? STAND_IN.getString("http") : "http://203.0.113.20:23456";
    }

    @Override
    public String[] getRemoterAddress() {
        // No remote address source in debug builds.
        return null;
    }

    @Override
    public boolean isDebugEnv() {
        return true;
    }
}
