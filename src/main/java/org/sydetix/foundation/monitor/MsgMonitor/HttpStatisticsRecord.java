/*
 * Summary of HTTP and HTTPS requests with per-protocol slot arrays, success and failure counts and
 * a total. calculatePriority turns each array into a weighted average, and isPriorityHttps
 * compares the two averages.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import com.alibaba.fastjson.annotation.JSONField;

public class HttpStatisticsRecord extends AbstractRecord {
    private final static transient int DEFAULT_DELAY = 350;
    public long httpAverage;

    public long[] httpElapsedTime;

    public long httpSuccess;
    public long httpFailed;

    public long[] httpsElapsedTime;

    public long httpsAverage;

    public long httpsSuccess;
    public long httpsFailed;

    public long total;

    public transient long id;

    public final static transient int TYPE = 5;

    public final static transient int RANK = 200;


    public HttpStatisticsRecord() {
        super("");
    }

    /**
     * Slot i stands for (i + 1) * RANK. For example, {3, 1} gives sum1 4 and sum2 3*200 + 1*400 =
     * 1000, so the result is 250. An empty or all-zero array returns 350.
     */
    private long getAverage(long[] array) {
        long sum1 = 0;
        long sum2 = 0;
        for (int i = 0; i < array.length; i++) {
            sum1 += array[i];
            sum2 += array[i] * ((i + 1) * RANK);
        }
        return sum1 == 0 || sum2 == 0 ? DEFAULT_DELAY : (sum2 / sum1);
    }

    /**
     * Both arrays must be non-null here, since getAverage reads their length.
     */
    @JSONField(serialize = false)
    public void calculatePriority() {
        httpAverage = getAverage(httpElapsedTime);
        httpsAverage = getAverage(httpsElapsedTime);
    }

    /**
     * Equal averages return false.
     */
    @JSONField(serialize = false)
    public boolean isPriorityHttps() {
        return httpAverage > httpsAverage;
    }

    @JSONField(serialize = false)
    @Override
    public String getOnlyKey() {
        return id + "";
    }
}
