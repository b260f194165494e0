/*
 * Turns plain consumer callbacks into an RxJava Observer that can also be disposed, keeping the
 * upstream Disposable in its own atomic reference. onSubscribe stores the upstream once, and
 * onNext forwards items until the reference holds the DISPOSED marker. onError and onComplete set
 * that marker before running their callback, so any later terminal call is ignored. Callback
 * failures go to onError or RxJavaPlugins.onError rather than being thrown back upstream.
 */
package org.sydetix.foundation.event;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

public class LambdaObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

    /**
     * Used when no error consumer is given: passes the message and the stack trace text to
     * LogUtils.error.
     */
    private static final Consumer<Throwable> DEFAULT_ERROR_CONSUMER = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            LogUtils.error(" ------> error <-------" + throwable.getMessage() + Log.getStackTraceString(throwable));
        }
    };

    final Consumer<? super T> onNextConsumer;
    final Consumer<? super Throwable> onErrorConsumer;
    final Action onCompleteAction;
    final Consumer<? super Disposable> onSubscribeConsumer;

    /**
     * Completion and subscribe callbacks default to no-ops.
     */
    public LambdaObserver(Consumer<? super T> onNextConsumer, Consumer<? super Throwable> onErrorConsumer) {
        this.onNextConsumer = onNextConsumer;
        this.onErrorConsumer = onErrorConsumer;
        this.onCompleteAction = Functions.EMPTY_ACTION;
        this.onSubscribeConsumer = Functions.emptyConsumer();
    }

    /**
     * Errors fall back to the logging consumer.
     */
    public LambdaObserver(Consumer<? super T> onNextConsumer) {
        this.onNextConsumer = onNextConsumer;
        this.onErrorConsumer = DEFAULT_ERROR_CONSUMER;
        this.onCompleteAction = Functions.EMPTY_ACTION;
        this.onSubscribeConsumer = Functions.emptyConsumer();
    }

    /**
     * Items are discarded, and only errors are logged.
     */
    public LambdaObserver() {
        this.onNextConsumer = Functions.emptyConsumer();
        this.onErrorConsumer = DEFAULT_ERROR_CONSUMER;
        this.onCompleteAction = Functions.EMPTY_ACTION;
        this.onSubscribeConsumer = Functions.emptyConsumer();
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        // The reference is null before onSubscribe, so this returns false until a terminal event
        // or dispose() sets the marker.
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            // Marking disposed before the callback means a re-entrant or later onError or
            // onComplete is skipped, and a later dispose() finds no upstream to cancel.
            lazySet(DisposableHelper.DISPOSED);
            try {
                onCompleteAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }

        }
    }

    @Override
    public void onError(Throwable e) {
        if (!this.isDisposed()) {
            this.lazySet(DisposableHelper.DISPOSED);

            try {
                this.onErrorConsumer.accept(e);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // The original error and the consumer's own failure are reported together.
                RxJavaPlugins.onError(new CompositeException(e, ex));
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                onNextConsumer.accept(t);
            } catch (Throwable t1) {
                // Fatal errors are rethrown. Otherwise the upstream is disposed and the failure
                // goes through onError, which marks this observer disposed so later items are
                // dropped.
                Exceptions.throwIfFatal(t1);
                get().dispose();
                onError(t1);
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // setOnce accepts only the first Disposable. The subscribe callback gets this observer, so
        // it can dispose the stream.
        if (DisposableHelper.setOnce(this, d)) {
            try {
                onSubscribeConsumer.accept(this);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                onError(e);
            }
        }
    }
}
