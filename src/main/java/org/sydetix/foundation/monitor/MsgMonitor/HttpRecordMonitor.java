/*
 * Single shared monitor for HttpRecord objects. convert copies fields into separate columns
 * besides the JSON text: data0 is -1 for a failed request and 0 otherwise, data1 is the elapsed
 * time, data2 is the protocol, txt1 is the url, and createTime is the start time.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import android.app.Application;

import com.alibaba.fastjson.JSON;

import org.sydetix.foundation.db.greendao.bean.AbnormalMonitor;
import org.sydetix.foundation.event.DensityUtil;

public class HttpRecordMonitor extends MsgLifeMonitor<HttpRecord> {

    public static HttpRecordMonitor getInstance() {
        return Holder.INSTANCE;
    }

    protected HttpRecordMonitor() {
        super(HttpRecord.class);
    }

    @Override
    protected AbnormalMonitor convert(Application context, HttpRecord httpRecord) {
        AbnormalMonitor abnormalMonitor = new AbnormalMonitor();
        abnormalMonitor.verCode = DensityUtil.getVersionCode(context);
        abnormalMonitor.onlyKey = httpRecord.getOnlyKey();
        abnormalMonitor.createTime = httpRecord.startTime;
        abnormalMonitor.type = HttpRecord.TYPE;
        abnormalMonitor.data0 = httpRecord.isFailed ? -1 : 0;
        abnormalMonitor.data1 = httpRecord.elapsedTime;
        abnormalMonitor.data2 = httpRecord.protocol;
        abnormalMonitor.txt0 = JSON.toJSONString(httpRecord);
        abnormalMonitor.txt1 = httpRecord.url;
        return abnormalMonitor;
    }

    /**
     * Holder creates the instance on the first getInstance call.
     */
    static class Holder {
        static final HttpRecordMonitor INSTANCE = new HttpRecordMonitor();
    }
}
