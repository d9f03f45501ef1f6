package com.evrizo.mobile.android.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Marks the activity as injected once its context is available.
 */
public final class ActivityContextAvailableListener implements OnContextAvailableListener {

    public final InjectableActivity activity;

    public ActivityContextAvailableListener(InjectableActivity activity) {
        this.activity = activity;
    }

    /**
     * The injected flag keeps the body from running twice. The cast throws ClassCastException
     * unless the activity is a MainFragmentActivity.
     */
    @Override
    public final void onContextAvailable(Context context) {
        // Runs only once per activity.
        if (!activity.injected) {
            activity.injected = true;
            ActivityComponent component = activity.getComponent();
            MainFragmentActivity mainActivity = (MainFragmentActivity) activity;
        }
    }
}
