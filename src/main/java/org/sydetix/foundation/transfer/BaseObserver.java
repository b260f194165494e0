/*
 * RxJava observer for download tasks: subscribing triggers the onStart hook, onNext does nothing,
 * errors are printed, and onComplete is left to subclasses.
 */
package org.sydetix.foundation.transfer;

import io.reactivex.Observer;

public abstract class BaseObserver implements Observer<DownloadTask> {


    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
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
