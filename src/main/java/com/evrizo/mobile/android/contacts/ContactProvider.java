package com.evrizo.mobile.android.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

/**
 * Looks people up in the device's address book.
 */
public final class ContactProvider {
    private static final ContactProvider INSTANCE = new ContactProvider();

    public static ContactProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The device contacts with the number, under the app's column names: "id", "fname" (the display
     * name) and "cid" (the lookup key).
     */
    public Cursor lookupByNumber(Context context, String number) {
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        MatrixCursor result = new MatrixCursor(new String[]{"id", "fname", "cid"});
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.LOOKUP_KEY}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                result.addRow(new Object[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
            }
        }
        return result;
    }
}
