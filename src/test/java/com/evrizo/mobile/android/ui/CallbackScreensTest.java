/*
 * Drives the callback call screen and the voicemail callback screen against local test servers for
 * the calls API and for voicemail callbacks. Setup points the configuration at those servers and
 * installs a fake device contacts provider under the system contacts authority, which answers
 * every lookup with one fixed person and a photo. Each test launches an activity with an intent
 * built from key/value extras. It waits for the app's request queue to drain while pumping the
 * main looper, then checks the shown text, the requests the servers recorded, the fallback to a
 * direct call, and when the screens finish themselves.
 */
package com.evrizo.mobile.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrizo.mobile.android.AvatarCache;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.sonera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import servers.CallsApiServer;
import servers.VoicemailCallbackServer;

@RunWith(RobolectricTestRunner.class)
public class CallbackScreensTest {
    /**
     * Column values for the one device contact row; setUp fills it before each test, and the
     * provider's query reads it.
     */
    private static final Map<String, Object> DEVICE_CONTACT = new HashMap<>();

    /** The device's address book: one contact, whatever is asked. */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // With no projection every known column is returned; a requested column missing from
            // the map gets a null value in the row.
            String[] columns = projection != null ? projection : DEVICE_CONTACT.keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(columns);
            List<Object> row = new ArrayList<>();
            for (String column : columns) {
                row.add(DEVICE_CONTACT.get(column));
            }
            // Selection and arguments are ignored, so any query, whether by id, lookup key or
            // number, yields this same row.
            cursor.addRow(row);
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final MobileConfig config = MobileConfig.getInstance();
    private CallsApiServer calls;
    private VoicemailCallbackServer voicemail;

    @Before
    public void setUp() throws Exception {
        calls = new CallsApiServer();
        voicemail = new VoicemailCallbackServer();
        config.setString(MobileConfig.Keys.ServerUrl, calls.url());
        config.setString(MobileConfig.Keys.Domain, "dom");
        config.setString(MobileConfig.Keys.UserId, "42");
        config.setString(MobileConfig.Keys.AuthToken, calls.token);
        config.setString(MobileConfig.Keys.Ticket, voicemail.ticket);
        // The photo bytes go under data15, the contacts data column for a photo blob, read here
        // from a drawable resource.
        try (InputStream photo = app.getResources().openRawResource(R.drawable.ic_avatar)) {
            DEVICE_CONTACT.put("data15", photo.readAllBytes());
        }
        DEVICE_CONTACT.put("_id", "5");
        DEVICE_CONTACT.put("display_name", "Device Person");
        DEVICE_CONTACT.put("lookup", "lk5");
        // photo_uri names a different drawable than the data15 bytes, as an android.resource URI
        // built from the package name.
        DEVICE_CONTACT.put("photo_uri", "android.resource://" + app.getPackageName() + "/" + R.drawable.ic_voip_avatar_large_b);
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registered under ContactsContract.AUTHORITY, so the app's device contact queries reach
        // this provider instead of the system one.
        Robolectric.buildContentProvider(DeviceContacts.class).create(info);
    }

    @After
    public void tearDown() {
        calls.stop();
        voicemail.stop();
    }

