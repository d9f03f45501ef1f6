/*
 * Stand-in for AndroidX Lifecycle's LiveData: holds a value and hands it to its observers on the
 * main looper, to each while its owner, an activity, is not destroyed.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public class LiveData<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Observer<? super T>, Activity> observers = new LinkedHashMap<>();
    private T value;
    private boolean set;

    public void observe(Activity owner, Observer<? super T> observer) {
        observers.put(observer, owner);
        if (set) {
            handler.post(() -> dispatch(observer, value));
        }
    }

    protected void postValue(T newValue) {
        handler.post(() -> {
            value = newValue;
            set = true;
            for (Observer<? super T> observer : observers.keySet()) {
                dispatch(observer, newValue);
            }
        });
    }

    private void dispatch(Observer<? super T> observer, T newValue) {
        if (!observers.get(observer).isDestroyed()) {
            observer.onChanged(newValue);
        }
    }
}
