/*
 * Broadcast receiver bound to one activity; each received intent is wrapped in a
 * CallbackResultRunnable and handed to that activity.
 */
package com.evrizo.mobile.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hands each CALLBACK_SUCCESS broadcast to the calling screen's UI thread.
 */
public final class CallbackReceiver extends BroadcastReceiver {
    public final AppCompatActivity activity;

    public CallbackReceiver(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // runOnUiThread runs the runnable at once when already on the UI thread, otherwise it
        // posts it.
        activity.runOnUiThread(new CallbackResultRunnable(this, intent));
    }
}
