/*
 * Screen shown while a voicemail callback is requested: onCreate posts a JSON request to the
 * callback URL from the launching intent, then shows the contact's name and avatar and starts
 * watching the phone's call state. The activity closes itself when a call goes off-hook, when a
 * ringing call returns to idle, when it is paused, or 30 seconds after a resume. A receiver
 * registered between onStart and onStop hands CALLBACK_SUCCESS broadcasts to
 * CallbackSuccessRunnable on the UI thread.
 */
package com.evrizo.mobile.android.ui;

import logging.AppLog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.evrizo.mobile.android.AvatarLoader;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.PhoneStateMonitor;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.sonera.R;

import compat.ReceiverRegistry;

import org.json.JSONObject;

import network.JsonApiRequest;

public class VoiceMailCallbackActivity extends BaseActivity {

    private static final String TAG = "CallbackCallActivity";
    public String number;
    public String contactId;
    public String displayName;
    public PhoneStateMonitor phoneStateMonitor;
    public String callbackUrl;
    public boolean hasCalled;
    public final CallbackSuccessReceiver callSuccessReceiver = new CallbackSuccessReceiver();
    /**
     * Main-looper handler that holds the delayed finish posted in onResume.
     */
    public final Handler closeHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setDefaultNightMode(BitmapUtils.getNightMode());
        setTheme(R.style.MyActionbarTheme);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.calling);
        setInsets(findViewById(R.id.rootView));
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getString(R.string.call_setup_settings_callback));

        callbackUrl = getIntent().getStringExtra("callbackUrl");
        number = getIntent().getStringExtra("number");
        contactId = getIntent().getStringExtra("contact.id");
        displayName = getIntent().getStringExtra("displayname");
        // Without a URL the activity closes before the request is queued or the call-state monitor
        // is started.
        if (TextUtils.isEmpty(callbackUrl)) {
            AppLog.debug(TAG, "Callback URL is missing");
            finish();
            return;
        }

        String url = callbackUrl;
        try {
            final String ticket = MobileConfig.getInstance().getString(MobileConfig.Keys.Ticket, "");
            if (!TextUtils.isEmpty(ticket)) {
                // Example: "/cb" becomes "/cb?t=X" and "/cb?a=1" becomes "/cb?a=1&t=X"; an empty
                // config value leaves the URL unchanged.
                final String delimiter = (callbackUrl.contains("?")) ? "&" : "?";
                url = callbackUrl + delimiter + "t=" + ticket;
            }
        } catch (IllegalArgumentException e) {
            // A config read that throws IllegalArgumentException also ends the activity before the
            // request is sent.
            AppLog.error(TAG, "Failed to get ticket value", e);
            finish();
            return;
        }

        // The POST body is an empty JSON object, so everything the request carries is in the URL.
        final JSONObject data = new JSONObject();
        // The response is only logged and the error is dropped, so how the screen ends depends on
        // call state and timers, not on the HTTP result.
        final JsonApiRequest jsonRequest = new JsonApiRequest(Request.Method.POST, url, data, new CallbackResponseListener(), new CallbackErrorListener());

        EvrizoApplication.getInstance().getRequestQueue().add(jsonRequest);

        phoneStateMonitor = new PhoneStateMonitor();
        // callStateListener is initialised where it is declared, before onCreate runs, so it
        // already exists here even though it is declared at the end of the class.
        phoneStateMonitor.start(callStateListener);
        ((TextView) findViewById(R.id.calling_name)).setText(getResources().getString(R.string.voice_mail_title) + displayName);
        ImageView imageView = findViewById(R.id.Calling_contact);
        if (contactId != null) {
            imageView.setTag(contactId);
            AvatarLoader.load(contactId, imageView, R.drawable.ic_avatar, null);
        }
        // Without a contact id, look up the contact photo by phone number
        else if (!TextUtils.isEmpty(number) && PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().contactsPermissions)) {
            // PhoneLookup matches the number against the contacts; only the first row's photo URI
            // is used, and the cursor is closed whether or not a row was found.
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            Cursor cursor = getContentResolver().query(lookupUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String photoUri = CursorUtils.getColumnValue(cursor, ContactsContract.PhoneLookup.PHOTO_URI);
                if (!TextUtils.isEmpty(photoUri)) {
                    imageView.setImageURI(Uri.parse(photoUri));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public final void onDestroy() {
        // phoneStateMonitor is null when onCreate returned early for a missing URL.
        if (phoneStateMonitor != null) {
            phoneStateMonitor.stop();
        }
        closeHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Any pause closes the screen unless it is already finishing, so the activity is never
        // resumed later.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        // Keys mirror onSaveInstanceState: callbackUrl is kept under "number" and contactId under
        // "contact"; number and displayName are not restored.
        callbackUrl = savedInstanceState.getString("number");
        contactId = savedInstanceState.getString("contact");
        hasCalled = savedInstanceState.getBoolean("hasCalled");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // finish runs 30 000 ms (30 * 1000) after each resume, and every resume posts another one;
        // onDestroy removes them.
        closeHandler.postDelayed(() -> finish(), 30 * 1000);
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("number", callbackUrl);
        savedInstanceState.putString("contact", contactId);
        savedInstanceState.putBoolean("hasCalled", hasCalled);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so CALLBACK_SUCCESS broadcasts reach the
        // activity only while it is started.
        IntentFilter callFilter = new IntentFilter("CALLBACK_SUCCESS");
        ReceiverRegistry.register(this, callSuccessReceiver, callFilter);
    }

    @Override
    public final void onStop() {
        super.onStop();
        unregisterReceiver(callSuccessReceiver);
    }

    private class CallbackSuccessReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // runOnUiThread runs the handler at once when already on the UI thread and posts it to
            // the main thread otherwise.
            runOnUiThread(new CallbackSuccessRunnable(intent));
        }
    }

    private class CallStateCallback implements PhoneStateMonitor.PhoneStateCallback {

        /**
         * Starts at idle, so the first reported state is compared against a phone with no call.
         */
        private int lastCallState = TelephonyManager.CALL_STATE_IDLE;

        @Override
        public final void onCallStateChanged(final int state) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:

                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // Idle right after ringing means an incoming call ended without being
                    // answered; idle after any other state leaves the screen open.
                    if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {
                        finish();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    finish();
                    break;
            }
            // Recorded after every state, including ringing, so the idle case can detect a change
            // from ringing to idle.
            lastCallState = state;
        }
    }

    public final CallStateCallback callStateListener = new CallStateCallback();

}
