/*
 * A text field that is edited through insertCharacter and clearText while the software keyboard is
 * kept hidden. A static block looks up setShowSoftInputOnFocus by reflection once for the class.
 * setUpView, which both constructors run, invokes that method with false, or hides the keyboard
 * directly if the method was not found. Focus changes, touches and global layouts that leave more
 * than 100dp hidden below the visible frame all call hideKeyboard again. Clicks turn the cursor
 * back on, while appending at the end or clearing the text turns it off.
 */
package com.evrizo.mobile.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("AppCompatCustomView")
public class KeyboardlessEditText extends EditText {

    /**
     * Null when no class between EditText and Object declares the method, in which case setUpView
     * falls back to calling hideKeyboard.
     */
    public static final Method setShowSoftInputOnFocusMethod;

    // Look up setShowSoftInputOnFocus(boolean) in the superclasses of EditText.
    static {
        Class[] paramTypes = new Class[]{Boolean.TYPE};
        Class superclass = EditText.class.getSuperclass();
        Method method = null;
        // The search starts at EditText's superclass and stops before Object, so a method declared
        // on EditText itself or on Object is never found.
        while (superclass != Object.class) {
            try {
                // getDeclaredMethod looks only at the given class and not at inherited members, so
                // each miss moves the loop up one superclass.
                method = superclass.getDeclaredMethod("setShowSoftInputOnFocus", paramTypes);
                break;
            } catch (NoSuchMethodException e) {
                superclass = superclass.getSuperclass();
            }
        }
        setShowSoftInputOnFocusMethod = method;
    }

    public KeyboardlessEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setUpView();
    }

    @SuppressWarnings("unused")
    public KeyboardlessEditText(final Context context, final AttributeSet attrs,
                                final int defStyle) {
        super(context, attrs, defStyle);
        setUpView();
    }

    /**
     * A click makes the cursor visible again after insertCharacter or clearText has hidden it.
     */
    public final OnClickListener clickListener = new OnClickListener() {
        @Override
        public final void onClick(final View view) {
            KeyboardlessEditText.this.setCursorVisible(true);
        }
    };

    /**
     * Returns false so the long click is not consumed and the default long-click handling still
     * runs.
     */
    public final OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public final boolean onLongClick(final View view) {
            KeyboardlessEditText.this.setCursorVisible(true);
            return false;
        }
    };

    /**
     * Replaces a selection, appends at the end, or inserts at the caret. Example: with text "12"
     * and the caret at 2, inserting '3' appends to give "123", moves the caret to 3 and hides the
     * cursor. With the caret at 1, the result is "132" and the cursor visibility is left as it
     * was.
     */
    public final void insertCharacter(char ch) {
        String character = String.valueOf(ch);
        int length = getText().length();
        int selectionStart = this.getSelectionStart();
        int selectionEnd = this.getSelectionEnd();

        // The selection ends can come in either order, so min and max put them in order before the
        // replace.
        if (selectionStart != selectionEnd) {
            this.getText().replace(Math.min(selectionStart, selectionEnd),
                    Math.max(selectionStart, selectionEnd),
                    character,
                    0,
                    character.length());
        } else if (selectionStart == length) {
            this.getText().append(character);
            setSelection(getText().length());
            setCursorVisible(false);
        } else {
            this.getText().insert(this.getSelectionStart(), character);
        }
    }

    public final void clearText() {
        // Clearing text that is already empty does nothing, so the cursor visibility is left
        // unchanged in that case.
        if (getText().length() > 0) {
            getText().clear();
            setCursorVisible(false);
        }
    }

    public final void hideKeyboard() {
        final InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // isActive(this) limits the hide request to times when this view is the input method's
        // target.
        if (inputManager != null && inputManager.isActive(this)) {
            inputManager.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
    }

    @SuppressWarnings("SynchronizeOnNonFinalField")
    public final void setUpView() {
        // Disable suggestions.
        synchronized (this) {
            // OR-ing in the flag keeps the input type set by XML attributes and only adds the
            // no-suggestions bit.
            setInputType(getInputType() | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            // Allow this view to actually be focused.
            setFocusableInTouchMode(true);
        }

        // Set click and long click listeners.
        setOnClickListener(clickListener);
        // Each call to setUpView also adds another global layout listener below, so calling it
        // more than once registers duplicates.
        setOnLongClickListener(longClickListener);

        if (setShowSoftInputOnFocusMethod != null) {
            try {
                // Passing false stops the framework from showing the soft keyboard when this view
                // gains focus. A failed invoke is only logged; hideKeyboard is not called on these
                // paths.
                setShowSoftInputOnFocusMethod.invoke(this, false);
            } catch (IllegalArgumentException e) {
                Log.e("Safe invoke fail", "Invalid args", e);
            } catch (IllegalAccessException e) {
                Log.e("Safe invoke fail", "Invalid access", e);
            } catch (InvocationTargetException e) {
                Log.e("Safe invoke fail", "Invalid target", e);
            }
        } else {
            hideKeyboard();
        }

        // Move cursor to end of the text.
        setSelection(getText().length());

        // Hide any software keyboard that pops up.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                View rootView = getRootView();
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                DisplayMetrics displayMetrics = rootView.getResources().getDisplayMetrics();
                // Example: at density 2.0 the threshold is 200px. A frame bottom 700px above the
                // root's bottom therefore triggers hideKeyboard, while a 100px gap does not.
                int heightDiff = rootView.getBottom() - rect.bottom;
                float threshold = 100.f * displayMetrics.density;  // threshold = 100dp
                if (heightDiff > threshold) {
                    hideKeyboard();
                }
            }
        });
    }

    @Override
    public final void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Runs when focus is gained and when it is lost, not only when it is gained.
        hideKeyboard();
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        // The superclass handles the touch first, which can move the caret and bring up the
        // keyboard. Hiding afterwards undoes that, and the superclass's handled result is returned
        // unchanged.
        boolean handled = super.onTouchEvent(event);
        hideKeyboard();
        return handled;
    }
}
