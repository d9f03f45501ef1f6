/*
 * Stand-in for AndroidX Data Binding's BaseObservable: it tells its callbacks of each property
 * change, by property id.
 */
package androidx.databinding;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseObservable implements Observable {
    private final List<OnPropertyChangedCallback> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }

    public void notifyPropertyChanged(int id) {
        for (OnPropertyChangedCallback callback : callbacks) {
            callback.onPropertyChanged(this, id);
        }
    }
}
