package com.evrizo.mobile.android.ui;

/**
 * Component returned by {@link InjectableActivity#getComponent()}.
 */
public interface ActivityComponent {
}
