package com.evrizo.mobile.android;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The avatars of the current calls, by call id, and the listeners told when avatars change.
 */
public final class AvatarCache {
    public interface AvatarListener {
        void onAvatarsChanged(int code);
    }

    private static final AvatarCache INSTANCE = new AvatarCache();
    private static final List<AvatarListener> listeners = new CopyOnWriteArrayList<>();

    private final Map<String, Bitmap> avatars = new ConcurrentHashMap<>();

    public static AvatarCache getInstance() {
        return INSTANCE;
    }

    public static void addListener(AvatarListener listener) {
        listeners.add(listener);
    }

    public static void notifyListeners(int code) {
        for (AvatarListener listener : listeners) {
            listener.onAvatarsChanged(code);
        }
    }

    public Bitmap getAvatar(String callId) {
        return callId == null ? null : avatars.get(callId);
    }

    /**
     * Stores the call's avatar; true when it differs from the one stored before.
     */
    public boolean store(String callId, Bitmap avatar) {
        Bitmap previous = avatars.put(callId, avatar);
        return previous == null || !previous.sameAs(avatar);
    }

    public void resetCallAvatar(String callId) {
        avatars.remove(callId);
    }
}
