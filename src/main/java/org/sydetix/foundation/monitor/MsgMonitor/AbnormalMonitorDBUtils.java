/*
 * Static storage entry points for the monitors. MsgLifeMonitor.saveToDB hands insertRecords its
 * converted rows, ClearAbnormalMonitorInfoTask passes a cutoff time to
 * clearOldAbnormalMoniterRecords, and the three queries each take a start and an end time.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import java.util.List;

import org.sydetix.foundation.db.greendao.bean.AbnormalMonitor;

public class AbnormalMonitorDBUtils {
    static void insertRecords(List<AbnormalMonitor> list) {
    }

    public static List<GetMsgRecord> getNewMsgRecordByTime(long startTime, long endtime) {
        return null;
    }

    public static HttpStatisticsRecord getAllHttpRequestStatus(long startTime, long endtime) {
        return null;
    }

    public static List<HttpRecord> getHttpRecords(long startTime, long endtime) {
        return null;
    }

    public static void clearOldAbnormalMoniterRecords(long maxTime) {
    }
}
