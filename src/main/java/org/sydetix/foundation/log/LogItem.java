/*
 * Defines a log entry that collects text under a key and tracks its start and end.
 */
package org.sydetix.foundation.log;

/**
 * 日志条目
 */
public interface LogItem {

    boolean isFinished();

    String getKey();

    LogItem append(String s);

    String getName();

    String getContent();

    StringBuilder recycle();

    void start();

    void setEnd();
}
