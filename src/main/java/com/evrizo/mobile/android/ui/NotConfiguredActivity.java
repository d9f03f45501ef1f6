/*
 * Shows the screen for an application that has not been configured yet, built from a layout whose
 * four views are looked up one by one. A broadcast receiver is registered in onResume and
 * unregistered in onPause. It finishes the screen when a configuration broadcast carries
 * INITIAL_CONFIG set to true. The username and password link opens GettingStartedActivity with
 * login_using_password set, and becomes visible after seven taps, each within two seconds of the
 * last. The activity also finishes itself on back and whenever it stops.
 */
package com.evrizo.mobile.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.WindowInsetsControllerCompat;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.sonera.R;

import binding.ViewBinder;
import compat.ReceiverRegistry;
import databinding.NotConfiguredBinding;

public class NotConfiguredActivity extends BaseActivity {
    /**
     * Stays null until onCreate has found all required views; onTouchEvent dereferences it.
     */
    public NotConfiguredBinding binding = null;

    /**
     * Created in onCreate, registered in onResume and unregistered in onPause. onDestroy
     * unregisters it again and ignores the IllegalArgumentException thrown if it is no longer
     * registered.
     */
    public BroadcastReceiver receiver;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.MyActionbarTheme);

        // On API level 35 and up, the bar appearance follows the background color. A light
        // background gets the light bar appearance, which uses dark icons, and a dark background
        // gets the opposite.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Window window = getWindow();
            WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, getWindow().getDecorView());
            boolean darkBackground = BitmapUtils.isDarkColor(getColor(R.color.background_color));

            insetsController.setAppearanceLightStatusBars(!darkBackground);
            insetsController.setAppearanceLightNavigationBars(!darkBackground);
        }

        View inflaterRelativeLayout = getLayoutInflater().inflate(R.layout.not_configured, null, false);

        // id tracks the view currently being looked up, so the exception below can name the first
        // one that is missing. Example: if app_version_info is absent, id holds that ID when
        // control falls out of the nested ifs.
        int id = R.id.ImageView01;

        ImageView imageView = ViewBinder.findChildViewById(R.id.ImageView01, inflaterRelativeLayout);

        if (imageView != null) {
            id = R.id.activate_application;
            TextView activateApplication = ViewBinder.findChildViewById(R.id.activate_application, inflaterRelativeLayout);
            if (activateApplication != null) {
                id = R.id.app_version_info;
                TextView appVersionInfo = ViewBinder.findChildViewById(R.id.app_version_info, inflaterRelativeLayout);
                if (appVersionInfo != null) {
                    id = R.id.login_with_username_password_textview;
                    TextView loginTextView = ViewBinder.findChildViewById(R.id.login_with_username_password_textview, inflaterRelativeLayout);
                    if (loginTextView != null) {
                        // Found all views.

                        RelativeLayout rootLayout = (RelativeLayout) inflaterRelativeLayout;

                        // The inflated root is passed twice. The image view and the
                        // activate_application text are checked for presence but not kept.
                        this.binding = new NotConfiguredBinding(rootLayout, appVersionInfo, rootLayout, loginTextView);

                        this.setContentView(rootLayout);

                        this.setInsets(this.binding.rootLayout);

                        this.receiver = new BroadcastReceiver() {
                            @Override
                            public final void onReceive(Context context, Intent intent) {
                                // hasExtra is checked first because getBooleanExtra defaults to
                                // true here. Without the check, a broadcast lacking the extra
                                // would also finish the screen.
                                if (intent.hasExtra("INITIAL_CONFIG") && intent.getBooleanExtra("INITIAL_CONFIG", true)) {
                                    NotConfiguredActivity.this.finish();
                                }
                            }
                        };

                        TextView loginLink = this.binding.loginWithUsernamePasswordTextview;
                        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and draws
                        // the link underlined.
                        loginLink.setPaintFlags(loginLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                        this.binding.loginWithUsernamePasswordTextview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                NotConfiguredActivity activity = NotConfiguredActivity.this;

                                Intent intent = new Intent(activity, GettingStartedActivity.class);
                                intent.putExtra("login_using_password", true);

                                activity.startActivity(intent);
                                // Finishing removes this screen from the back stack, so going back
                                // from GettingStartedActivity does not return here.
                                activity.finish();
                            }
                        });

                        this.binding.appVersionInfo.setText(CursorUtils.getVersionInfo());

                        return;
                    }

                    id = R.id.login_with_username_password_textview;
                }
            }
        }

        // Reached only when a lookup returned null. The resource name makes the exception message
        // identify the missing view.
        String resourceName = inflaterRelativeLayout.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }

    @Override
    public final void onDestroy() {
        try {

            // The catch below swallows the IllegalArgumentException thrown when onPause has
            // already unregistered the receiver.
            if (this.receiver != null) {
                this.unregisterReceiver(this.receiver);
            }
        } catch (IllegalArgumentException e) {
        }

        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        BroadcastReceiver broadCastReceiver = this.receiver;
        if (broadCastReceiver != null) {
            // Pairs with the registration in onResume.
            this.unregisterReceiver(broadCastReceiver);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The filter's action is MobileConfig's fully qualified class name, so only intents sent
        // with that action reach the receiver.
        ReceiverRegistry.register(this, this.receiver, new IntentFilter(MobileConfig.class.getName()));
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Because the activity finishes on stop, leaving the screen discards it rather than
        // keeping it in the back stack.
        this.finish();
    }

    /**
     * Tap counting state for onTouchEvent. A lastTapTime of 0 means there has been no earlier tap.
     */
    public int tapCount = 0;
    public long lastTapTime = 0;

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP counts as a tap and is consumed; all other actions are reported as
        // unhandled.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final long currentTime = System.currentTimeMillis();

            // Taps more than two seconds apart restart the count.
            if (lastTapTime != 0 && (currentTime - lastTapTime) <= 2000) {
                tapCount++;
            } else {
                tapCount = 1;
            }
            lastTapTime = currentTime;

            // Only the seventh tap reveals the link; later taps keep counting and have no further
            // effect. Example: taps at 0, 1.5, 3.0, 4.0, 5.9, 7.5 and 9.0 seconds reach 7 on the
            // last one, while a gap of 2.5 seconds anywhere resets the count to 1.
            if (tapCount == 7) {
                final TextView loginWithUsernamePasswordTextView = this.binding.loginWithUsernamePasswordTextview;
                loginWithUsernamePasswordTextView.setVisibility(TextView.VISIBLE);
            }

            return true;
        }
        return false;
    }
}
