package org.sydetix.applog.executor;

/**
 * Progress of a batch handed to TaskDispatcher.submitAll: the batch starts, each task starts and
 * ends or fails on its worker thread, and the batch ends once every task is done.
 */
public interface BatchListener {
    void onBatchStart();

    void onStart(long token);

    void onEnd(long token);

    void onError(long token, Throwable e);

    void onBatchEnd();
}
