/*
 * Stand-in for the emoji picker's variant click listener: the chosen variant becomes the holder's
 * emoji, is reported to its callback, and the popup closes.
 */
package androidx.emoji2.emojipicker

import android.view.View
import android.widget.TextView

class k_2(
    val host: y_2,
    val targetEmojiView: View,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val variant = (view as TextView).text.toString()
        host.r = EmojiViewItem(variant, host.r.variants)
        (targetEmojiView as TextView).text = variant
        host.e.invoke(host, host.r)
        host.s?.b?.dismiss()
    }
}
