/*
 * Static, stateless helpers for colour checks, the system night mode and round avatar bitmaps.
 * Each method works only from its arguments, except getNightMode, which reads the application's
 * current configuration.
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.appcompat.app.AppCompatDelegate;

import com.evrizo.mobile.android.EvrizoApplication;

/**
 * Colour and bitmap helpers.
 */
public final class BitmapUtils {
    /**
     * Side in pixels of every avatar, so the circle in toAvatarBitmap has its centre and radius at
     * 48.
     */
    public static final int AVATAR_SIZE = 96;

    private BitmapUtils() {
    }

    /**
     * A colour is dark when its luminance is below one half.
     */
    public static boolean isDarkColor(int color) {
        // Color.luminance runs from 0 for black to 1 for white, so white counts as light and black
        // as dark.
        return Color.luminance(color) < 0.5f;
    }

    /**
     * The night mode that follows the system's.
     */
    public static int getNightMode() {
        int uiMode = EvrizoApplication.getInstance().getResources().getConfiguration().uiMode;
        // The mask keeps only the night bits of uiMode; any other value, undefined included, gives
        // MODE_NIGHT_NO.
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
    }

    /**
     * The theme's accent colour.
     */
    public static int getAccentColor(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            // Index 0 is the only attribute requested; black is returned when the theme has no
            // accent.
            return attributes.getColor(0, Color.BLACK);
        } finally {
            // Recycling in finally releases the array even if getColor throws; it must not be read
            // afterwards.
            attributes.recycle();
        }
    }

    /**
     * A round copy of the bitmap, scaled to the avatar size.
     */
    public static Bitmap toAvatarBitmap(Bitmap bitmap) {
        // Scaling ignores the aspect ratio, so a non-square source is stretched to 96 by 96.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, AVATAR_SIZE, AVATAR_SIZE, true);
        Bitmap avatar = Bitmap.createBitmap(AVATAR_SIZE, AVATAR_SIZE, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Only pixels inside the circle are painted; the corners of the new bitmap stay
        // transparent.
        new Canvas(avatar).drawCircle(AVATAR_SIZE / 2f, AVATAR_SIZE / 2f, AVATAR_SIZE / 2f, paint);
        return avatar;
    }
}
