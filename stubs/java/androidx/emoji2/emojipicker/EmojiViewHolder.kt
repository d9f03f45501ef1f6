/*
 * Stand-in for the emoji picker's view holder (Emoji2 is not served): a text view showing one
 * emoji; a click reports it to its onEmojiPickedListener, a long press shows its variants.
 */
package androidx.emoji2.emojipicker

import android.content.Context
import android.widget.TextView

class EmojiViewHolder(
    context: Context,
    val onEmojiPickedListener: (EmojiViewHolder, EmojiViewItem) -> Unit,
    var emojiViewItem: EmojiViewItem
) {
    val itemView = TextView(context).apply { text = emojiViewItem.emoji }

    /** The variants popup while it shows. */
    var popupViewController: EmojiPickerPopupViewController? = null

    init {
        itemView.setOnLongClickListener(EmojiLongClickListener(this, context))
        itemView.setOnClickListener(SharedClickListener(this, 0))
    }
}
