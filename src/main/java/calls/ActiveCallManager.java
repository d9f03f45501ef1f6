package calls;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.sonera.R;
import com.evrizo.mobile.android.ui.CallSession;

/**
 * The floating call overlay over other apps: a CallSession drives it. Showing it adds an anchor view
 * at the screen's top left, which the overlay's position is kept relative to, and the overlay.
 */
public final class ActiveCallManager {
    private final Context context;
    private CallSession overlay;
    /**
     * The overlay's layout, inflated the first time it shows and kept for the next time.
     */
    public View container;

    public ActiveCallManager(Context context) {
        this.context = context;
    }

    public CallSession getOverlay() {
        if (overlay == null) {
            overlay = new CallSession();
        }
        return overlay;
    }

    /**
     * Shows the overlay for the call, where it was last dragged to.
     */
    public void showOverlay(Call call) {
        CallSession session = getOverlay();
        if (session.overlayView == null) {
            if (container == null) {
                container = LayoutInflater.from(context).inflate(R.layout.call_overlay, null);
                session.avatarView = container.findViewById(R.id.overlay_avatar);
                session.nameView = container.findViewById(R.id.overlay_name);
                session.durationView = container.findViewById(R.id.overlay_duration);
                container.setOnClickListener(session);
                container.setOnTouchListener(session);
            }
            WindowManager windowManager = context.getSystemService(WindowManager.class);
            session.anchorView = new View(context);
            windowManager.addView(session.anchorView, layoutParams(1, 0, 0));
            windowManager.addView(container, layoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    Math.max(session.lastX, 0), Math.max(session.lastY, 0)));
            session.overlayView = container;
        }
        updateCall(call);
    }

    private static WindowManager.LayoutParams layoutParams(int size, int x, int y) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        return params;
    }

    /**
     * Puts the call on the overlay, and shows it there while the overlay is on screen.
     */
    public void updateCall(Call call) {
        CallSession session = getOverlay();
        session.call = call;
        if (session.overlayView != null) {
            session.bindCall();
        }
    }

    public void removeOverlays() {
        getOverlay().removeOverlays();
    }
}
