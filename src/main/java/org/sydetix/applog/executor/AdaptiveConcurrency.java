package org.sydetix.applog.executor;

/**
 * Sizes message fetches from the recent reply latency: fast replies allow larger pages, slow
 * replies shrink them.
 */
public class AdaptiveConcurrency {
    private static final int MIN_ROWS = 20;
    private static final int MAX_ROWS = 100;
    private static final AdaptiveConcurrency INSTANCE = new AdaptiveConcurrency();
    private long averageCost = -1;

    public static AdaptiveConcurrency getInstance() {
        return INSTANCE;
    }

    public synchronized void recordSample(long costTime) {
        averageCost = averageCost < 0 ? costTime : (averageCost * 3 + costTime) / 4;
    }

    public synchronized int computeThreadCount() {
        if (averageCost < 0 || averageCost <= 1000) {
            return MAX_ROWS;
        }
        if (averageCost >= 5000) {
            return MIN_ROWS;
        }
        return (int) (MAX_ROWS - (MAX_ROWS - MIN_ROWS) * (averageCost - 1000) / 4000);
    }
}
