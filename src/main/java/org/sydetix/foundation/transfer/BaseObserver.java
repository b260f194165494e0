package org.sydetix.foundation.transfer;

import f.c.u;

/**
 * Subscribing calls onStart; values passed to onNext are ignored, and errors only print their
 * stack trace.
 */
public abstract class BaseObserver implements u<DownloadTask> {


    @Override
    public void onSubscribe(f.c.a0.b d) {
        onStart();
    }

    public void onStart() {
    }


    @Override
    public void onNext(DownloadTask task) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
