package org.sydetix.foundation.monitor.MsgMonitor;

/**
 * A monitored record that MsgLifeMonitor keeps under its only-key and pools once ended.
 */
public interface Record {
    boolean isEnd();

    void setEnd();

    void setKey(String key);

    String getOnlyKey();

    void recycle();
}
