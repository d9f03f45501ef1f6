/*
 * Stand-in for the emoji picker's view holder (Emoji2 is not served): a text view showing one
 * emoji; a click reports it to the callback e, a long press shows its variants.
 */
package androidx.emoji2.emojipicker

import android.content.Context
import android.widget.TextView

class y_2(
    context: Context,
    val e: (y_2, EmojiViewItem) -> Unit,
    var r: EmojiViewItem
) {
    val itemView = TextView(context).apply { text = r.emoji }

    /** The variants popup while it shows. */
    var s: s_2? = null

    init {
        itemView.setOnLongClickListener(w_2(this, context))
        itemView.setOnClickListener(x_2(this, 0))
    }
}
