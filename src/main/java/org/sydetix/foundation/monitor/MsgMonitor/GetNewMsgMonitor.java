/*
 * Single shared monitor for GetMsgRecord objects; it turns each finished record into an
 * AbnormalMonitor row of type 2, dated by the response time and carrying the record as JSON text.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import android.app.Application;

import com.alibaba.fastjson.JSON;

import org.sydetix.foundation.db.greendao.bean.AbnormalMonitor;
import org.sydetix.foundation.event.DensityUtil;

public class GetNewMsgMonitor extends MsgLifeMonitor<GetMsgRecord> {

    public static GetNewMsgMonitor getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The class is passed so the base can build records through their (String) constructor.
     */
    private GetNewMsgMonitor() {
        super(GetMsgRecord.class);
    }

    @Override
    protected AbnormalMonitor convert(Application context, GetMsgRecord getMsgRecord) {
        AbnormalMonitor abnormalMonitor = new AbnormalMonitor();
        abnormalMonitor.verCode = DensityUtil.getVersionCode(context);
        abnormalMonitor.onlyKey = getMsgRecord.getOnlyKey();
        abnormalMonitor.createTime = getMsgRecord.respTime;
        abnormalMonitor.type = GetMsgRecord.TYPE;
        abnormalMonitor.txt0 = JSON.toJSONString(getMsgRecord);
        return abnormalMonitor;
    }

    /**
     * The instance is created when getInstance first loads Holder.
     */
    static class Holder {
        static final GetNewMsgMonitor INSTANCE = new GetNewMsgMonitor();
    }
}
