/*
 * Shows a calling screen while the server is asked to place a callback call to the number passed
 * in the intent. onCreate resolves a display name, trying the app's contacts provider first (by
 * contact id, or else by number), then the device address book, then a ContentValues extra, and
 * starts a phone state monitor. onStart registers for callback results and sends the request once
 * per activity, with hasCalled carried across recreation through the saved state. The screen
 * closes when the phone goes off-hook, when a ringing call goes idle, on pause, or 30 seconds
 * after a resume.
 */
package com.evrizo.mobile.android.ui;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import callback.CallbackErrorListener;
import callback.CallbackResponseListener;
import callback.CallbackSession;

import com.android.volley.Request;
import com.evrizo.mobile.android.AvatarLoader;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.PhoneStateMonitor;
import com.evrizo.mobile.android.ServerSettings;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.contacts.ContactProvider;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.sonera.R;

import logging.AppLog;

import network.JsonApiRequest;

import org.json.JSONObject;

import compat.ReceiverRegistry;

public class CallbackCallActivity extends BaseActivity {
    /**
     * Started in onCreate with callStateListener and stopped in onDestroy; it stays null when
     * onCreate returns early.
     */
    public PhoneStateMonitor phoneStateMonitor;
    public String phoneNumber;
    public String contactId;
    /**
     * Guards the request in onStart; saved in onSaveInstanceState and read back in onCreate.
     */
    public boolean hasCalled;
    /**
     * Set whenever the app's own provider returned no row, even if the device lookup then finds
     * one; it suppresses the avatar load.
     */
    public boolean noContactFound;

    /**
     * Registered in onStart and unregistered in onStop.
     */
    public final CallbackReceiver callbackReceiver = new CallbackReceiver(this);
    /**
     * Posts the 30-second auto-close on the main thread; onDestroy removes its pending callbacks.
     */
    public final Handler closeHandler = new Handler(Looper.getMainLooper());

