/*
 * Stand-in for AndroidX Activity's ActivityResultRegistry: a permission request contract launched
 * through Activity.requestPermissions, its result handed to the registered callback.
 */
package androidx.activity.result;

import android.app.Activity;
import android.util.SparseArray;

import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions;

import java.util.Map;

public class ActivityResultRegistry {
    private final Activity activity;
    private final SparseArray<ActivityResultCallback<Map<String, Boolean>>> callbacks = new SparseArray<>();
    private final SparseArray<RequestMultiplePermissions> contracts = new SparseArray<>();

    public ActivityResultRegistry(Activity activity) {
        this.activity = activity;
    }

    public final ActivityResultLauncher<String[]> register(String key, RequestMultiplePermissions contract,
            ActivityResultCallback<Map<String, Boolean>> callback) {
        // Unlike AndroidX, which picks a random unused request code, this request code is the
        // key's hash cut to its low 16 bits.
        final int requestCode = key.hashCode() & 0xffff;
        callbacks.put(requestCode, callback);
        contracts.put(requestCode, contract);
        return input -> activity.requestPermissions(input, requestCode);
    }

    public final void dispatchResult(int requestCode, String[] permissions, int[] grantResults) {
        ActivityResultCallback<Map<String, Boolean>> callback = callbacks.get(requestCode);
        if (callback != null) {
            callback.onActivityResult(contracts.get(requestCode).parseResult(permissions, grantResults));
        }
    }
}
