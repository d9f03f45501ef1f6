package callback;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.call.FailedCallbackTryingDirectException;

/**
 * The callback being set up. It reports the request's outcome to the calling screen by the
 * CALLBACK_SUCCESS broadcast, and on a failure calls the number directly.
 */
public class CallbackSession {
    public static CallbackSession instance;

    public String phoneNumber;

    public void onSuccess() {
        report(true, null);
    }

    /**
     * Calls the number directly and reports the failure with the reason "reson": the direct call
     * tried, or the ActivityNotFoundException when no app can place it.
     */
    public void onFailure() {
        Context context = EvrizoApplication.getInstance();
        Exception reason;
        try {
            context.startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phoneNumber, null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            reason = new FailedCallbackTryingDirectException(phoneNumber);
        } catch (ActivityNotFoundException e) {
            reason = e;
        }
        report(false, reason);
    }

    private static void report(boolean state, Exception reason) {
        Context context = EvrizoApplication.getInstance();
        Intent intent = new Intent("CALLBACK_SUCCESS").setPackage(context.getPackageName()).putExtra("state", state);
        if (reason != null) {
            intent.putExtra("reson", reason);
        }
        context.sendBroadcast(intent);
    }
}
