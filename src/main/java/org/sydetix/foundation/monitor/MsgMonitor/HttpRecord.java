/*
 * Timing and outcome of one HTTP request, with protocol 0 for HTTP or 1 for HTTPS. Its only key is
 * the raw key, so the map key in the monitor equals the key given to getRecord.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import com.alibaba.fastjson.annotation.JSONField;

public class HttpRecord extends AbstractRecord {
    public final static transient int HTTP = 0;
    public final static transient int HTTPS = 1;
    public final static transient int TYPE = 4;

    public int protocol = HTTP;
    public long startTime;
    public long endTime;
    public long elapsedTime;
    public boolean isFailed;
    public String url;
    public String log;
    public String method;


    public HttpRecord(String key) {
        super(key);
    }

    public HttpRecord() {
        this("");
    }

    @JSONField(serialize = false)
    @Override
    public String getOnlyKey() {
        return key;
    }

    /**
     * After the reset, url and method are empty strings but log is null.
     */
    @Override
    public void recycle() {
        super.recycle();
        protocol = HTTP;
        startTime = 0;
        endTime = 0;
        elapsedTime = 0;
        isFailed = false;
        url = "";
        log = null;
        method = "";
    }

}
