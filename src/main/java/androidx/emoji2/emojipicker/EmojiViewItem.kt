package androidx.emoji2.emojipicker

/**
 * [emoji] is the emoji to be displayed.
 * [variants] is the list of all available variants of the emoji.
 */
class EmojiViewItem(
    val emoji: String,
    val variants: List<String>
)
