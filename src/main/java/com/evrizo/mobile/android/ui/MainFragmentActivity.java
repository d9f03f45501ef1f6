package com.evrizo.mobile.android.ui;

import android.content.Intent;
import android.os.Bundle;

import com.evrizo.engine.sdk.Engine;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.sonera.R;
import com.evrizo.mobile.android.ui.fragments.SlideMenuFragment;

/**
 * The main screen with its slide menu.
 */
public class MainFragmentActivity extends InjectableActivity implements SlideMenuFragment.Listener {
    public SlideMenuFragment slideMenuFragment;
    private MainCallLifecycleListener callLifecycleListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!MobileConfig.getInstance().isConfigured()) {
            startActivity(new Intent(this, NotConfiguredActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.main);
        setInsets(findViewById(R.id.main_root));
        slideMenuFragment = new SlideMenuFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.slide_menu_container, slideMenuFragment, "slideMenu").commit();
        Engine engine = EvrizoApplication.getInstance().getEngine();
        if (engine != null) {
            callLifecycleListener = new MainCallLifecycleListener(this);
            engine.getCallService().registerCallServiceListener(callLifecycleListener);
        }
    }

    @Override
    protected void onDestroy() {
        if (callLifecycleListener != null) {
            EvrizoApplication.getInstance().getEngine().getCallService().unregisterCallServiceListener(callLifecycleListener);
        }
        super.onDestroy();
    }

    /**
     * Called when the last call has ended.
     */
    public void onAllCallsEnded() {
    }

    @Override
    public void onMenuItemSelected(int itemId, Bundle extra) {
        setTitle(slideMenuFragment.getMenuItem(itemId).getItemName());
    }
}
