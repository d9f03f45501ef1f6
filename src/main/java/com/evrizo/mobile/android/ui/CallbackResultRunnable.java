/*
 * Applies one callback-result broadcast to the calling screen held by the receiver. For a
 * CALLBACK_SUCCESS intent whose "state" extra is false, it reads the failure from the "reson"
 * extra and writes a matching message into the calling_to_message view.
 */
package com.evrizo.mobile.android.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.mobile.android.call.FailedCallbackTryingDirectException;
import com.evrizo.mobile.android.sonera.R;

public final class CallbackResultRunnable implements Runnable {
    public final CallbackReceiver receiver;
    public final Intent intent;

    public CallbackResultRunnable(CallbackReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        String action = this.intent.getAction();

        if ("CALLBACK_SUCCESS".equals(action)) {
            // A missing state extra counts as success, so nothing changes.
            boolean state = this.intent.getBooleanExtra("state", true);
            if (!state) {
                AppCompatActivity activity = receiver.activity;
                Throwable exception = (Throwable)this.intent.getSerializableExtra("reson");
                TextView textView = activity.findViewById(R.id.calling_to_message);

                // Only these two failure types change the text; any other failure or none leaves
                // it, and a missing view is skipped.
                if (exception instanceof FailedCallbackTryingDirectException) {
                    if (textView != null) {
                        textView.setText(R.string.calling_callback_failed);
                    }
                }
                else if (exception instanceof ActivityNotFoundException && textView != null) {
                    textView.setText(R.string.calling_calldirect_failed);
                }
            }
        }
    }
}
