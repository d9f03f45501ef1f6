package sync;

import android.content.Context;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.sync.SyncHelperApi5;

/**
 * Finds and removes the app's contact-sync account.
 */
public abstract class SyncHelper {
    private static SyncHelper instance;

    public static synchronized SyncHelper getInstance() {
        if (instance == null) {
            instance = new SyncHelperApi5();
        }
        return instance;
    }

    /**
     * Keeps the account of the configured user; true when there is one.
     */
    public abstract boolean findAccount(Context context);

    /**
     * Removes the app's accounts and stops their contact sync.
     */
    public abstract void removeSyncAccount(EvrizoApplication application);
}
