/*
 * Checks the app's custom views and small UI helpers one at a time on the application context,
 * with no activity around them. Helpers lay views out at exact sizes, build touch events, round
 * rectangles for comparison and read which resource a drawable was loaded from. idle advances the
 * main looper one second so that any animation a test starts runs to its end. Each test drives a
 * view through its public methods, then checks layout parameters, visibility, drawables, text,
 * recorded canvas drawing or callback results.
 */
package com.evrizo.mobile.android.ui;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evrizo.mobile.android.groups.DistributionGroup.AgentDTO;
import com.evrizo.mobile.android.sonera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void idle() {
        // One second of looper time lets the animations these tests start finish, so end states
        // can be asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void layout(View view, int width, int height) {
        // EXACTLY specs force the given size, so the measured size is exactly width by height
        // before layout places the view at 0,0.
        view.measure(makeMeasureSpec(width, EXACTLY), makeMeasureSpec(height, EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static MotionEvent touch(int action) {
        // Event at 0,0 with meta state 0; down time 0 and event time now.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 0, 0, 0);
    }

    private static String round(RectF r) {
        // Rounds each edge to whole pixels so float error in path bounds does not break equality,
        // and compares via toShortString.
        return new RectF(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom)).toShortString();
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void donutTabDrawsPortionsFromTheTopAndShowsItsState() {
        DonutTabItem tab = (DonutTabItem) LayoutInflater.from(context).inflate(R.layout.donut_tab_item, null);
        DonutChart chart = tab.findViewById(R.id.donut_chart);
        // Expected radius is 24 dp converted to pixels with the display density.
        float radius = 24 * context.getResources().getDisplayMetrics().density;
        assertEquals(radius, chart.radius, 0.01f);

        // Two portions of one in four each, red then blue.
        tab.setPortions(new ChartPortion(1, 4, Color.RED), new ChartPortion(1, 4, Color.BLUE));
        tab.setTabTitle("Queue");
        tab.setCount(7);
        tab.setTabIconImage(R.drawable.ic_handle_voip);
        tab.setSelected(true);
        assertEquals("Queue", ((TextView) tab.findViewById(R.id.donut_tab_name)).getText().toString());
        assertEquals("7", tab.countView.getText().toString());
        assertEquals(R.drawable.ic_handle_voip, resId(((ImageView) tab.findViewById(R.id.donut_tab_icon)).getDrawable()));
        tab.setTabIconHidden(true);
        assertEquals(View.GONE, tab.findViewById(R.id.donut_tab_icon).getVisibility());
        tab.setTabIconHidden(false);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.donut_tab_icon).getVisibility());
        assertTrue(chart.isSelected());
        assertEquals(Typeface.BOLD, tab.nameView.getTypeface().getStyle());

        // One ring segment a portion: the first quarter from the top clockwise, then the next.
        Canvas canvas = new Canvas();
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // One path is drawn for each portion.
        assertEquals(2, drawn.getPathPaintHistoryCount());
        RectF bounds = new RectF();
        drawn.getDrawnPath(0).computeBounds(bounds, true);
        // The first quarter runs from the centre at (radius, radius) to the top and right outer
        // edges, the top-right quadrant.
        assertEquals(round(new RectF(radius, chart.outerBounds.top, chart.outerBounds.right, radius)), round(bounds));
        drawn.getDrawnPath(1).computeBounds(bounds, true);
        // The second follows clockwise: the bottom-right quadrant, from the centre to the right
        // and bottom outer edges.
        assertEquals(round(new RectF(radius, radius, chart.outerBounds.right, chart.outerBounds.bottom)), round(bounds));
        // While selected, an oval is also drawn over centerBounds.
        assertEquals(chart.centerBounds, drawn.getDrawnOval(0).oval);

        tab.setSelected(false);
        canvas = new Canvas();
        chart.draw(canvas);
        // Deselected, no oval is drawn and the name returns to normal weight.
        assertEquals(0, shadowOf(canvas).getOvalPaintHistoryCount());
        assertEquals(Typeface.NORMAL, tab.nameView.getTypeface().getStyle());

        // Pressing dims the tab to 0.6 alpha, and releasing restores full opacity.
        tab.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertEquals(0.6f, tab.getAlpha(), 0.001f);
        tab.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertEquals(1f, tab.getAlpha(), 0.001f);
    }

    @Test
    public void expandingTextGrowsWhenShownAndShrinksBeforeHiding() {
        FrameLayout parent = new FrameLayout(context);
        ExpandingTextView view = new ExpandingTextView(context, null);
        parent.addView(view, new FrameLayout.LayoutParams(200, 0));
        // hideImmediately sets GONE at once, with no animation.
        ExpandingTextView.hideImmediately(view);
        assertEquals(View.GONE, view.getVisibility());

        view.setText("Incoming call");
        view.setVisibility(View.VISIBLE);
        idle();
        // Showing animates the height from 0 up to one line plus 6 px.
        assertEquals(view.getLineHeight() + 6, view.getLayoutParams().height);

        layout(parent, 200, 400);
        view.setVisibility(View.GONE);
        // Hiding leaves the view visible while its height animates to 0, and only then sets GONE.
        assertEquals(View.VISIBLE, view.getVisibility());
        idle();
        assertEquals(0, view.getLayoutParams().height);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void navigationItemAnimatesWhenCheckedAndTogglesWithoutAnimation() {
        NavigationMenuItem item = new NavigationMenuItem(context, null);
        item.setChecked(true);
        idle();
        assertTrue(item.isChecked());
        // Checking swaps in a plain colour drawable of the selected colour.
        assertEquals(context.getColor(R.color.slide_menu_left_selected), ((ColorDrawable) item.getBackground()).getColor());

        item.setChecked(false);
        // Unchecking puts the selector back with no animation.
        assertEquals(R.drawable.slide_menu_item_selector, resId(item.getBackground()));
        item.toggle();
        idle();
        // Toggling to checked keeps the selector, so only setChecked(true) brings in the plain
        // colour.
        assertTrue(item.isChecked());
        assertEquals(R.drawable.slide_menu_item_selector, resId(item.getBackground()));
        item.toggle();
        assertFalse(item.isChecked());
    }

    @Test
    public void scrollViewsReportScrollsAndSummedOffsetsAndGridExpands() {
        ObservableScrollView scroll = new ObservableScrollView(context, null);
        View content = new View(context);
        content.setMinimumHeight(1000);
        scroll.addView(content);
        layout(scroll, 100, 200);
        int[] scrolls = {0};
        scroll.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                scrolls[0]++;
            }
        });
        // Each scrollTo fires one onScroll.
        scroll.scrollTo(0, 50);
        scroll.scrollTo(0, 80);
        assertEquals(2, scrolls[0]);
        // Two reads in a row give 80, then 160, so the offset is summed across calls rather than
        // reset.
        assertEquals(80, scroll.getScrollOffset());
        assertEquals(160, scroll.getScrollOffset());

        // Twenty cells of 48 px in two columns: ten rows, all measured once expanded.
        ExpandableHeightGridView grid = new ExpandableHeightGridView(context, null);
        grid.setNumColumns(2);
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Collections.nCopies(20, "cell")));
        new FrameLayout(context).addView(grid, new FrameLayout.LayoutParams(200, 100));
        // An AT_MOST spec of 100 caps the grid at 100 px while it is not expanded.
        int height = makeMeasureSpec(100, View.MeasureSpec.AT_MOST);
        grid.measure(makeMeasureSpec(200, EXACTLY), height);
        assertEquals(100, grid.getMeasuredHeight());
        // Expanded, all ten rows of 48 px are measured, giving 480, and that height is written
        // into the layout params too.
        grid.setExpanded(true);
        grid.measure(makeMeasureSpec(200, EXACTLY), height);
        assertEquals(480, grid.getMeasuredHeight());
        assertEquals(480, grid.getLayoutParams().height);
    }

    @Test
    public void keyboardlessEditTextEditsWithoutTheKeyboard() {
        KeyboardlessEditText edit = new KeyboardlessEditText(context, null);
        // The soft keyboard is not shown on focus, and the cursor stays hidden until the first
        // click.
        assertFalse(edit.getShowSoftInputOnFocus());
        edit.insertCharacter('1');
        edit.insertCharacter('2');
        assertEquals("12", edit.getText().toString());
        assertFalse(edit.isCursorVisible());
        edit.performClick();
        assertTrue(edit.isCursorVisible());
        // Inserting at cursor 1 turns 12 into 152.
        edit.setSelection(1);
        edit.insertCharacter('5');
        assertEquals("152", edit.getText().toString());
        // A reversed selection from 2 to 0 is replaced: 15 goes and 9 takes its place, leaving 92.
        edit.setSelection(2, 0);
        edit.insertCharacter('9');
        assertEquals("92", edit.getText().toString());
        // Touching does not bring up the soft input.
        edit.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertFalse(shadowOf(context.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        edit.clearText();
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void rangeFilterKeepsValuesWithinTheLimitAndPickerSurvivesAFailingSave() throws Exception {
        EditText up = new EditText(context);
        // With limit 12, each edit that would exceed 12 or is not a number is refused: 1 kept, 13
        // refused, 12 kept, 12x refused.
        up.setFilters(new InputFilter[]{new NumericRangeInputFilter(12)});
        up.append("1");
        up.append("3");
        up.append("2");
        up.append("x");
        assertEquals("12", up.getText().toString());
        // Deleting the leading 1 leaves 2, which is within range.
        up.getText().delete(0, 1);
        assertEquals("2", up.getText().toString());

        EditText down = new EditText(context);
        // With limit -5, -10 is refused while -1 and -3 are kept, and a lone minus sign is allowed
        // as an unfinished value.
        down.setFilters(new InputFilter[]{new NumericRangeInputFilter(-5)});
        down.setText("1");
        down.getText().insert(0, "-");
        down.append("0");
        assertEquals("-1", down.getText().toString());
        down.setText("");
        down.append("-");
        down.append("3");
        assertEquals("-3", down.getText().toString());

        OllesTimePicker picker = new OllesTimePicker(context, null);
        assertTrue(picker.onSaveInstanceState() != null);
        // Clearing TimePicker's private mDelegate by reflection makes the platform save fail; the
        // picker then returns null rather than throwing.
        Field delegate = TimePicker.class.getDeclaredField("mDelegate");
        delegate.setAccessible(true);
        delegate.set(picker, null);
        assertNull(picker.onSaveInstanceState());
    }

    @Test
    public void imageSpanSizesAndCentresItsDrawableOnTheLine() {
        WeakDrawableImageSpan span = new WeakDrawableImageSpan(context, R.drawable.ic_handle_red_right);
        Paint paint = new Paint();
        paint.setTextSize(20);
        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        // The span reports a width of 24 and fills in the paint's own font metrics.
        assertEquals(24, span.getSize(paint, "x", 0, 1, fm));
        assertEquals(paint.getFontMetricsInt(), fm);
        float[] moved = new float[2];
        // A Canvas subclass records the offsets draw translates by.
        span.draw(new Canvas() {
            @Override
            public void translate(float dx, float dy) {
                moved[0] = dx;
                moved[1] = dy;
            }
        }, "x", 0, 1, 5f, 0, 30, 60, paint);
        assertEquals(5f, moved[0], 0f);
        // Horizontal offset is x, 5; vertical is bottom 60 minus 48, plus half of what 48 exceeds
        // the font height by.
        assertEquals((48 - (fm.descent - fm.ascent)) / 2 + 60 - 48, moved[1], 0f);
    }

    @Test
    public void handleButtonsShowTheirStates() {
        PresenceHandleButton presence = new PresenceHandleButton(context, null);
        // Pairs of state and expected drawable: 1 red, 0 green, -1 normal.
        int[] states = {1, R.drawable.ic_handle_red_right, 0, R.drawable.ic_handle_green_right, -1, R.drawable.ic_handle_normal_right};
        for (int i = 0; i < states.length; i += 2) {
            presence.setState(states[i]);
            assertEquals(states[i + 1], resId(presence.getDrawable()));
        }
        // Any notification count turns the background red; zero sets colour 0.
        presence.setNumberOfNotifications(2);
        assertEquals(Color.RED, ((ColorDrawable) presence.getBackground()).getColor());
        presence.setNumberOfNotifications(0);
        assertEquals(0, ((ColorDrawable) presence.getBackground()).getColor());

        VoIPStatusHandleButton voip = new VoIPStatusHandleButton(context, null);
        voip.setVoipAvailable(true);
        assertEquals(R.drawable.ic_handle_voip, resId(voip.getDrawable()));
        voip.setVoipAvailable(false);
        assertEquals(R.drawable.ic_handle_normal_left, resId(voip.getDrawable()));
    }

    @Test
    public void widthAndVisibilityListenersFollowTheAnimation() {
        View view = new View(context);
        new FrameLayout(context).addView(view, new FrameLayout.LayoutParams(100, 10));
        // Width follows the animator's value from 100 to 40, and the blink listener leaves the
        // view INVISIBLE at the end.
        ValueAnimator collapse = ValueAnimator.ofInt(100, 40);
        collapse.addUpdateListener(new CollapseWidthAnimatorUpdateListener(view));
        collapse.addListener(new BlinkVisibilityAnimatorListener(view));
        collapse.start();
        idle();
        assertEquals(40, view.getLayoutParams().width);
        assertEquals(View.INVISIBLE, view.getVisibility());

        // Expanding from 40 to 120 with the fade listener ends VISIBLE.
        ValueAnimator expand = ValueAnimator.ofInt(40, 120);
        expand.addUpdateListener(new ExpandWidthAnimatorUpdateListener(view));
        expand.addListener(new FadeVisibilityAnimatorListener(view));
        expand.start();
        idle();
        assertEquals(120, view.getLayoutParams().width);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void alertContainerShowsSwapsAndClearsAlerts() {
        AlertContainer container = new AlertContainer(context, null);
        TextView first = new TextView(context);
        // The first alert becomes the container's only child under id 1.
        container.showAlert(first, 1);
        idle();
        assertEquals(1, container.currentAlertId);
        assertSame(first, container.getChildAt(0));

        // With a height of 50, swapping alerts slides the container up by its full height, to -50,
        // then back to 0 with only the new alert left.
        container.layout(0, 0, 200, 50);
        TextView second = new TextView(context);
        float[] lowest = {0};
        // Tracks the lowest translationY reached during the swap animation.
        container.animate().setUpdateListener(animation -> lowest[0] = Math.min(lowest[0], container.getTranslationY()));
        container.showAlert(second, 2);
        idle();
        assertEquals(-50f, lowest[0], 0f);
        assertEquals(2, container.currentAlertId);
        assertEquals(1, container.getChildCount());
        assertSame(second, container.getChildAt(0));
        assertEquals(0f, container.getTranslationY(), 0f);

        // Clearing resets the id to -1 and removes the alert view.
        container.clearAlert();
        idle();
        assertEquals(-1, container.currentAlertId);
        assertEquals(0, container.getChildCount());
    }

    private static AgentDTO agent(String id, String lastName, boolean loggedIn) {
        AgentDTO agent = new AgentDTO();
        agent.id = id;
        agent.lastName = lastName;
        agent.loggedIn = loggedIn;
        return agent;
    }

    @Test
    public void agentDiffComparesByIdAndValueAndReportsChangedFields() {
        AgentDiffCallback diff = new AgentDiffCallback();
        // A new callback starts with an empty old list.
        assertEquals(0, diff.getOldListSize());
        // Item 0 changes only its logged-in flag, item 1 is unchanged, and new item 2 has no old
        // counterpart.
        diff.oldList = new ArrayList<>(List.of(agent("1", "Lee", true), agent("2", "Kim", false)));
        diff.newList = new ArrayList<>(List.of(agent("1", "Lee", false), agent("2", "Kim", false), agent("3", "Roe", true)));
        assertEquals(2, diff.getOldListSize());
        assertEquals(3, diff.getNewListSize());
        // Items match by id; old index 2 is past the two-item old list, and the comparison returns
        // false rather than throwing.
        assertTrue(diff.areItemsTheSame(0, 0));
        assertFalse(diff.areItemsTheSame(0, 1) || diff.areItemsTheSame(2, 2));
        assertTrue(diff.areContentsTheSame(1, 1));
        assertFalse(diff.areContentsTheSame(0, 0) || diff.areContentsTheSame(2, 2));

        // The payload holds only changed fields, the logged-in flag under isLoggedIn with its new
        // value.
        Bundle payload = (Bundle) diff.getChangePayload(0, 0);
        assertEquals(Set.of("isLoggedIn"), payload.keySet());
        assertFalse(payload.getBoolean("isLoggedIn"));
        // Comparing old Kim with new Roe puts all three fields in the payload.
        assertEquals(Set.of("id", "lastName", "isLoggedIn"), ((Bundle) diff.getChangePayload(1, 2)).keySet());
        // Unchanged items and an old index past the end give no payload.
        assertNull(diff.getChangePayload(1, 1));
        assertNull(diff.getChangePayload(2, 2));
    }
}
