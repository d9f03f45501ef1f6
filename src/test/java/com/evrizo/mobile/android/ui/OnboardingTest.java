/*
 * Walks the app's first-run screens with Robolectric against a local activation server: the
 * not-configured screen with its hidden password-login link, activation by username and phone
 * number, password login, the VoIP connection-service question and the info popups, clear buttons
 * and reset of the activation form. Each test starts a fresh server and points the activation URL
 * at it, so the form submissions go to that server, which accepts some usernames and passwords and
 * rejects others. Work that finishes on background threads is waited for with a polling helper
 * that keeps idling the main looper. Successful flows end by checking that the main screen is
 * launched and the onboarding activity is finishing.
 */
package com.evrizo.mobile.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.sonera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.function.BooleanSupplier;

import databinding.GettingStartedBinding;
import servers.ActivationServer;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private ActivationServer server;
    private MobileConfig config;

    @Before
    public void startServer() throws Exception {
        server = new ActivationServer();
        config = MobileConfig.getInstance();
        // Set before each test so every activation or login request made by the activities goes to
        // this test's server.
        config.setString(MobileConfig.Keys.ActivationUrl, server.url() + "/activate");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 400 times with 25 ms sleeps (about 10 s), idling the main looper each round so
     * callbacks posted from network threads run. The final assertion fails the test if the
     * condition never became true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void grantPhonePermission() {
        // Granting the phone permission set up front lets the activation flow go ahead without a
        // runtime permission prompt.
        shadowOf(EvrizoApplication.getInstance()).grantPermissions(PermissionsHandler.getInstance().PERMISSIONS_PHONE);
    }

    private static NotConfiguredActivity notConfigured() {
        return Robolectric.buildActivity(NotConfiguredActivity.class).setup().get();
    }

    private static GettingStartedActivity gettingStarted(boolean password) {
        Intent intent = new Intent().putExtra("login_using_password", password);
        return Robolectric.buildActivity(GettingStartedActivity.class, intent).setup().get();
    }

    /**
     * Checks that the onboarding screen launched the main screen and is finishing, then builds
     * that main screen from the same intent so the caller can inspect it.
     */
    private static MainFragmentActivity mainScreenShown(GettingStartedActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return Robolectric.buildActivity(MainFragmentActivity.class, next).setup().get();
    }

    private static void tap(NotConfiguredActivity activity, long millisSinceLast) {
        // Moving the stored last-tap time back by the given amount makes the activity see that
        // much time since the previous tap, with no real waiting; the touch is a single ACTION_UP
        // at (10, 10).
        activity.lastTapTime -= millisSinceLast;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void notConfiguredScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // No configuration has been saved, so launching the main screen redirects to the
        // not-configured screen and finishes itself.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, launch).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NotConfiguredActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        NotConfiguredActivity activity = Robolectric.buildActivity(NotConfiguredActivity.class, next).setup().get();
        assertEquals("1.0 (1)", ((TextView) activity.findViewById(R.id.app_version_info)).getText().toString());
        TextView link = activity.findViewById(R.id.login_with_username_password_textview);
        // Going by the assertions, six taps 1500 ms apart do not reveal the link, a tap after a
        // 2001 ms gap starts a new streak, and that tap plus six more 1500 ms apart do reveal it.
        for (int i = 0; i < 6; i++) {
            tap(activity, 1500);
        }
        assertEquals(View.GONE, link.getVisibility());
        tap(activity, 2001);
        assertEquals(View.GONE, link.getVisibility());
        for (int i = 0; i < 6; i++) {
            tap(activity, 1500);
        }
        assertEquals(View.VISIBLE, link.getVisibility());

        link.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(GettingStartedActivity.class.getName(), login.getComponent().getClassName());
        // The hidden link opens the onboarding screen in password mode, the same extra that
        // gettingStarted(true) sets.
        assertTrue(login.getBooleanExtra("login_using_password", false));
        assertTrue(activity.isFinishing());

        NotConfiguredActivity back = notConfigured();
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());

        NotConfiguredActivity waiting = notConfigured();
        // A config broadcast whose initial-config flag is false must leave the screen open; only
        // the saved configuration that follows makes it finish.
        waiting.sendBroadcast(new Intent(MobileConfig.class.getName()).setPackage(waiting.getPackageName())
                .putExtra(MobileConfig.INITIAL_CONFIG, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(waiting.isFinishing());
        config.saveConfiguration(Map.of(MobileConfig.Keys.Username, "alice", MobileConfig.Keys.ServerUrl, server.url()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void activationWithPhoneNumber() throws Exception {
        grantPhonePermission();
        GettingStartedActivity activity = gettingStarted(false);
        GettingStartedBinding b = activity.binding;
        assertEquals(View.VISIBLE, b.activationForm.getVisibility());
        assertEquals(View.GONE, b.loginForm.root.getVisibility());
        b.usernameInput.setText("mallory");
        b.phoneNumberInput.setText("4670");
        // The phone field adds a leading plus sign to what is typed, and a number this short still
        // keeps the activate button disabled.
        assertEquals("+4670", b.phoneNumberInput.getText().toString());
        assertFalse(b.activateButton.isEnabled());
        b.phoneNumberInput.setText("46701234567");
        assertTrue(b.activateButton.isEnabled());
        // The button also needs a non-empty username, so clearing it disables the button again.
        b.usernameInput.setText("");
        assertFalse(b.activateButton.isEnabled());
        b.usernameInput.setText("mallory");

        b.activateButton.performClick();
        // While a request is in flight both the button and the phone field are disabled and the
        // button text is swapped for a progress indicator.
        assertFalse(b.activateButton.isEnabled() || b.phoneNumberInput.isEnabled());
        assertEquals(View.VISIBLE, b.activateProgress.getVisibility());
        assertEquals(View.GONE, b.activateButtonText.getVisibility());
        await(() -> b.activationMessage.getVisibility() == View.VISIBLE);
        // The server rejects this first username; the error restores the controls and saves no
        // configuration.
        assertEquals("Unknown username or phone number", b.activationMessage.getText().toString());
        assertTrue(b.activateButton.isEnabled() && b.phoneNumberInput.isEnabled());
        assertEquals(View.GONE, b.activateProgress.getVisibility());
        assertFalse(config.isConfigured());

        b.usernameInput.setText("alice");
        b.activateButton.performClick();
        // The server accepts this username; success is seen as the VoIP question dialog appearing.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("alice", config.getUsername());
        // The server URL stored comes from the server's answer, which the test server reports
        // separately from its own base URL.
        assertEquals(server.serverUrl, config.getString(MobileConfig.Keys.ServerUrl, null));
        assertEquals(View.VISIBLE, b.activationDone.getVisibility());
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.onboarding_voip_connection_service), shadowOf(question).getMessage().toString());
        // The activity marks a pending confirmation while the VoIP question is open.
        assertTrue(activity.confirmationPending);

        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining stores false, so the default of true passed here would make the assertion fail
        // if nothing had been written.
        assertFalse(config.getBoolean(MobileConfig.Keys.SelfManagedConnectionService, true));
        MainFragmentActivity main = mainScreenShown(activity);
        assertFalse(main.isFinishing());
        assertNotNull(main.slideMenuFragment.getMenuItem(4));
        // With the question declined, no self-managed account is registered with the engine.
        assertNull(EvrizoApplication.getInstance().getEngine().getSelfManagedAccount());
    }

    @Test
    public void voipQuestionYesWithPermissionEnablesSelfManagedCalls() {
        grantPhonePermission();
        GettingStartedActivity activity = gettingStarted(false);
        // Calls completeActivation directly with a ready configuration, skipping the network step
        // so that only the question flow is tested.
        activity.completeActivation(Map.of(MobileConfig.Keys.Username, "alice", MobileConfig.Keys.ServerUrl, server.url()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog permission = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.phone_permission), shadowOf(permission).getTitle().toString());
        // Answering yes first asks for the phone permission, and the activity must stay open until
        // that dialog is confirmed.
        assertFalse(activity.isFinishing());
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mainScreenShown(activity);
        // After both confirmations the engine holds a self-managed account, the opposite of the
        // declined case above.
        assertNotNull(EvrizoApplication.getInstance().getEngine().getSelfManagedAccount());
    }

    @Test
    public void passwordLogin() throws Exception {
        GettingStartedActivity activity = gettingStarted(true);
        GettingStartedBinding b = activity.binding;
        assertEquals(View.GONE, b.activationForm.getVisibility());
        assertEquals(View.VISIBLE, b.loginForm.root.getVisibility());
        b.usernameInput.setText("bob");
        b.passwordInput.setText("secret1");
        b.loginForm.button.performClick();
        assertFalse(b.loginForm.button.isEnabled());
        assertEquals(View.VISIBLE, b.loginForm.progress.getVisibility());
        await(() -> b.activationMessage.getVisibility() == View.VISIBLE);
        // The server rejects the first password; the error restores the login button, hides its
        // progress indicator and shows its label again.
        assertEquals("Wrong username or password", b.activationMessage.getText().toString());
        assertTrue(b.loginForm.button.isEnabled());
        assertEquals(View.GONE, b.loginForm.progress.getVisibility());
        assertEquals(View.VISIBLE, b.loginForm.buttonText.getVisibility());

        // The second password is accepted, which saves the configuration and shows the follow-up
        // dialog.
        b.passwordInput.setText("secret2");
        b.loginForm.button.performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("bob", config.getUsername());
        assertTrue(config.isConfigured());
    }

    @Test
    public void infoPopupsClearButtonsResetAndModes() {
        GettingStartedActivity activity = gettingStarted(false);
        GettingStartedBinding b = activity.binding;
        // Pairs each info icon with the string resource its popup should show.
        Object[][] infos = {{b.alternativeLoginInfo, R.string.alternative_login_description},
                {b.activationCodeInfo, R.string.activation_code_info}, {b.phoneFormatInfo, R.string.phone_format_info},
                {b.loginForm.passwordInfo, R.string.enter_your_password}, {b.loginForm.usernameInfo, R.string.username_info_text},
                {b.content.infoView, R.string.verification_code_information}};
        assertTrue(b.activationCodeInfo.isShown() && b.phoneFormatInfo.isShown() && b.alternativeLoginInfo.isShown());
        for (Object[] info : infos) {
            ((View) info[0]).performClick();
            PopupWindow popup = activity.infoPopup;
            assertTrue(popup.isShowing());
            assertEquals(activity.getString((Integer) info[1]), ((TextView) popup.getContentView()).getText().toString());
            // PopupWindow keeps its anchor as a WeakReference in a private field, read here by
            // reflection to check that the popup is attached to the icon that was tapped.
            assertSame(info[0], ReflectionHelpers.<WeakReference<View>>getField(popup, "mAnchor").get());
            // A touch-down on the popup content dismisses it, so each pass starts with no popup
            // open.
            popup.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertFalse(popup.isShowing());
        }

        EditText[] fields = {b.usernameInput, b.domainInput, b.passwordInput, b.form.codeInput, b.form.numberInput,
                b.content.pinInput, b.content.passwordInput};
        // Paired by index with the fields above; for the form's code input the clear control is
        // its code button.
        View[] clears = {b.usernameClear, b.domainClear, b.passwordClear, b.form.codeButton, b.form.numberClear,
                b.content.pinClear, b.content.passwordClear};
        for (int i = 0; i < clears.length; i++) {
            for (EditText field : fields) {
                field.setText("x");
            }
            clears[i].performClick();
            for (int j = 0; j < fields.length; j++) {
                // Each clear control must empty only its own field and leave the other six as they
                // were.
                assertEquals(i == j ? "" : "x", fields[j].getText().toString());
            }
        }

        GettingStartedBinding.Form form = b.form;
        form.nameField.setText("Ann");
        form.emailField.setText("ann@example.com");
        form.codeInput.setText("1234");
        assertTrue(form.submitButton.isEnabled());
        // Puts the form into a locked, busy-looking state by hand so the reset can be seen undoing
        // each part of it.
        activity.inputLocked = true;
        for (View view : new View[]{form.nameField, form.nameButton, form.emailField, form.emailButton, form.codeInput, form.codeButton}) {
            view.setEnabled(false);
        }
        form.codeIcon.setAlpha(0.5f);
        form.progressBar.setVisibility(View.VISIBLE);
        form.resetButton.performClick();
        assertFalse(activity.inputLocked);
        assertTrue(form.nameField.isEnabled() && form.nameButton.isEnabled() && form.emailField.isEnabled()
                && form.emailButton.isEnabled() && form.codeInput.isEnabled() && form.codeButton.isEnabled());
        assertEquals(1f, form.codeIcon.getAlpha(), 0);
        assertEquals("Ann", form.nameField.getText().toString());
        // Reset clears only the code and keeps name and email, so submit becomes disabled again
        // because the code is now empty.
        assertEquals("", form.codeInput.getText().toString());
        assertFalse(form.submitButton.isEnabled());
        assertEquals(View.GONE, form.progressBar.getVisibility());

        // The alternative-login link swaps the activation form for the login form, and the login
        // form's back link swaps them back.
        b.alternativeLoginLink.performClick();
        assertTrue(activity.alternativeMode);
        assertEquals(View.VISIBLE, b.loginForm.root.getVisibility());
        assertEquals(View.GONE, b.activationForm.getVisibility());
        b.loginForm.backLink.performClick();
        assertEquals(View.GONE, b.loginForm.root.getVisibility());
        assertEquals(View.VISIBLE, b.activationForm.getVisibility());
    }
}