    /**
     * Extras come in key/value pairs; a ContentValues value is added as a parcelable extra and any
     * other value is cast to String, so an odd count or another value type throws.
     */
    private static Intent intent(Class<? extends Activity> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof ContentValues) {
                intent.putExtra((String) extras[i], (ContentValues) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Requests in the app's Volley queue, sent or not, until their answer is delivered. */
    private static int queued() {
        // The filter counts each request it is shown and returns false, since the counter never
        // goes below zero, so nothing is cancelled and the count equals the queue's size.
        int[] count = {0};
        EvrizoApplication.getInstance().getRequestQueue().cancelAll(request -> ++count[0] < 0);
        return count[0];
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart (about five seconds), idling the main looper each
        // round so responses posted to it are handled; the final assert fails if the condition
        // never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void callState(int state) {
        // Changes the shadow telephony call state, which the screens react to as later tests show.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setCallState(state);
    }

    @Test
    public void callbackCallRequestsOnceAndShowsTheName() throws Exception {
        ContentValues row = new ContentValues();
        row.put("id", "c1");
        row.put("fname", "Anna");
        row.put("lname", "Ek");
        row.put("pnumber", "(08) 123-45 67");
        app.getContentResolver().insert(ContactsProvider.CONTENT_URI, row);

        Intent intent = intent(CallbackCallActivity.class, "number", "(08) 123-45 67");
        ActivityController<CallbackCallActivity> controller = Robolectric.buildActivity(CallbackCallActivity.class, intent).setup();
        CallbackCallActivity activity = controller.get();
        // The name comes from the app contact whose stored number matches the dialled one, first
        // and last name joined by a space.
        assertEquals("Anna Ek", text(activity, R.id.calling_name));
        assertEquals("You will be called back shortly", text(activity, R.id.calling_standby));
        // Once the callback request has been answered, the message switches to the connected text.
        await(() -> queued() == 0);
        assertEquals("Then you are connected to", text(activity, R.id.calling_to_message));

        // A screen recreated from saved state must not send a second request, and with an empty
        // server URL a new screen sends none.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        Robolectric.buildActivity(CallbackCallActivity.class, intent).setup(saved);
        config.setString(MobileConfig.Keys.ServerUrl, "");
        Robolectric.buildActivity(CallbackCallActivity.class, intent(CallbackCallActivity.class, "number", "123")).setup();
        await(() -> queued() == 0);
        // Only the first launch reached the server: the path is domain, user id, mobile and the
        // number with its non-digits stripped, so (08) 123-45 67 becomes 081234567.
        assertEquals(List.of("dom/42/mobile/081234567"), calls.callbacks);
        // No dial intent was started, since the callback succeeded.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void callbackCallNameFallbacks() {
        ContentValues row = new ContentValues();
        row.put("id", "c2");
        row.put("fname", "Bo");
        row.put("pnumber", "999");
        app.getContentResolver().insert(ContactsProvider.CONTENT_URI, row);
        ContentValues dto = new ContentValues();
        dto.put("fname", "");
        dto.put("lname", "Ek");
        // Each case is the expected name followed by extras. An app contact's id shows its first
        // name alone; id 5 resolves through the device provider. A contactDTO with an empty first
        // name gives the number and last name; an unmatched bare number shows itself.
        Object[][] cases = {
                {"Bo", "number", "111", "contact.id", "c2"},
                {"Device Person", "number", "111", "contact.id", "5"},
                {"555 Ek", "number", "555", "contactDTO", dto},
                {"555", "number", "555"},
        };
        for (Object[] c : cases) {
            Object[] extras = Arrays.copyOfRange(c, 1, c.length);
            // Only onCreate runs, which is enough for the name to be set.
            Activity activity = Robolectric.buildActivity(CallbackCallActivity.class, intent(CallbackCallActivity.class, extras)).create().get();
            assertEquals(c[0], text(activity, R.id.calling_name));
        }
        // Once READ_CONTACTS is granted, a bare number is also looked up among device contacts,
        // and the fake provider matches any number.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity byDevice = Robolectric.buildActivity(CallbackCallActivity.class, intent(CallbackCallActivity.class, "number", "555")).create().get();
        assertEquals("Device Person", text(byDevice, R.id.calling_name));

        // With no number extra, the screen finishes at once.
        assertTrue(Robolectric.buildActivity(CallbackCallActivity.class, intent(CallbackCallActivity.class)).create().get().isFinishing());
    }

    @Test
    public void callbackFailureCallsDirectly() throws Exception {
        // A wrong token makes the server refuse the callback; the screen reports this and dials
        // the number itself.
        config.setString(MobileConfig.Keys.AuthToken, "wrong");
        Intent intent = intent(CallbackCallActivity.class, "number", "08-1 2");
        Activity activity = Robolectric.buildActivity(CallbackCallActivity.class, intent).setup().get();
        await(() -> "Callback failed".equals(text(activity, R.id.calling_to_message)));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The direct call keeps only digits, so 08-1 2 becomes tel:0812.
        assertEquals("tel:0812", call.getData().toString());

        // checkActivities(true) makes starting an activity with no handler throw, so the direct
        // call fails as well and the screen says so.
        shadowOf(app).checkActivities(true);
        Activity noDialer = Robolectric.buildActivity(CallbackCallActivity.class, intent).setup().get();
        await(() -> "Call direct failed".equals(text(noDialer, R.id.calling_to_message)));
        // Neither failed attempt left a recorded callback on the calls server.
        assertTrue(calls.callbacks.isEmpty());
    }

    @Test
    public void voicemailCallbackPostsWithTicketAndShowsTheCaller() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        String url = voicemail.url() + "/voicemail/cb";
        Activity activity = Robolectric.buildActivity(VoiceMailCallbackActivity.class,
                intent(VoiceMailCallbackActivity.class, "callbackUrl", url + "?id=7", "displayname", "Anna", "contact.id", "5")).setup().get();
        // The display name gets a prefix, and with READ_CONTACTS granted the device contact's
        // photo is shown at BitmapUtils.AVATAR_SIZE.
        assertEquals("Voicemail from Anna", text(activity, R.id.calling_name));
        assertEquals(BitmapUtils.AVATAR_SIZE, ((ImageView) activity.findViewById(R.id.Calling_contact)).getDrawable().getIntrinsicWidth());

        Intent byNumber = intent(VoiceMailCallbackActivity.class, "callbackUrl", url, "number", "777");
        // Launched by number alone, the fake provider still matches, and the image shown is
        // expected to be 96 px wide.
        Activity found = Robolectric.buildActivity(VoiceMailCallbackActivity.class, byNumber).create().get();
        assertEquals(96, ((ImageView) found.findViewById(R.id.Calling_contact)).getDrawable().getIntrinsicWidth());
        await(() -> voicemail.callbacks.size() == 2);
        // Each recorded callback carries the ticket as t, after any query already in the URL:
        // id=7&t=… for the first screen and t=… alone for the second.
        assertTrue(voicemail.callbacks.containsAll(List.of("id=7&t=" + voicemail.ticket, "t=" + voicemail.ticket)));
        await(() -> queued() == 0);

        // With no callback URL the screen finishes at once and queues no request.
        Activity noUrl = Robolectric.buildActivity(VoiceMailCallbackActivity.class, intent(VoiceMailCallbackActivity.class, "number", "777")).create().get();
        assertTrue(noUrl.isFinishing());
        assertEquals(0, queued());
    }

    @Test
    public void screensCloseOnCallStateChangesPauseAndTimeout() {
        Object[] extras = {"number", "0701", "callbackUrl", voicemail.url() + "/voicemail/cb"};
        for (Class<? extends Activity> type : List.of(CallbackCallActivity.class, VoiceMailCallbackActivity.class)) {
            Activity offHook = Robolectric.buildActivity(type, intent(type, extras)).setup().get();
            // Going off-hook closes either screen straight away.
            callState(TelephonyManager.CALL_STATE_OFFHOOK);
            assertTrue(offHook.isFinishing());
            callState(TelephonyManager.CALL_STATE_IDLE);

            Activity ringing = Robolectric.buildActivity(type, intent(type, extras)).setup().get();
            // Ringing alone keeps the screen open; the later return to idle closes it.
            callState(TelephonyManager.CALL_STATE_IDLE);
            callState(TelephonyManager.CALL_STATE_RINGING);
            assertFalse(ringing.isFinishing());
            callState(TelephonyManager.CALL_STATE_IDLE);
            assertTrue(ringing.isFinishing());

            Activity waiting = Robolectric.buildActivity(type, intent(type, extras)).setup().get();
            // The screens close themselves 30 seconds after starting: still open at 29 s,
            // finishing one second later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
            assertFalse(waiting.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(waiting.isFinishing());

            ActivityController<? extends Activity> paused = Robolectric.buildActivity(type, intent(type, extras)).setup();
            // Pausing a screen finishes it.
            paused.pause();
            assertTrue(paused.get().isFinishing());
        }
    }

    @Test
    public void transferOutcomesNotifyAvatarListeners() {
        List<Integer> codes = new ArrayList<>();
        AvatarCache.addListener(codes::add);
        HttpTransferCallback callback = new HttpTransferCallback();
        // Success and a 404 failure both notify avatar listeners with the same code, 11, and the
        // failure's status is logged under MainFragmentLogs.
        callback.onSuccess();
        callback.onFailure(404);
        assertEquals(List.of(11, 11), codes);
        assertTrue(ShadowLog.getLogsForTag("MainFragmentLogs").get(0).msg.contains("404"));
    }
}
