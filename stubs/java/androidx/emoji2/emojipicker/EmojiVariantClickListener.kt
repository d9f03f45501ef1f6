/*
 * Stand-in for the emoji picker's variant click listener: the chosen variant becomes the holder's
 * emoji, is reported to its callback, and the popup closes.
 */
package androidx.emoji2.emojipicker

import android.view.View
import android.widget.TextView

class EmojiVariantClickListener(
    val host: EmojiViewHolder,
    val targetEmojiView: View,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val variant = (view as TextView).text.toString()
        host.emojiViewItem = EmojiViewItem(variant, host.emojiViewItem.variants)
        (targetEmojiView as TextView).text = variant
        host.onEmojiPickedListener.invoke(host, host.emojiViewItem)
        host.popupViewController?.popupWindow?.dismiss()
    }
}
