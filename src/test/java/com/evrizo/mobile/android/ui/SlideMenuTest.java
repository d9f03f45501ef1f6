/*
 * Checks the slide menu of the main screen: row taps change the highlight, the stored preference
 * flags and the title, and each row's badge and glow react with and without animation. Each test
 * gets a freshly launched main screen that already has a saved configuration, and main-looper time
 * is advanced so delayed and animated changes can finish.
 */
package com.evrizo.mobile.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.sonera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SlideMenuTest {
    /**
     * Runs for each test instance, so every test starts with a newly configured and launched main
     * screen.
     */
    private MainFragmentActivity activity = launch();

    private static MainFragmentActivity launch() {
        // The launcher shows the slide menu once the app is configured.
        MobileConfig.getInstance().saveConfiguration(Map.of(MobileConfig.Keys.Username, "alice",
                MobileConfig.Keys.ServerUrl, "http://127.0.0.1:1"));
        return Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
    }

    private SlideMenuItem item(int id) {
        return activity.slideMenuFragment.getMenuItem(id);
    }

    private static int colorOf(View view) {
        // Returns 0 when the background is not a plain color, which is how a row with no highlight
        // is detected.
        return view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : 0;
    }

    private void idle(long millis) {
        // Advances the paused main looper's clock so delayed posts and animations within that time
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void tappingRowsSelectsThemAndSetsFlags() {
        int selected = activity.getColor(R.color.slide_menu_left_selected);
        item(4).performClick();
        idle(300);
        assertEquals(selected, colorOf(item(4)));
        assertTrue(colorOf(item(2)) != selected && colorOf(item(9)) != selected);
        SharedPreferences preferences = activity.slideMenuFragment.settings.preferences;
        // Selecting row 4 writes false under "calllog" and true under the other keys; each default
        // is the opposite of the expected value, so a missing key fails the check.
        assertFalse(preferences.getBoolean("calllog", true));
        assertTrue(preferences.getBoolean("chats", false) && preferences.getBoolean("voicemail", false));
        assertEquals("Call log", activity.getTitle().toString());

        item(2).performClick();
        idle(300);
        assertFalse(preferences.getBoolean("chats", true));
        // Selecting row 2 moves the false flag to "chats" and sets "calllog" back to true.
        assertTrue(preferences.getBoolean("calllog", false));

        item(20).performClick();
        idle(300);
        // Tapping row 20 does not change the selection: row 2 stays selected and row 20 gets no
        // highlight color.
        assertEquals(2, activity.slideMenuFragment.selectedItem);
        assertEquals(0, colorOf(item(20)));
    }

    @Test
    public void badgesAndGlow() {
        SlideMenuItem row = item(9);
        TextView badge = row.findViewById(R.id.menu_item_badges);
        row.updateBadges(3, false);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        row.updateBadges(0, false);
        assertEquals(View.GONE, badge.getVisibility());
        row.updateBadges(5, true);
        // With animation requested, the badge stays hidden at first and shows the new count only
        // after the animation time has passed.
        assertEquals(View.GONE, badge.getVisibility());
        idle(1000);
        assertEquals("5", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        View glow = row.findViewById(R.id.badge_glow_view);
        row.setGlow(true, false);
        assertEquals(View.VISIBLE, glow.getVisibility());
        row.setGlow(false, true);
        // Turning the glow off with animation keeps it visible until the animation ends, after
        // which it is INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, glow.getVisibility());
        idle(1000);
        assertEquals(View.INVISIBLE, glow.getVisibility());
    }
}
