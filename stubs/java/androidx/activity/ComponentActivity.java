/*
 * Stand-in for AndroidX Activity's ComponentActivity (not served as a jar): an android.app.Activity
 * that tells its context-available listeners on create and owns an activity result registry.
 */
package androidx.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.activity.result.ActivityResultRegistry;

import java.util.ArrayList;
import java.util.List;

public class ComponentActivity extends Activity {
    private final List<OnContextAvailableListener> contextAvailableListeners = new ArrayList<>();
    private final ActivityResultRegistry activityResultRegistry = new ActivityResultRegistry(this);

    /**
     * A listener added after onCreate is never called in this stub, unlike AndroidX, which calls
     * it at once when the context is already available.
     */
    public final void addOnContextAvailableListener(OnContextAvailableListener listener) {
        contextAvailableListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        for (OnContextAvailableListener listener : new ArrayList<>(contextAvailableListeners)) {
            listener.onContextAvailable(this);
        }
        super.onCreate(savedInstanceState);
    }

    public final ActivityResultRegistry getActivityResultRegistry() {
        return activityResultRegistry;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        activityResultRegistry.dispatchResult(requestCode, permissions, grantResults);
    }
}
