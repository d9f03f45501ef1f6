/*
 * Produces a contact photo as a one-shot RxJava Observable. Subscribing resolves the key to a
 * device contact and reads its photo through the Contacts provider, then either emits the photo
 * once and completes or emits NoSuchElementException. For BY_NAME the key is first matched exactly
 * against display names; any other kind uses the key as it is. The static read method is shared
 * with ContactPhotoLoader. Without READ_CONTACTS every path ends in the error.
 */
package com.evrizo.mobile.android.rx.services.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.evrizo.mobile.android.permissions.PermissionsHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import logging.AppLog;

/**
 * The photo of a device contact, found by display name (BY_NAME) or by contact id or lookup key
 * (BY_ID); it ends in an error when there is none.
 */
public class ContactPhotoSource implements ObservableOnSubscribe<Bitmap>, ObservableSource<Bitmap> {
    /**
     * Only these two kinds are named. Any value other than BY_NAME takes the id path, where the
     * key is treated as a contact id or lookup key.
     */
    public static final int BY_NAME = 1;
    public static final int BY_ID = 3;

    private final Context context;
    private final String key;
    private final int kind;

    public ContactPhotoSource(Context context, String key, int kind) {
        this.context = context;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap> emitter) {
        // A screen that went away before the lookup leaves no context.
        ContentResolver resolver = context == null ? null : context.getContentResolver();
        // For BY_NAME, a missing permission or no match gives null, which read turns into the
        // error.
        String contact = kind == BY_NAME ? findByName(resolver) : key;
        Bitmap photo = resolver == null ? null : read(resolver, contact, false);
        if (photo == null) {
            emitter.onError(new NoSuchElementException("No contact photo for " + key));
        } else {
            emitter.onNext(photo);
            emitter.onComplete();
        }
    }

    @Override
    public void subscribe(Observer<? super Bitmap> observer) {
        // Lets the object be used wherever an ObservableSource is expected; every subscription
        // runs the lookup again through Observable.create.
        Observable.create(this).subscribe(observer);
    }

    private String findByName(ContentResolver resolver) {
        if (resolver == null || !PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().contactsPermissions)) {
            return null;
        }
        try (Cursor cursor = resolver.query(Contacts.CONTENT_URI, new String[]{Contacts._ID},
                Contacts.DISPLAY_NAME + " = ?", new String[]{key}, null)) {
            // When several contacts share the display name, the first row in the provider's
            // default order is taken.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * The photo of the device contact with this id or lookup key; null without one, or without the
     * contacts permission.
     */
    public static Bitmap read(ContentResolver resolver, String contact, boolean preferHighres) {
        if (TextUtils.isEmpty(contact)
                || !PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().contactsPermissions)) {
            return null;
        }
        // An all-digit string is treated as a contact _ID, so "42" becomes
        // Contacts.CONTENT_URI/42; a digit string too large for a long makes parseLong throw. Any
        // other string is a lookup key, and lookupContact returns null when no contact has it.
        Uri contactUri = TextUtils.isDigitsOnly(contact)
                ? ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(contact))
                : Contacts.lookupContact(resolver, Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, contact));
        if (contactUri == null) {
            return null;
        }
        // preferHighres asks for the full-size photo when the contact has one. A null stream means
        // no photo, and a stream that cannot be decoded also gives null.
        try (InputStream in = Contacts.openContactPhotoInputStream(resolver, contactUri, preferHighres)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // An I/O error is logged and reported as no photo rather than thrown to the
            // subscriber.
            AppLog.error("ContactPhotoSource", "Failed to read the photo of " + contact, e);
            return null;
        }
    }
}
