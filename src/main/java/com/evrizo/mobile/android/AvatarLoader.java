package com.evrizo.mobile.android;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.ui.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;

import logging.AppLog;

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
        if (TextUtils.isEmpty(contactId)
                || !PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().contactsPermissions)) {
            return;
        }
        ContentResolver resolver = imageView.getContext().getContentResolver();
        Uri contactUri = TextUtils.isDigitsOnly(contactId)
                ? ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(contactId))
                : Contacts.lookupContact(resolver, Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, contactId));
        if (contactUri == null) {
            return;
        }
        try (InputStream in = Contacts.openContactPhotoInputStream(resolver, contactUri)) {
            Bitmap photo = in == null ? null : BitmapFactory.decodeStream(in);
            if (photo != null) {
                imageView.setImageBitmap(BitmapUtils.toAvatarBitmap(photo));
                if (onLoaded != null) {
                    onLoaded.run();
                }
            }
        } catch (IOException e) {
            AppLog.error("AvatarLoader", "Failed to read the photo of " + contactId, e);
        }
    }
}
