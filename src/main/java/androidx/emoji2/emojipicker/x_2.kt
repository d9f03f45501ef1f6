package androidx.emoji2.emojipicker

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.accessibility.AccessibilityEvent
import com.google.android.material.snackbar.Snackbar
import com.evrizo.mobile.android.ui.NoOpClickListener
import com.evrizo.mobile.android.ui.fragments.ClosableFragment
import com.evrizo.mobile.android.ui.fragments.SelectableFragment

/**
 * One listener shared by several actions. The target's type must match kind, or the cast below
 * throws ClassCastException.
 */
class x_2: View.OnClickListener  {

    val kind: Int
    val target: Any?

    constructor(snackbar: Snackbar, listener: NoOpClickListener) {
        this.kind = 6
        this.target = snackbar
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }


    override fun onClick(it: View) {
        when (kind) {
            0 -> {
                val holder = (target as y_2)
                // The announcement is sent before host.e runs.
                it.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT)
                holder.e.invoke(
                    holder,

                    holder.r
                )
            }

            1 -> {

                val target = (target as com.google.android.material.textfield.c_2)
                val editText = target.i
                // With no edit text, nothing is cleared and p() is not called.
                if (editText != null) {
                    editText.text?.clear()
                    target.p()
                }

            }

            2 -> {
                (target as com.google.android.material.textfield.g_2).t()
            }

            3 -> {

                val target = (target as com.google.android.material.textfield.n_2)
                if (target.f != null) {
                    // Read before the transformation method changes.
                    val selectionEnd = target.f!!.selectionEnd

                    // Toggles between states: a password method is removed, anything else becomes
                    // password.
                    target.f!!.setTransformationMethod(
                        if (target.f != null && target
                                .f!!.transformationMethod is PasswordTransformationMethod
                        ) null else PasswordTransformationMethod.getInstance()
                    )

                    // After the transformation method, the selection will be reset, so we need to
                    // restore its last location.
                    if (selectionEnd >= 0) {
                        target.f!!.setSelection(selectionEnd)
                    }
                    target.p()

                }

            }

            4 -> {
                (target as SelectableFragment).select(null)
            }

            5 -> {
                (target as ClosableFragment).close(false, false)
            }

            else -> {
                // Covers kind 6 and any unmatched kind, so the target must be a Snackbar.
                val cl = (target as Snackbar)
                cl.b(1)
            }

        }
    }

}
