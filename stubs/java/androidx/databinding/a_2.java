/*
 * Stand-in for AndroidX Data Binding's BaseObservable, under the name its callers use: it tells its
 * callbacks of each property change, by property id.
 */
package androidx.databinding;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a_2 {
    private final List<g_2.a_2> callbacks = new CopyOnWriteArrayList<>();

    public void addOnPropertyChangedCallback(g_2.a_2 callback) {
        callbacks.add(callback);
    }

    public void notifyPropertyChanged(int id) {
        for (g_2.a_2 callback : callbacks) {
            callback.c(id, this);
        }
    }
}
