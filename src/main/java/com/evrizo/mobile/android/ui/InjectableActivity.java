package com.evrizo.mobile.android.ui;

/**
 * An activity whose component is attached once its context is available.
 */
public class InjectableActivity extends BaseActivity {
    public boolean injected = false;
    private ActivityComponent component;

    public InjectableActivity() {
        addOnContextAvailableListener(new ActivityContextAvailableListener(this));
    }

    public ActivityComponent getComponent() {
        if (component == null) {
            component = new ActivityComponent() {
            };
        }
        return component;
    }
}
