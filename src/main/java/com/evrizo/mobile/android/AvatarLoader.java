package com.evrizo.mobile.android;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evrizo.mobile.android.rx.services.contacts.ContactPhotoSource;
import com.evrizo.mobile.android.ui.BitmapUtils;

/**
 * Shows a device contact's photo, found by contact id or lookup key, as a round avatar.
 */
public final class AvatarLoader {
    private AvatarLoader() {
    }

    /**
     * Shows the placeholder, then the contact's photo when there is one; onLoaded, when given, runs
     * once the photo shows.
     */
    public static void load(String contactId, ImageView imageView, int placeholder, Runnable onLoaded) {
        imageView.setImageResource(placeholder);
        Bitmap photo = ContactPhotoSource.read(imageView.getContext().getContentResolver(), contactId, false);
        if (photo != null) {
            imageView.setImageBitmap(BitmapUtils.toAvatarBitmap(photo));
            if (onLoaded != null) {
                onLoaded.run();
            }
        }
    }
}
