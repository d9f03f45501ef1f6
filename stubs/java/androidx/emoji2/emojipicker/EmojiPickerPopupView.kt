/*
 * Stand-in for the emoji picker's variants popup view: one text view per variant of the emoji.
 */
package androidx.emoji2.emojipicker

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class EmojiPickerPopupView(
    context: Context,
    targetEmojiView: View,
    emojiViewItem: EmojiViewItem,
    clickListener: View.OnClickListener
) : LinearLayout(context) {
    init {
        for (variant in emojiViewItem.variants) {
            addView(TextView(context).apply {
                text = variant
                minWidth = targetEmojiView.width
                setOnClickListener(clickListener)
            })
        }
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
    }

    fun getPopupViewWidth(): Int = measuredWidth

    fun getPopupViewHeight(): Int = measuredHeight
}
