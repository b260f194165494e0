/*
 * Holds the details of one fetch of new messages: offsets and sequence numbers, request and
 * response times, a DialogRecord per dialog id, and message ids grouped by sender for sharing
 * messages. GetNewMsgMonitor serializes the whole object to JSON, and recycle empties every field
 * so a pooled instance starts fresh.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GetMsgRecord extends AbstractRecord {
    public long getNewMsgOffset;
    public long getNewMsgSeq;
    public long serverOffset;
    public long serverSeqNo;
    public long startReqTime;
    public String startReqTimeStr = "";
    public long respTime;
    public long totalCostTime;
    public String respTimeStr = "";
    public Map<Long, DialogRecord> dialogRecordMap = new ConcurrentHashMap<>(5);
    public Map<Long, List<Long>> sharingDialogMsgIdMap = new HashMap<>(5);

    public boolean isSharingMsg;
    public boolean handlerException;

    public final static transient int TYPE = 2;

    public GetMsgRecord(String key) {
        super(key);
    }

    public GetMsgRecord() {
        this("");
    }


    public static class DialogRecord {
        public String dialogTitle;
        public boolean undisposedFlag;
        public List<Long> msgIdList = new ArrayList<>();
        public List<Long> postUIMsgIds = new ArrayList<>();
        public int msgCounts;
        public long costTime;
        public long startHandlerTime;

        DialogRecord() {

        }
    }

    /**
     * Returns the record for the dialog, creating and storing an empty one on first use, so
     * callers can fill it in without a null check.
     */
    @JSONField(serialize = false)
    public DialogRecord getDialogRecord(long dialogId) {
        DialogRecord dialogRecord = dialogRecordMap.get(dialogId);
        if (dialogRecord == null) {
            dialogRecord = new DialogRecord();
            dialogRecordMap.put(dialogId, dialogRecord);
        }
        return dialogRecord;
    }

    /**
     * Prefixes the key with "GetMsgRecord", so key "7" becomes "GetMsgRecord7"; MsgLifeMonitor
     * stores the record under this value.
     */
    @JSONField(serialize = false)
    @Override
    public String getOnlyKey() {
        return "GetMsgRecord" + key;
    }

    /**
     * Appends msgId to the list for fromId, creating the list on first use; repeated ids are kept.
     */
    public void putSharingMsgId(long fromId, long msgId) {
        List<Long> list = sharingDialogMsgIdMap.get(fromId);
        if (list == null) {
            list = new ArrayList<>();
            sharingDialogMsgIdMap.put(fromId, list);
        }
        list.add(msgId);
    }


    @Override
    public void recycle() {
        super.recycle();
        getNewMsgOffset = 0;
        getNewMsgSeq = 0;
        serverOffset = 0;
        serverSeqNo = 0;
        startReqTime = 0;
        startReqTimeStr = "";
        respTime = 0;
        totalCostTime = 0;
        respTimeStr = "";
        // The maps are cleared rather than replaced, so the same map instances are reused.
        dialogRecordMap.clear();
        sharingDialogMsgIdMap.clear();
        isSharingMsg = false;
        handlerException = false;
    }
}
