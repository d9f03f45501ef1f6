/*
 * Prints rather than asserts: the test passes unless a step throws, and its result is the printed
 * class, title and visible texts of the screen the app settles on.
 */
package com.evrizo.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumMap;
import java.util.Map;

import servers.ActivationServer;
import servers.CallsApiServer;
import servers.EventServer;
import servers.LoopbackServer;
import servers.MeetingServer;

/**
 * Starts the app in Robolectric: it starts the stand-in servers, stores a configuration that points
 * at them (unless -Dstart.fresh=true), launches the launcher activity through its MAIN/LAUNCHER
 * intent and prints which activity shows and the texts of its visible views.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        EvrizoApplication application = EvrizoApplication.getInstance();
        // A fixed ANDROID_ID is written to secure settings before any server or activity starts.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "start-device");
        // The event channel, the calls API and the meeting service answer at one server URL.
        LoopbackServer backend = new LoopbackServer();
        new EventServer(backend);
        CallsApiServer calls = new CallsApiServer(backend);
        new MeetingServer(backend);
        ActivationServer activation = new ActivationServer();
        // The activation server is told the backend URL. Its own URL is stored as ActivationUrl
        // whether or not start.fresh is set.
        activation.serverUrl = backend.url();
        MobileConfig config = MobileConfig.getInstance();
        config.setString(MobileConfig.Keys.ActivationUrl, activation.url());
        // Without the property, the app starts already configured with a user, server, domain, id
        // and the calls server's token.
        if (!Boolean.getBoolean("start.fresh")) {
            Map<MobileConfig.Keys, String> configuration = new EnumMap<>(MobileConfig.Keys.class);
            configuration.put(MobileConfig.Keys.Username, "alice");
            configuration.put(MobileConfig.Keys.ServerUrl, backend.url());
            configuration.put(MobileConfig.Keys.Domain, "example");
            configuration.put(MobileConfig.Keys.UserId, "alice");
            configuration.put(MobileConfig.Keys.AuthToken, calls.token);
            config.saveConfiguration(configuration);
        }

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
        // The first matching activity is taken; get(0) throws if none is declared for the launcher
        // intent.
        ResolveInfo launcher = application.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = launch(intent);
        // Follows the screens that a finishing activity opens, as Android would show them.
        Intent next;
        // isFinishing is checked first, so the next started intent is read only from a finishing
        // activity. The loop stops at an activity that stays or that started nothing.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = launch(next);
        }
        System.out.println("Showing: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView());
        backend.stop();
        activation.stop();
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name its component. The class is loaded by that name, and asSubclass
        // throws if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling the main looper runs posted work before the caller checks isFinishing and the
        // started intents.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Only TextViews with non-empty text are printed, Buttons and EditTexts included, indented
        // two spaces; the recursion then visits every child in order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