    public final PhoneStateMonitor.PhoneStateCallback callStateListener = new PhoneStateMonitor.PhoneStateCallback() {
        // Starts at 0, the value of CALL_STATE_IDLE, so an IDLE report before any ringing does not
        // close the screen.
        private int lastCallState;

        @Override
        public void onCallStateChanged(int callState) {
            switch (callState) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // Ringing only records the state; the decision waits for the next change.
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // A call is active
                    CallbackCallActivity.this.finish();
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    // The call is done. We are now at idle state
                    if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {
                        CallbackCallActivity.this.finish();
                    }
                    break;
            }

            // Recorded after the switch, so the IDLE case compares against the state before this
            // one.
            lastCallState = callState;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because onRestoreInstanceState comes after onStart, which sends the request.
        if (savedInstanceState != null) {
            hasCalled = savedInstanceState.getBoolean("hasCalled");
        }
        // Night mode and theme are set before setContentView so the layout inflates with them.
        AppCompatDelegate.setDefaultNightMode(BitmapUtils.getNightMode());
        setTheme(R.style.MyActionbarTheme);
        setContentView(R.layout.calling);

        View rootView = findViewById(R.id.rootView);
        setInsets(rootView);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.call_setup_settings_callback));
        setSupportActionBar(toolbar);
        phoneNumber = getIntent().getStringExtra("number");
        contactId = getIntent().getStringExtra("contact.id");

        // An empty or null number ends the screen before any query runs and before the monitor
        // starts.
        if (TextUtils.isEmpty(phoneNumber)) {
            AppLog.log(
                "CallbackCallActivity",
                "Number is empty or null, so can't start the call. Closing CallbackCallActivity"
            );
            finish();
            return;
        }

        // The raw number stays as the name when every lookup below fails.
        String name = phoneNumber;
        Cursor cursor = null;
        String[] phoneProjection = new String[]{ "fname", "lname" };

        // A contact id takes precedence: the query matches the id column, otherwise the pnumber
        // column.
        if (contactId != null) {
            cursor = getContentResolver().query(
                ContactsProvider.CONTENT_URI,
                phoneProjection,
                "id = ?",
                new String[]{ contactId },
                null
            );
        }
        else {
            cursor = getContentResolver().query(
                ContactsProvider.CONTENT_URI,
                phoneProjection,
                "pnumber = ?",
                new String[]{ phoneNumber },
                null
            );
        }

        // With no row from the app's provider, the empty cursor is closed and the device contacts
        // are tried.
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }

            if (contactId != null) {
                // Look the contact up in the device address book
                Context context = getApplicationContext();
                String[] contactProjection = new String[]{ "_id", "display_name", "lookup" };
                long id = 0L;
                try {
                    // A non-numeric id leaves id at 0, as does "0" itself, and both skip the
                    // device lookup; for example "abc" ends with a null cursor.
                    id = Long.parseLong(contactId);
                } catch (NumberFormatException e) {
                    // Not a device contact id
                }
                if (id != 0L) {
                    Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                    Cursor contactCursor = context.getContentResolver().query(contactUri, contactProjection, null, null, null);
                    // Device columns are renamed to id, fname and cid so the shared name code
                    // below can read them; with no lname column the name is display_name alone,
                    // e.g. _id 42, display_name "Ann Lee" gives the row (42, "Ann Lee", lookup
                    // key).
                    MatrixCursor matrixCursor = new MatrixCursor(new String[]{ "id", "fname", "cid" });
                    if (contactCursor != null) {
                        try {
                            while (contactCursor.moveToNext()) {
                                matrixCursor.addRow(new Object[]{
                                    CursorUtils.getColumnValue(contactCursor, "_id"),
                                    CursorUtils.getColumnValue(contactCursor, "display_name"),
                                    CursorUtils.getColumnValue(contactCursor, "lookup")
                                });
                            }
                        } finally {
                            contactCursor.close();
                        }
                    }
                    cursor = matrixCursor;
                } else {
                    cursor = null;
                }
            } else if (PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().contactsPermissions)) {
                ContactProvider contactProvider = ContactProvider.getInstance();
                Context context = getApplicationContext();
                cursor = contactProvider.lookupByNumber(context, phoneNumber);
            }

            // Set even when the device lookup then finds a match.
            noContactFound = true;
        }

        // Only the first row is read; fname and a non-empty lname are joined with a space, e.g.
        // "Ann" and "Lee" give "Ann Lee".
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            name = CursorUtils.getColumnValue(cursor, "fname");

            if (cursor.getColumnIndex("lname") != -1) {
                String lastName = CursorUtils.getColumnValue(cursor, "lname");

                if (!TextUtils.isEmpty(lastName)) {
                    name = name + " " + lastName;
                }
            }

            // Fills contactId only when the intent gave none, preferring a cid column over id when
            // the row has them.
            if (this.contactId == null) {
                if (cursor.getColumnIndex("cid") != -1) {
                    this.contactId = CursorUtils.getColumnValue(cursor, "cid");
                }
                else if (cursor.getColumnIndex("id") != -1) {
                    this.contactId = CursorUtils.getColumnValue(cursor, "id");
                }
            }
        }
        else {
            // With no row at all, a "contactDTO" extra supplies the name; an empty first name
            // falls back to the number and a non-empty last name is appended.
            ContentValues contactDTO = getIntent().getParcelableExtra("contactDTO");
            if (contactDTO != null) {
                name = contactDTO.getAsString("fname");

                if (TextUtils.isEmpty(name)) {
                    name = phoneNumber;
                }
                String lastName = contactDTO.getAsString("lname");

                if (!TextUtils.isEmpty(lastName)) {
                    name = name + " " + lastName;
                }
            }
        }

        // Closes whichever cursor ended up in use, including the MatrixCursor built above.
        if (cursor != null) {
            cursor.close();
        }

        this.phoneStateMonitor = new PhoneStateMonitor();
        this.phoneStateMonitor.start(callStateListener);

        TextView nameTextView = findViewById(R.id.calling_name);
        nameTextView.setText(name);

        TextView callingTextView = findViewById(R.id.calling_standby);
        callingTextView.setText(getString(R.string.calling_message));

        TextView callingtoTextView = findViewById(R.id.calling_to_message);
        callingtoTextView.setText(getString(R.string.calling_to_message));

        ImageView callingContact = findViewById(R.id.Calling_contact);

        // The avatar is loaded only for contacts found in the app's own provider.
        if (!TextUtils.isEmpty(contactId) && !noContactFound) {
            AvatarLoader.load(contactId, callingContact, R.drawable.ic_avatar, null);
        }
    }

    @Override
    public void onDestroy() {
        if (this.phoneStateMonitor != null) {
            this.phoneStateMonitor.stop();
        }
        // Drops the pending auto-close so it cannot run after the activity is destroyed.
        closeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the foreground ends the screen; the isFinishing check skips finish when closing
        // is already under way.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // hasCalled, which keeps a recreated activity from sending a second request, is also read in onCreate.
        phoneNumber = savedInstanceState.getString("number");
        // The keys match the ones written in onSaveInstanceState.
        contactId = savedInstanceState.getString("contact");
        hasCalled = savedInstanceState.getBoolean("hasCalled");

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This timeout closes the screen 30 seconds after each resume, whatever the request
        // outcome; onDestroy removes it.
        closeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CallbackCallActivity.this.finish();
            }
        }, 30000
        );
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match those read in onRestoreInstanceState and, for hasCalled, in
        // onCreate.
        outState.putString("number", phoneNumber);
        outState.putString("contact", contactId);
        outState.putBoolean("hasCalled", hasCalled);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter callbackFilter = new IntentFilter("CALLBACK_SUCCESS");
        // Registered on every start so "CALLBACK_SUCCESS" broadcasts reach the receiver while the
        // screen is visible; onStop unregisters it.
        ReceiverRegistry.register(this, callbackReceiver, callbackFilter);

        if (!hasCalled) {
            // Set before anything is sent, so even when the server settings are missing and no
            // request goes out, later starts do not try again.
            hasCalled = true;
            // One shared session is created lazily; its phoneNumber is overwritten for each
            // request, and both listeners get this same instance.
            if (CallbackSession.instance == null) {
                CallbackSession.instance = new CallbackSession();
            }
            CallbackSession callbackSession = CallbackSession.instance;
            MobileConfig config = MobileConfig.getInstance();

            // Strip formatting characters from the number
            callbackSession.phoneNumber = phoneNumber;
            // For example "(012) 345-678" becomes "012345678".
            callbackSession.phoneNumber = callbackSession.phoneNumber.replace(" ", "");
            callbackSession.phoneNumber = callbackSession.phoneNumber.replace("(", "");
            callbackSession.phoneNumber = callbackSession.phoneNumber.replace(")", "");
            callbackSession.phoneNumber = callbackSession.phoneNumber.replace("-", "");

            Uri callsUri;
            // The domain, server URL and auth token must all be non-empty, or no request is built;
            // the user id is not checked.
            if (!TextUtils.isEmpty(ServerSettings.getDomain())
                    && !TextUtils.isEmpty(ServerSettings.getServerUrl())
                    && !TextUtils.isEmpty(ServerSettings.getAuthToken())) {
                // Gives <serverUrl>/api/calls/current/<domain>/<userId>?jsonver=2.
                callsUri = Uri.parse(ServerSettings.getServerUrl() + "/api/calls/").buildUpon()
                        .appendPath("current")
                        .appendPath(ServerSettings.getDomain())
                        .appendPath(ServerSettings.getUserId())
                        .appendQueryParameter("jsonver", "2")
                        .build();
            } else {
                callsUri = null;
            }

            if (callsUri != null) {
                // The answer place defaults to "mobile"; the full path becomes
                // .../current/<domain>/<userId>/<answerPlace>/<number>, with jsonver=2 and
                // callback-via-gsm=true as query parameters.
                String answerPlace = config.getString(MobileConfig.Keys.AnswerPlace, "mobile");
                Uri.Builder builder = callsUri.buildUpon();
                builder.appendPath(answerPlace).appendPath(callbackSession.phoneNumber);
                builder.appendQueryParameter("callback-via-gsm", "true");
                // A POST with an empty JSON body.
                JsonApiRequest request = new JsonApiRequest(Request.Method.POST, builder.toString(), new JSONObject(),
                        new CallbackResponseListener(callbackSession), new CallbackErrorListener(callbackSession));
                // Queued on the app's shared request queue; the outcome arrives later through the
                // listeners, not here.
                EvrizoApplication.getInstance().getRequestQueue().add(request);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        unregisterReceiver(callbackReceiver);
    }
}
