/*
 * Runs a floating call overlay: bindCall fills the avatar, name and timer views from the current
 * call, onTouch drags the overlay window across the screen, and onClick opens the mid-call screen.
 * The overlay and anchor views are shared window state. Touch handling does nothing until both are
 * set, and removeOverlays detaches both and clears them. Drag positions are kept relative to the
 * anchor view's screen location and written into the overlay's window layout parameters.
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.VoipCallsController;
import com.evrizo.mobile.android.AvatarCache;
import com.evrizo.mobile.android.sonera.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class CallSession implements View.OnTouchListener, View.OnClickListener {

    public ImageView avatarView;

    public TextView nameView;

    public Chronometer durationView;

    public int lastX = -1;

    public int lastY = -1;

    /**
     * Time of the last ACTION_DOWN in milliseconds, reset to 0 on ACTION_UP and used to tell a
     * drag from a short tap.
     */
    public long touchDownTime = 0;

    public boolean moved;

    public int startX;

    public int startY;

    /**
     * Offset from the finger to the overlay origin at ACTION_DOWN, so the overlay keeps its grip
     * point while dragged; an overlay at 100 with the finger at 150 gives -50.
     */
    public float touchOffsetX;

    public float touchOffsetY;

    public View overlayView;

    public View anchorView;

    public final EvrizoApplication application;

    public Call call;

    public CallSession() {
        this.application = EvrizoApplication.getInstance();
    }

    /**
     * Detaches both windows and clears the fields, so a repeated call removes nothing twice and
     * onTouch ignores events afterwards; nothing is removed if the window service is unavailable.
     */
    public final void removeOverlays() {
        final WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager != null) {
            if (overlayView != null) {
                windowManager.removeView(overlayView);
                overlayView = null;
            }
            if (anchorView != null) {
                windowManager.removeView(anchorView);
                anchorView = null;
            }
        }

    }

    /**
     * Does nothing without a call. Otherwise the timer shows fixed formatter text for ringing,
     * held or transferring calls, a live elapsed time for connected calls, and an ellipsis for any
     * other state.
     */
    public final void bindCall() {
        if (call != null) {
            nameView.setText(VoipCallsController.getInstance().getDisplayName(call));
            Bitmap avatar = AvatarCache.getInstance().getAvatar(call.getUniqueId());
            if (avatar != null) {
                avatarView.setImageBitmap(avatar);
            } else {
                Context context = avatarView.getContext();
                avatarView.setImageDrawable(context.getDrawable(R.drawable.ic_voip_avatar_large_b));
            }
            if (VoipCallsController.getInstance().isRinging(call) || call.getCallState() == Call.CallStates.OnHold
                    || call.getCallState() == Call.CallStates.BlindTransferring
                    || call.getCallState() == Call.CallStates.Transferring) {
                durationView.stop();
                String format = EvrizoApplication.getInstance().getCallFormatter().format(call);
                durationView.setText(format);
            } else if (VoipCallsController.getInstance().isConnected(call)) {
                durationView.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer chronometer) {
                        if (call != null) {
                            long oneHour = TimeUnit.HOURS.toSeconds(1);
                            long duration = call.getDuration();
                            // get format based on duration
                            String format = duration >= oneHour ? "H:mm:ss" : "mm:ss";
                            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
                            // UTC keeps the local zone offset out of what is really a duration:
                            // 3725 seconds gives 1:02:05 and 125 seconds gives 02:05.
                            formatter.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
                            String text = formatter.format(duration * 1000);
                            chronometer.setText(text);
                        }
                    }
                });
                durationView.start();
            } else {
                durationView.stop();
                durationView.setText("...");
            }
        }
    }

    /**
     * On click event of overlay view
     */
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(MainFragmentActivity.ACTION_MIDCALL);
        // A new task is needed because the activity is started from the application context rather
        // than from an activity; setPackage limits the intent to the named package.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.evrizo.mobile.android.sonera");
        application.startActivity(intent);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (overlayView == null || anchorView == null) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            moved = false;
            float rawX = event.getRawX();
            float rawY = event.getRawY();

            int[] loc = new int[2];
            overlayView.getLocationOnScreen(loc);
            startX = loc[0];
            startY = loc[1];

            touchOffsetX = startX - rawX;
            touchOffsetY = startY - rawY;

            touchDownTime = System.currentTimeMillis();

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int[] loc = new int[2];
            anchorView.getLocationOnScreen(loc);
            float rawX = event.getRawX();
            float rawY = event.getRawY();

            WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlayView.getLayoutParams();

            int newX = (int) (rawX + touchOffsetX);
            int newY = (int) (rawY + touchOffsetY);

            // Positions are whole pixels, so this skips moves that leave the overlay where it
            // started before a drag has begun; once moved is set, every move is applied.
            if (!(Math.abs(newX - startX) >= 1) && !(Math.abs(newY - startY) >= 1) && !moved) {
                return false;
            }

            // Window coordinates are relative to the anchor: a finger at 160 with offset -50 gives
            // 110, and an anchor at 10 makes lastX 100.
            lastX = newX - loc[0];
            lastY = newY - loc[1];

            params.x = lastX;
            params.y = lastY;

            WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.updateViewLayout(overlayView, params);
            }

            // save flag to enable/disable onclicklistener of the overlay view
            moved = true;

            return false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            long clickDuration = System.currentTimeMillis() - touchDownTime;
            touchDownTime = 0;

            // Consuming the release after a drag held over 200 ms keeps the view from treating it
            // as a click; shorter or unmoved touches fall through and can open the mid-call
            // screen.
            if (moved && clickDuration > 200) {
                return true;
            }
        }

        return false;
    }
}
