/*
 * Stand-in for the emoji picker's variants popup window, the PopupWindow holding the view.
 */
package androidx.emoji2.emojipicker

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

class EmojiPickerPopupViewController(
    context: Context,
    popupView: View,
    targetEmojiView: View
) {
    val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
}
