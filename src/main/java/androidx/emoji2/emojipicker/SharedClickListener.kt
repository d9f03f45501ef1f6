/*
 * One click listener class serves several unrelated targets, choosing what to do from an integer
 * kind stored next to an untyped target. Each kind casts the target to one expected type, so the
 * kind and target given to the constructor must match, or the cast throws ClassCastException on
 * click. Kinds 0 to 5 handle picking an emoji, the clear-text, dropdown and password-toggle end
 * icons, and selecting or closing a fragment. Any other kind dismisses a Snackbar.
 */
package androidx.emoji2.emojipicker

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.accessibility.AccessibilityEvent
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.ClearTextEndIconDelegate
import com.google.android.material.textfield.DropdownMenuEndIconDelegate
import com.google.android.material.textfield.PasswordToggleEndIconDelegate
import com.evrizo.mobile.android.ui.NoOpClickListener
import com.evrizo.mobile.android.ui.fragments.ClosableFragment
import com.evrizo.mobile.android.ui.fragments.SelectableFragment

class SharedClickListener: View.OnClickListener  {

    val kind: Int
    val target: Any?

    constructor(snackbar: Snackbar, listener: NoOpClickListener) {
        // The Snackbar constructor fixes kind 6, which falls through to the else branch; its
        // listener argument is not stored.
        this.kind = 6
        this.target = snackbar
    }

    /**
     * Any kind outside 0 to 5 passed here is handled as a Snackbar, so the target must then be
     * one.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }


    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // The picked listener receives both the holder and its current emoji item.
                val holder = (target as EmojiViewHolder)
                // The announcement is sent before host.onEmojiPickedListener runs.
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT)
                holder.onEmojiPickedListener.invoke(
                    holder,

                    holder.emojiViewItem
                )
            }

            1 -> {

                val clearTextDelegate = (target as ClearTextEndIconDelegate)
                val editText = clearTextDelegate.editText
                // With no edit text, nothing is cleared and refreshIconState() is not called.
                if (editText != null) {
                    // The text is emptied in place, and only afterwards is refreshIconState
                    // called, so the end icon reflects the now empty field.
                    editText.text?.clear()
                    clearTextDelegate.refreshIconState()
                }

            }

            2 -> {
                (target as DropdownMenuEndIconDelegate).showHideDropdown()
            }

            3 -> {

                val passwordToggleDelegate = (target as PasswordToggleEndIconDelegate)
                if (passwordToggleDelegate.editText != null) {
                    val selectionEnd = passwordToggleDelegate.editText!!.selectionEnd

                    // Toggles the masking: if a PasswordTransformationMethod is in place it is
                    // removed and the text is shown; otherwise the shared instance is set and the
                    // text is masked.
                    passwordToggleDelegate.editText!!.setTransformationMethod(
                        if (passwordToggleDelegate.editText != null && passwordToggleDelegate
                                .editText!!.transformationMethod is PasswordTransformationMethod
                        ) null else PasswordTransformationMethod.getInstance()
                    )

                    // After the transformation method, the selection will be reset, so we need to
                    // restore its last location.
                    if (selectionEnd >= 0) {
                        // selectionEnd is -1 when the field has no selection, and in that case no
                        // selection is restored.
                        passwordToggleDelegate.editText!!.setSelection(selectionEnd)
                    }
                    // The icon state is refreshed after the toggle so that it matches the new
                    // masking.
                    passwordToggleDelegate.refreshIconState()

                }

            }

            // Passing null to select is the only action this kind takes.
            4 -> {
                (target as SelectableFragment).select(null)
            }

            5 -> {
                (target as ClosableFragment).close(false, false)
            }

            else -> {
                (target as Snackbar).dispatchDismiss(1)
            }

        }
    }

}
