/*
 * Holds one error record, made of a device snapshot, a keyword and text. fastjson turns it into
 * JSON when it is stored and parses it back during upload, and that parsing relies on the
 * no-argument constructor and the setters.
 */
package org.sydetix.dao.common.bean;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;

public class BaseCrashBean {

    private static final String TAG = "==== Crash ====";
    protected CrashInfoBean deviceInfo;
    protected String keyword;
    protected String log;

    public BaseCrashBean(){}


    public CrashInfoBean getDeviceInfo() {
        return deviceInfo;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getLog() {
        return log;
    }

    public void setDeviceInfo(CrashInfoBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLog(String log) {
        this.log = log;
    }

    /**
     * The device snapshot is taken here, so its time is when the record is built. Each part is
     * also written to the Android error log.
     */
    public BaseCrashBean(Context context,String keyword,String log) {
        deviceInfo = new CrashInfoBean(context);
        String deviceInfoJson = JSON.toJSONString(deviceInfo);
        Log.e(TAG,"deviceInfoJson: "+deviceInfoJson);
        this.keyword = keyword;
        Log.e(TAG,"Exception-Keyword:"+keyword);
        this.log = log;
        Log.e(TAG,"Log:"+log);
    }
}
