/*
 * Turns consumer callbacks into a subscriber for RxJava Flowables that is also its own
 * Subscription and Disposable, keeping the upstream Subscription in its atomic reference. The
 * CANCELLED marker in that reference is the shared state. onError and onComplete set it before
 * running their callback, and onNext drops items once it is set. cancel, dispose and request all
 * act on the stored subscription. Callback failures go to onError or RxJavaPlugins.onError rather
 * than being thrown upstream.
 */
package org.sydetix.foundation.event;

import android.util.Log;

import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.flowable.FlowableInternalHelper;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicReference;

public class LambdaSubscriber<T> extends AtomicReference<Subscription> implements FlowableSubscriber<T>, Subscription, Disposable {

    /**
     * Used when no error consumer is given: passes the message and the stack trace text, on
     * separate lines, to LogUtils.error.
     */
    private static final Consumer<Throwable> DEFAULT_ERROR_CONSUMER = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            LogUtils.error(" ------> error <-------" + "\n" + throwable.getMessage()
                    + "\n" + Log.getStackTraceString(throwable));
        }
    };

    final Consumer<? super T> onNextConsumer;
    final Consumer<? super Throwable> onErrorConsumer;
    final Action onCompleteAction;
    final Consumer<? super Subscription> onSubscribeConsumer;


    /**
     * RequestMax requests Long.MAX_VALUE once the subscriber subscribes, so items keep flowing
     * without further request calls.
     */
    public LambdaSubscriber(Consumer<? super T> onNextConsumer) {
        this.onNextConsumer = onNextConsumer;
        this.onErrorConsumer = DEFAULT_ERROR_CONSUMER;
        this.onCompleteAction = Functions.EMPTY_ACTION;
        this.onSubscribeConsumer = FlowableInternalHelper.RequestMax.INSTANCE;
    }

    /**
     * The subscribe callback is a no-op here, so nothing is requested until a caller uses
     * request(n); any items received are discarded.
     */
    public LambdaSubscriber() {
        this.onNextConsumer = Functions.emptyConsumer();
        this.onErrorConsumer = DEFAULT_ERROR_CONSUMER;
        this.onCompleteAction = Functions.EMPTY_ACTION;
        this.onSubscribeConsumer = Functions.emptyConsumer();
    }

    @Override
    public void dispose() {
        cancel();
    }

    @Override
    public boolean isDisposed() {
        // This is false before onSubscribe, since the reference starts as null.
        return get() == SubscriptionHelper.CANCELLED;
    }

    @Override
    public void onComplete() {
        if (get() != SubscriptionHelper.CANCELLED) {
            // Setting CANCELLED first ensures a later onComplete or onError does not run its
            // callback again.
            lazySet(SubscriptionHelper.CANCELLED);
            try {
                onCompleteAction.run();
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                RxJavaPlugins.onError(t);
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (get() != SubscriptionHelper.CANCELLED) {
            lazySet(SubscriptionHelper.CANCELLED);
            try {
                onErrorConsumer.accept(throwable);
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                RxJavaPlugins.onError(new CompositeException(throwable, t));
            }
        } else {
            // An error that arrives after termination or cancel is sent to the global
            // RxJavaPlugins handler rather than dropped.
            RxJavaPlugins.onError(throwable);
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                onNextConsumer.accept(t);
            } catch (Throwable th) {
                // A failing item consumer cancels the upstream, then onError marks this subscriber
                // cancelled and reports the failure.
                Exceptions.throwIfFatal(th);
                get().cancel();
                onError(th);
            }
        }
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        if (SubscriptionHelper.setOnce(this, subscription)) {
            try {
                // Passing this rather than the raw subscription lets RequestMax go through
                // request(n).
                onSubscribeConsumer.accept(this);
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                // The reference still holds the subscription, not CANCELLED, so onError below
                // still runs the error consumer.
                subscription.cancel();
                onError(t);
            }
        }
    }

    /**
     * Forwards to the stored subscription, so onSubscribe must already have run, because the
     * reference is null before it.
     */
    @Override
    public void request(long n) {
        get().request(n);
    }

    @Override
    public void cancel() {
        // Swaps in CANCELLED and cancels the previous subscription, so repeated cancel or dispose
        // calls reach the upstream once.
        SubscriptionHelper.cancel(this);
    }
}
