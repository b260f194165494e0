/*
 * RxJava observer base that routes each emitted item to handleResult and each error to
 * handleError, flagging network-level failures so subclasses can show a message for them.
 * onSubscribe stores the Disposable and then calls onStart, and errors that arrive before a
 * subscription or after disposal are dropped. Exceptions thrown by either hook are printed, not
 * passed on.
 */
package org.sydetix.foundation.net.interceptor;

import android.accounts.NetworkErrorException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class ObserverWrapper<T> implements Observer<T> {

    protected void onStart() {
    }

    protected abstract void handleError(Throwable e, boolean showMsg) throws Exception;

    @Override
    public void onError(Throwable e) {
        // A null disposable means onSubscribe has not run, and a disposed one means the
        // subscription was cancelled, so in both cases the error is ignored.
        if (disposable == null || disposable.isDisposed()) {
            return;
        }
        try {
            // 判断e是否是连接异常
            if (e instanceof ConnectException || e instanceof TimeoutException || e instanceof SocketTimeoutException
                    || e instanceof NetworkErrorException || e instanceof UnknownHostException) {
                // Only the connection, timeout, network and unknown-host types above get showMsg
                // true; for example a SocketTimeoutException gives handleError(e, true), while any
                // other throwable, such as a JSON parse error, gives false.
                handleError(e, true);
                return;
            }

            handleError(e, false);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(T t) {
        try {
            handleResult(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void handleResult(T t) throws Exception;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        onStart();
    }

    /**
     * Set only in onSubscribe; onError reads it to decide whether to handle an error at all.
     */
    private Disposable disposable;
}
