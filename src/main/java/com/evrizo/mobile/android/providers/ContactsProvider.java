/*
 * Exposes one SQLite table of contacts through a ContentProvider. The database file is opened
 * lazily by the SQLiteOpenHelper created in onCreate. A URI with more than one path segment, such
 * as CONTENT_URI/42, becomes an id match that overrides the caller's selection, while the bare
 * CONTENT_URI passes the selection through. An insert replaces any existing row with the same id.
 */
package com.evrizo.mobile.android.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's own contacts. CONTENT_URI/<id> addresses one row by its id.
 */
public class ContactsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.evrizo.mobile.android.sonera.contacts";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/contacts");
    private static final String TABLE = "contacts";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // Version 1 with an empty onUpgrade, so raising the version number leaves the table
        // unchanged.
        helper = new SQLiteOpenHelper(getContext(), "contacts.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // id is TEXT and the primary key; incall defaults to 0 when an insert leaves it
                // out.
                db.execSQL("CREATE TABLE contacts (id TEXT PRIMARY KEY, fname TEXT, lname TEXT, pnumber TEXT, cid TEXT, incall INTEGER NOT NULL DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static boolean isRow(Uri uri) {
        return uri.getPathSegments().size() > 1;
    }

    private static String selection(Uri uri, String selection) {
        // For a row URI the caller's selection is ignored: CONTENT_URI/42 queries "id = ?" with
        // the argument "42" from arguments below.
        return isRow(uri) ? "id = ?" : selection;
    }

    private static String[] arguments(Uri uri, String[] selectionArgs) {
        return isRow(uri) ? new String[]{uri.getLastPathSegment()} : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection(uri, selection),
                arguments(uri, selectionArgs), null, null, sortOrder);
        // The cursor watches CONTENT_URI even when a row URI was queried, so a notification about
        // the whole table also reaches row queries.
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // CONFLICT_REPLACE turns an insert with an existing id into a replacement of that row. The
        // returned URI is built from the "id" value and does not depend on the uri argument.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return Uri.withAppendedPath(CONTENT_URI, values.getAsString("id"));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection(uri, selection), arguments(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, selection(uri, selection), arguments(uri, selectionArgs));
    }
}
