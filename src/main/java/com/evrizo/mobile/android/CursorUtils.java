package com.evrizo.mobile.android;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

/**
 * Cursor and package helpers.
 */
public final class CursorUtils {
    private CursorUtils() {
    }

    /**
     * The app's version as "name (code)", or "" when the package is unknown.
     */
    public static String getVersionInfo() {
        EvrizoApplication application = EvrizoApplication.getInstance();
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return info.versionName + " (" + info.getLongVersionCode() + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The column's value in the cursor's current row, or null when the cursor has no such column.
     */
    public static String getColumnValue(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
