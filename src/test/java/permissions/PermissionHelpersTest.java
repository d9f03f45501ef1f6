/*
 * Robolectric tests of the phone and microphone permission helpers. Each helper shows a dialog
 * whose buttons request a permission through the activity's result registry, report to a
 * ConnectionServiceListener, finish the activity or just close. The listener only counts its
 * granted and denied callbacks. Each test presses a dialog button and idles the main looper before
 * checking the counts, the last permission request and whether the activity is finishing.
 */
package permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelpersTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets a fresh activity and
     * zero counts.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private int granted;
    private int denied;
    private final ConnectionServiceListener listener = new ConnectionServiceListener() {
        @Override
        public void onPermissionGranted() {
            granted++;
        }

        @Override
        public void onPermissionDenied() {
            denied++;
        }
    };

    /**
     * Presses a button of the platform AlertDialog held in the helper's dialog object, then runs
     * what the click posted to the main looper.
     */
    private static void click(androidx.appcompat.app.AlertDialog dialog, int which) {
        dialog.dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneDialogAsksAndRequestsOrGrants() {
        PhonePermissionHelper helper = new PhonePermissionHelper(activity.getActivityResultRegistry(), activity, listener, false, false);
        helper.showDialog(activity, false);
        AlertDialog dialog = helper.getDialog().dialog;
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("Phone permission", shadow.getTitle().toString());
        assertEquals("The phone permission is needed to place and receive calls.", shadow.getMessage().toString());
        assertEquals("Allow", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Without the permission held, Allow requests it, with CALL_PHONE first, and reports
        // nothing to the listener.
        click(helper.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, granted);
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CALL_PHONE, requested[0]);

        // Showing with true replaces and dismisses the previous dialog and labels the positive
        // button Retry; with both phone permissions now held, that button reports a grant.
        helper.showDialog(activity, true);
        assertFalse(dialog.isShowing());
        assertEquals("Retry", helper.getDialog().dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        click(helper.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, granted);

        // Declining on the helper built with both flags false finishes the activity.
        helper.showDialog(activity, false);
        click(helper.getDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decliningDuringOnboardingOnlyCloses() {
        // Built with both flags true and shown with true, the dialog asks whether to make calls,
        // and declining neither finishes the activity nor reports a denial.
        PhonePermissionHelper helper = new PhonePermissionHelper(activity.getActivityResultRegistry(), activity, listener, true, true);
        helper.showDialog(activity, true);
        assertTrue(shadowOf(helper.getDialog().dialog).getMessage().toString().startsWith("Do you want to make and receive calls"));
        click(helper.getDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertEquals(0, denied);
    }

    @Test
    public void microphoneDialogReportsDenialForVoip() {
        MicrophonePermissionHelper helper = new MicrophonePermissionHelper(activity.getActivityResultRegistry(), activity, listener, true);
        helper.showDialog(activity, false);
        assertEquals("Microphone permission", shadowOf(helper.getDialog().dialog).getTitle().toString());
        // The microphone helper requests RECORD_AUDIO. Declining reports one denial and, unlike
        // the phone helper built with false flags, leaves the activity running.
        click(helper.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        helper.showDialog(activity, false);
        click(helper.getDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, denied);
        assertFalse(activity.isFinishing());
        assertEquals(0, granted);
    }
}
