/*
 * Handles a long press on an emoji cell by building a variant popup for the holder's item, storing
 * its controller on the holder, styling the popup window and showing it centred above the pressed
 * view. The popup view reports its own size, which decides where the window goes. If the window
 * cannot be attached, a toast is shown instead of letting the exception escape.
 */
package androidx.emoji2.emojipicker

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.evrizo.mobile.android.sonera.R
import kotlin.math.roundToInt

class EmojiLongClickListener(
    val host: EmojiViewHolder,
    val context: Context
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val emojiViewItem = host.emojiViewItem
        val emojiPopupView = EmojiPickerPopupView(
            context,
            view,
            emojiViewItem,
            EmojiVariantClickListener(host, view, 1),
        )
        // host.popupViewController is assigned here, before it is read through !! below; moving this
        // later would throw.
        host.popupViewController = EmojiPickerPopupViewController(context, emojiPopupView, view)
        val location = IntArray(2)
        // getLocationInWindow fills location with the view's left and top in window coordinates,
        // the frame that showAtLocation uses with NO_GRAVITY.
        view.getLocationInWindow(location)
        // Center the popup horizontally over the clicked view and place it right above it
        val xPos =
            (location[0] + view.width / 2.0f - emojiPopupView.getPopupViewWidth() / 2.0f)
        // Example: a view at x=100 and 80 wide with a popup 200 wide gives xPos = 100 + 40 - 100 =
        // 40; a popup 120 tall over a view whose top is at y=500 gets yPos = 380.
        val yPos = location[1] - emojiPopupView.getPopupViewHeight()

        val popupWindow = host.popupViewController!!.popupWindow
        popupWindow.setBackgroundDrawable(
            context.getDrawable(R.drawable.popup_view_rounded_background)
        )
        popupWindow.setOutsideTouchable(true)
        popupWindow.setTouchable(true)
        popupWindow.setAnimationStyle(R.style.VariantPopupAnimation)
        popupWindow.setElevation(
            view.context.resources
                .getDimensionPixelSize(R.dimen.emoji_picker_popup_view_elevation)
                .toFloat()
        )
        // showAtLocation throws BadTokenException when the anchor's window token cannot host a
        // popup window, which the toast text ties to nesting the picker inside a popup.
        try {
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, xPos.roundToInt(), yPos)
        } catch (e: WindowManager.BadTokenException) {
            Toast.makeText(
                context,
                "Don't use EmojiPickerView inside a Popup",
                Toast.LENGTH_LONG
            )
                .show()
        }
        // Returning true consumes the long press.
        return true
    }
}
