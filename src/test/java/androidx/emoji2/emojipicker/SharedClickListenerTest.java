/*
 * Robolectric tests of click handling on several kinds of view: an emoji cell's tap and long
 * press, three text-field end-icon delegates, and SharedClickListener acting on a slide menu and
 * on a snackbar. Each test adds its views to one LinearLayout, which the instance initializer sets
 * as the content of a freshly built Activity, so the views are attached to a window. The tests
 * share nothing beyond that layout. The last test swaps the content for a FrameLayout to host its
 * snackbar.
 */
package androidx.emoji2.emojipicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.ui.NoOpClickListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.ClearTextEndIconDelegate;
import com.google.android.material.textfield.DropdownMenuEndIconDelegate;
import com.google.android.material.textfield.PasswordToggleEndIconDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SharedClickListenerTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own set-up activity and its
     * own root layout.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LinearLayout root = new LinearLayout(activity);

    {
        // Attaching root gives every view added later a window, and the popup and dropdown checks
        // below depend on that.
        activity.setContentView(root);
    }

    @Test
    public void emojiClickReportsAndLongPressShowsVariants() {
        List<EmojiViewItem> picked = new ArrayList<>();
        // The callback records each item it receives and returns null. The item holds a base emoji
        // and two variant strings, so a long press has variants to offer.
        EmojiViewHolder holder = new EmojiViewHolder(activity, (h, item) -> {
            picked.add(item);
            return null;
        }, new EmojiViewItem("\uD83D\uDC4D", Arrays.asList("\uD83D\uDC4D\uD83C\uDFFB", "\uD83D\uDC4D\uD83C\uDFFF")));
        root.addView(holder.getItemView());

        holder.getItemView().performClick();
        assertEquals(1, picked.size());
        assertSame(holder.getEmojiViewItem(), picked.get(0));

        // performLongClick reports whether a handler consumed the press; the variants popup is
        // then expected to be showing.
        assertTrue(holder.getItemView().performLongClick());
        assertTrue(holder.getPopupViewController().getPopupWindow().isShowing());
    }

    @Test
    public void endIconsClearOpenAndToggle() {
        EditText text = new EditText(activity);
        ImageButton clear = new ImageButton(activity);
        root.addView(text);
        text.setText("hello");
        // The text is set before the delegate is built and refreshed, so the delegate sees a
        // non-empty field before the clear button is clicked.
        new ClearTextEndIconDelegate(text, clear).refreshIconState();
        clear.performClick();
        assertEquals("", text.getText().toString());

        AutoCompleteTextView dropdown = new AutoCompleteTextView(activity);
        dropdown.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"mobile", "desk"}));
        root.addView(dropdown);
        ImageButton open = new ImageButton(activity);
        // The delegate is not kept. Building it is expected to wire the button's click to open the
        // dropdown, whose adapter has two entries to show.
        new DropdownMenuEndIconDelegate(dropdown, open);
        open.performClick();
        assertTrue(dropdown.isPopupShowing());

        EditText password = new EditText(activity);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        password.setText("secret");
        // The cursor is placed at offset 3 so the checks after the toggle can show that removing
        // the transformation method keeps the selection.
        password.setSelection(3);
        CheckBox toggle = new CheckBox(activity);
        new PasswordToggleEndIconDelegate(password, toggle);
        // The first click unmasks the text (no transformation method, box checked); the second
        // click restores a PasswordTransformationMethod and unchecks the box.
        toggle.performClick();
        assertEquals(null, password.getTransformationMethod());
        assertEquals(3, password.getSelectionEnd());
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertFalse(toggle.isChecked());
    }

    @Test
    public void selectsNothingAndDismissesSnackbar() {
        // Map.of gives an immutable two-entry configuration. It is saved before
        // MainFragmentActivity is built, so the activity starts configured.
        MobileConfig.getInstance().saveConfiguration(Map.of(MobileConfig.Keys.Username, "alice",
                MobileConfig.Keys.ServerUrl, "http://127.0.0.1:1"));
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // Menu item 4 is selected first, so the listener can be seen to clear the selection; the
        // field then reads -1.
        main.slideMenuFragment.select(main.slideMenuFragment.getMenuItem(4));
        new SharedClickListener(main.slideMenuFragment, 4).onClick(root);
        assertEquals(-1, main.slideMenuFragment.selectedItem);

        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        // The snackbar length passed is 0, and the do-nothing action listener still gives it an
        // action button.
        Snackbar snackbar = Snackbar.make(frame, "Saved", 0).setAction("OK", new NoOpClickListener());
        snackbar.show();
        assertTrue(snackbar.isShown());
        // Code 6 with a snackbar as target is expected to dismiss it.
        new SharedClickListener(snackbar, 6).onClick(frame);
        assertFalse(snackbar.isShown());
    }
}
