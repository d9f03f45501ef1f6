/*
 * Builds the fixed list of slide-menu entries, with localized labels, for the main screen.
 */
package com.evrizo.mobile.android;

import android.content.Context;

import com.evrizo.mobile.android.sonera.R;

import java.util.Arrays;
import java.util.List;

/**
 * The items of the main screen's slide menu.
 */
public final class SlideMenu {
    /**
     * The ids are fixed values, not positions: the list is always CHATS, CALL_LOG, VOICEMAIL, WEB,
     * whatever the numbers.
     */
    public static final int CHATS = 2;
    public static final int CALL_LOG = 4;
    public static final int VOICEMAIL = 9;
    public static final int WEB = 20;

    private SlideMenu() {
    }

    public static List<MenuItemModel> getMenuItems(Context context) {
        // Only the WEB item has a URL and is marked external. Its URL is the server URL read when
        // the list is built, so it is null before activation and does not follow later changes.
        return Arrays.asList(
                new MenuItemModel(CHATS, context.getString(R.string.menu_chats), null, false),
                new MenuItemModel(CALL_LOG, context.getString(R.string.menu_call_log), null, false),
                new MenuItemModel(VOICEMAIL, context.getString(R.string.menu_voicemail), null, false),
                new MenuItemModel(WEB, context.getString(R.string.menu_web), ServerSettings.getServerUrl(), true));
    }

    public static final class MenuItemModel {
        public final int id;
        public final String name;
        public final String webViewUrl;
        public final boolean external;
        /**
         * -1 for every item, since the constructor takes no icon.
         */
        public final int iconResourceId = -1;

        public MenuItemModel(int id, String name, String webViewUrl, boolean external) {
            this.id = id;
            this.name = name;
            this.webViewUrl = webViewUrl;
            this.external = external;
        }
    }
}
