/*
 * Checks how the main screen reacts as calls end, and how the self-managed connection service
 * setting is switched. The first test seeds the app's contacts provider with rows flagged in call
 * and rings two calls through the engine's call manager. It then hangs them up remotely one at a
 * time: each ended call clears only its own contact's flag, and only the last one restores the
 * default volume stream and reports that all calls ended. The second test toggles the setting
 * through the callback and checks where a placed call goes: it stays in the engine while the
 * setting is off, and goes to the telecom service as a self-managed call once it is on.
 */
package com.evrizo.mobile.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.telecom.TelecomManager;

import com.evrizo.engine.CallManager;
import com.evrizo.engine.sdk.CallEvents;
import com.evrizo.engine.sdk.CallService;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.providers.ContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelecomManager;

/** The main screen's part in calls, and the choice of self-managed calls. */
@RunWith(RobolectricTestRunner.class)
public class CallLifecycleTest {
    private final EvrizoApplication app = EvrizoApplication.getInstance();

    /**
     * Counts onAllCallsEnded calls in place of the real handler, so the test can see how often the
     * screen is told that no calls remain.
     */
    public static class MainScreen extends MainFragmentActivity {
        int allEnded;

        @Override
        public void onAllCallsEnded() {
            allEnded++;
        }
    }

    /**
     * Reads the incall column of one contact row by id; the row must exist, since the result of
     * moveToFirst is not checked.
     */
    private int inCall(String id) {
        try (Cursor cursor = app.getContentResolver().query(Uri.withAppendedPath(ContactsProvider.CONTENT_URI, id),
                new String[]{"incall"}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void endedCallsClearTheirContactsAndTheLastResetsTheVolumeKeys() {
        // The engine is null until a CallEvents has been constructed, as the second test shows, so
        // one is created before any call rings.
        new CallEvents();
        ContentResolver resolver = app.getContentResolver();
        for (String id : new String[]{"42", "43"}) {
            ContentValues row = new ContentValues();
            row.put("id", id);
            row.put("incall", 1);
            resolver.insert(ContactsProvider.CONTENT_URI, row);
        }
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        MainScreen activity = controller.get();
        CallManager far = CallManager.current();
        String first = far.ring("42", "Ann", "555");
        String second = far.ring("43", "Bob", "556");
        // One call is answered and the voice stream is set by hand, so the stream's reset can be
        // seen when the last call ends.
        app.getEngine().getCallService().getCalls().get(0).answer();
        activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        // Ending one of two calls clears only contact 43's flag and notifies the provider URI; the
        // voice stream and the end count stay unchanged.
        far.remoteHangup(second);
        assertEquals(0, inCall("43"));
        assertEquals(1, inCall("42"));
        assertTrue(shadowOf(resolver).getNotifiedUris().get(0).uri.equals(ContactsProvider.CONTENT_URI));
        assertEquals(AudioManager.STREAM_VOICE_CALL, activity.getVolumeControlStream());
        assertEquals(0, activity.allEnded);

        // Ending the last call clears contact 42, resets the stream to USE_DEFAULT_STREAM_TYPE and
        // reports all calls ended once.
        far.remoteHangup(first);
        assertEquals(0, inCall("42"));
        assertEquals(AudioManager.USE_DEFAULT_STREAM_TYPE, activity.getVolumeControlStream());
        assertEquals(1, activity.allEnded);

        // Once the activity is destroyed, a later call that rings and ends no longer reaches it,
        // so the count stays at 1.
        controller.destroy();
        far.remoteHangup(far.ring("42", "Ann", "555"));
        assertEquals(1, activity.allEnded);
    }

    @Test
    public void connectionServiceCallbackSwitchesSelfManagedCalls() {
        ConnectionServiceCallback callback = new ConnectionServiceCallback();
        // Enabling before any CallEvents exists leaves the engine null, so the callback does not
        // create one.
        callback.onSelfManagedEnabled();
        assertNull(app.getEngine());
        callback.onSelfManagedDisabled();
        // The default of true passed here makes the check fail unless disabling actually stored
        // false.
        assertFalse(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.SelfManagedConnectionService, true));

        new CallEvents();
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE);
        // Even with the phone permissions granted, the call service reports itself unavailable
        // while self-managed calls are off.
        assertFalse(app.isCallServiceAvailable());
        ShadowTelecomManager telecom = shadowOf(app.getSystemService(TelecomManager.class));
        CallService service = app.getEngine().getCallService();
        service.placeCall("555");
        assertEquals(1, service.getCalls().size());
        // With the setting off, the call stays inside the engine's call list and nothing reaches
        // the telecom service.
        assertTrue(telecom.getAllOutgoingCalls().isEmpty());

        // After re-enabling, the next call registers one self-managed phone account and becomes
        // the only outgoing telecom call, whose address holds the dialled number.
        callback.onSelfManagedEnabled();
        service.placeCall("556");
        assertEquals(1, telecom.getSelfManagedPhoneAccounts().size());
        assertEquals("556", telecom.getOnlyOutgoingCall().address.getSchemeSpecificPart());
    }
}
