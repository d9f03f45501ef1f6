/*
 * Main screen that stops at once when the app is not configured. Otherwise it adds the slide menu
 * and registers itself and two helper listeners with the engine's call service. Call events, a
 * mid-call intent, or active calls at start then open one VoipDialogFragment. The static
 * VoipDialogFragment.instance is the state shared with the dialog, and it gates showVoip.
 * onDestroy removes the listeners added in onCreate. When the dialog closes, onVoipDismissed hands
 * the current call back to the overlay.
 */
package com.evrizo.mobile.android.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallLifecycleListener;
import com.evrizo.engine.sdk.Engine;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.VoipCallsController;
import com.evrizo.mobile.android.sonera.R;
import com.evrizo.mobile.android.ui.fragments.SlideMenuFragment;
import com.evrizo.mobile.android.ui.voip.VoipDialogFragment;

/**
 * The main screen with its slide menu. It shows the in-call screen when a call comes or is placed,
 * for the mid-call action, and when it starts while calls exist.
 */
public class MainFragmentActivity extends InjectableActivity
        implements SlideMenuFragment.Listener, CallLifecycleListener, VoipDialogFragment.VoipHost {
    /**
     * Intent action asking for the in-call screen; onNewIntent honours it only while calls are
     * active.
     */
    public static final String ACTION_MIDCALL = "com.evrizo.mobile.android.midcall";

    public SlideMenuFragment slideMenuFragment;
    /**
     * Stays null when there was no engine or no configuration, so onDestroy knows whether to
     * unregister.
     */
    private MainCallLifecycleListener callLifecycleListener;
    private MainCallStateListener callStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not configured: open NotConfiguredActivity and return before any view, fragment or
        // listener is set up.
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
        // Without an engine, no listener is registered and nothing here opens the in-call screen.
        if (engine != null) {
            callLifecycleListener = new MainCallLifecycleListener(this);
            callStateListener = new MainCallStateListener(this);
            engine.getCallService().registerCallServiceListener(callLifecycleListener);
            // The activity itself is registered too, so its onCallCreated and onShowIncomingCallUi
            // open the in-call screen.
            engine.getCallService().registerCallServiceListener(this);
            engine.getCallService().registerCallStateListener(callStateListener);
            // At start the mid-call action alone is enough, whereas onNewIntent also requires
            // active calls.
            if (ACTION_MIDCALL.equals(getIntent().getAction()) || VoipCallsController.getInstance().hasActiveCalls()) {
                showVoip();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ACTION_MIDCALL.equals(intent.getAction()) && VoipCallsController.getInstance().hasActiveCalls()) {
            showVoip();
        }
    }

    @Override
    protected void onDestroy() {
        if (callLifecycleListener != null) {
            // The engine is fetched again here, and all three registrations made in onCreate are
            // undone together.
            EvrizoApplication.getInstance().getEngine().getCallService().unregisterCallServiceListener(callLifecycleListener);
            EvrizoApplication.getInstance().getEngine().getCallService().unregisterCallServiceListener(this);
            EvrizoApplication.getInstance().getEngine().getCallService().unRegisterCallStateListener(callStateListener);
        }
        super.onDestroy();
    }

    /**
     * Shows the in-call screen in place of the overlay, unless it already shows.
     */
    public void showVoip() {
        // The static instance keeps a second dialog from opening, and it is set before show, so
        // call events that come later see it.
        if (VoipDialogFragment.instance == null) {
            // The overlays are removed first, so the overlay and the dialog are not both shown by
            // this path.
            EvrizoApplication.getInstance().getActiveCallManager().removeOverlays();
            VoipDialogFragment.instance = new VoipDialogFragment();
            VoipDialogFragment.instance.show(getSupportFragmentManager(), "voip");
        }
    }

    @Override
    public void onCallCreated(Call call) {
        showVoip();
    }

    @Override
    public void onShowIncomingCallUi(Call call) {
        showVoip();
    }

    @Override
    public void onCallTerminated(Call call) {
    }

    /**
     * The in-call screen closed: the overlay shows the current call while calls remain.
     */
    public void onVoipDismissed() {
        VoipCallsController calls = VoipCallsController.getInstance();
        // With no calls left nothing is shown; otherwise the current call gets the overlay, or the
        // first call when there is no current one.
        if (calls.hasActiveCalls()) {
            Call call = calls.getCurrentCall();
            EvrizoApplication.getInstance().getActiveCallManager().showOverlay(call != null ? call : calls.getFirstCall());
        }
    }

    /**
     * The in-call screen ended with the last call; the overlay went with that call.
     */
    @Override
    public void onVoipFinished() {
    }

    /**
     * Called when the last call has ended: the overlay goes.
     */
    public void onAllCallsEnded() {
        EvrizoApplication.getInstance().getActiveCallManager().removeOverlays();
    }

    /**
     * Calls can't work without the microphone: the dialog's button ends the main screen.
     */
    public void showPermissionsRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.P.mMessage = getString(R.string.microphone_permission_reason);
        // The dialog cannot be cancelled, so only its OK button closes it and ends the screen.
        builder.P.mCancelable = false;
        builder.setTitle(R.string.microphone_permission).setPositiveButton(R.string.button_ok, new FinishActivityDialogListener(this)).show();
    }

    @Override
    public void onMenuItemSelected(int itemId, Bundle extra) {
        // itemId must match a row of the slide menu, since getMenuItem returns null for an unknown
        // id.
        setTitle(slideMenuFragment.getMenuItem(itemId).getItemName());
    }
}
