/*
 * Log entry that records wall-clock start and end times and can check elapsed time against a
 * timeout.
 */
package org.sydetix.foundation.log;

public class TimedLogItem extends BaseLogItem {
    private long startTime;
    private long endTime;
    private long timeout;

    public TimedLogItem(String k, String n, StringBuilder b) {
        super(k, n, b);
    }

    @Override
    public boolean isFinished() {
        return startTime > 0 && endTime > 0;
    }

    @Override
    public void start() {
        startTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * timeout starts at 0, so until setTimeout is called any started item counts as timed out;
     * with 3000, it is true 3001 ms after start.
     */
    public boolean isTimedOut() {
        return startTime > 0 && (System.currentTimeMillis() - startTime) > timeout;
    }

    public void setStartTime(long to) {
        startTime = to;
    }

    public void setTimeout(long to) {
        timeout = to;
    }


    @Override
    public void setEnd() {
        endTime = System.currentTimeMillis();
    }
}
