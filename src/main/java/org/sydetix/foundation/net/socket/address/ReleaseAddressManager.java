package org.sydetix.foundation.net.socket.address;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.Iterator;
import java.util.List;

import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.event.SharedPrefs;

/**
 * Address source for release builds. Lists are stored in SharedPrefs as JSON, each under its own
 * key, and passed through AesUtil with that key name as the second argument.
 */
public class ReleaseAddressManager extends AbstractAddressManager {
    private static final String SAVE_NAME = "servers_address";
    private static final String SAVE_ADDR = "SER_AR";
    private static final String SAVE_ANTI_DOS = "SER_ANTI_DOS";
    private static final String SAVE_ESCAPE_URL = "SER_ESCAPE_URL";
    private static final String SAVE_FOREIGN_IP = "SER_FOREIGN_AR";

    private final String[] REMOTER_GIT_ADDRESS = new String[]{
            "https://gitee.com/example-owner/sign/raw/master/sign",
            "https://gitlab.com/exampleowner/sign/-/raw/main/sign"
    };

    ReleaseAddressManager(Context mContext) {
        super(mContext);
        // Fallback servers, used until a stored or server-sent list replaces them.
        servers.add(new SmartAddress("203.0.113.30", 22100));
        servers.add(new SmartAddress("203.0.113.40", 22100));
    }

    private boolean getAddressFromLocal(Context mContext, List<SocketAddress> list, String name) {
        String encryptAddressString = SharedPrefs.getString(mContext, name, "");
        if (TextUtils.isEmpty(encryptAddressString)) return false;
        // Save and load pass the same name to AesUtil. A renamed key must stay identical on both
        // sides, or stored lists become unreadable.
        String addressString = AesUtil.decrypt(encryptAddressString, name);
        Log.e("AddressManager", " local " + name + " addr: " + addressString);
        List<SmartAddress> socketAddressList = JSON.parseArray(addressString, SmartAddress.class);
        if (socketAddressList != null && socketAddressList.size() > 0) {
            Iterator<SmartAddress> addressIterator = socketAddressList.iterator();
            while (addressIterator.hasNext()) {
                SmartAddress addr = addressIterator.next();
                // Entries with an empty IP or port 0 are dropped. If none remain, the target list
                // keeps its current contents.
                if (TextUtils.isEmpty(addr.getIp()) || addr.getPort() == 0) { // 本地返回的IP 如果非法， 丢弃
                    addressIterator.remove();
                }
            }
            if (socketAddressList.size() > 0) {
                list.clear();
                list.addAll(socketAddressList);
            }
        }
        return true;
    }

    private void putAddressToLocal(Context mContext, List list, String name) {
        SharedPrefs.putString(mContext, name, AesUtil.encrypt(JSON.toJSONString(list), name));
    }

    @Override
    public boolean getAntiDosAttackAddressFromLocal(Context mContext) {
        return getAddressFromLocal(mContext, antiDosAttackIpList, SAVE_ANTI_DOS);
    }

    @Override
    public boolean getEscapeDoorUrlFromLocal(Context mContext) {
        String encryptAddressString = SharedPrefs.getString(mContext, SAVE_ESCAPE_URL, "");
        if (TextUtils.isEmpty(encryptAddressString)) return false;
        String addressString = AesUtil.decrypt(encryptAddressString, SAVE_ESCAPE_URL);
        LogUtils.error(" local " + SAVE_ESCAPE_URL + " addr: " + addressString);
        List<String> addressList = JSON.parseArray(addressString, String.class);
        // Appends to the existing list instead of replacing it.
        escapeDoorUrl.addAll(addressList);
        return true;
    }

    @Override
    public boolean getForeignIpListFromLocal(Context mContext) {
        return getAddressFromLocal(mContext, foreignIpList, SAVE_FOREIGN_IP);
    }

    @Override
    public String[] getRemoterAddress() {
        // Remote sources returned to callers of getRemoterAddress.
        return REMOTER_GIT_ADDRESS;
    }

    @Override
    public boolean getSocketAddressFromLocal(Context mContext) {
        return getAddressFromLocal(mContext, servers, SAVE_ADDR);
    }

    @Override
    public String getPowerfulAddress() {
        return "http://api.messenger.example:7544";
    }

    @Override
    public boolean isDebugEnv() {
        return false;
    }

    @Override
    public boolean saveAntiDosAttackAddressToLocal(Context mContext) {
        putAddressToLocal(mContext, antiDosAttackIpList, SAVE_ANTI_DOS);
        return true;
    }

    @Override
    public boolean saveEscapeDoorUrlToLocal(Context mContext) {
        putAddressToLocal(mContext, escapeDoorUrl, SAVE_ESCAPE_URL);
        return true;
    }

    @Override
    public boolean saveForeignIpListToLocal(Context mContext) {
        putAddressToLocal(mContext, foreignIpList, SAVE_FOREIGN_IP);
        return true;
    }

    @Override
    public boolean saveSocketAddressToLocal(Context mContext) {
        // Called both on a list update and after each speed test, so the stored order follows the
        // latest test.
        putAddressToLocal(mContext, servers, SAVE_ADDR);
        return true;
    }

}
