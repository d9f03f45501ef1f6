/*
 * Subscribes to any RxJava stream and writes each item, the error and the completion to the log
 * under one tag; it keeps no Disposable, so it cannot end its own subscription.
 */
package observers;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import logging.AppLog;

/**
 * An observer that only logs what arrives.
 */
public final class LoggingObserver implements Observer<Object> {
    private static final String TAG = "LoggingObserver";

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(Object value) {
        AppLog.log(TAG, "onNext -> " + value);
    }

    @Override
    public void onError(Throwable throwable) {
        AppLog.error(TAG, "onError", throwable);
    }

    @Override
    public void onComplete() {
        AppLog.log(TAG, "onComplete");
    }
}
