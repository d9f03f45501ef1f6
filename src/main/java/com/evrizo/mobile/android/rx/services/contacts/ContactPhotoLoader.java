package com.evrizo.mobile.android.rx.services.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.ui.BitmapUtils;

import java.util.NoSuchElementException;

import io.reactivex.rxjava3.core.Observable;

/**
 * Loads the photo of one of the app's contacts (ContactsProvider): the photo of the device contact
 * that its row points at ("cid").
 */
public final class ContactPhotoLoader {
    private final ContentResolver resolver;

    private ContactPhotoLoader(Context context) {
        resolver = context.getContentResolver();
    }

    public static ContactPhotoLoader from(Context context) {
        return new ContactPhotoLoader(context);
    }

    /**
     * The photo, made round if asked; an error when the contact or its photo is missing.
     */
    public Observable<Bitmap> load(String contactId, boolean round, boolean preferHighres) {
        return Observable.create(emitter -> {
            String deviceContact = null;
            try (Cursor cursor = resolver.query(Uri.withAppendedPath(ContactsProvider.CONTENT_URI, contactId),
                    new String[]{"cid"}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    deviceContact = cursor.getString(0);
                }
            }
            Bitmap photo = ContactPhotoSource.read(resolver, deviceContact, preferHighres);
            if (photo == null) {
                emitter.onError(new NoSuchElementException("No photo for contact " + contactId));
            } else {
                emitter.onNext(round ? BitmapUtils.toAvatarBitmap(photo) : photo);
                emitter.onComplete();
            }
        });
    }
}
