/*
 * Keeps a holder of pooling container listeners in a view tag, and tells every listener in a
 * view's subtree to release, including the view's own listeners.
 */
package pooling

import android.view.View
import androidx.core.view.ViewKt
import com.evrizo.mobile.android.sonera.R

public fun View.dispatchDisposeListeners() {
  for (view: View in ViewKt.getAllViews(this)) {
    // Views without a holder get an empty one tagged on here.
    val listeners = view.getOrCreateHolder().listeners
    // Notify in reverse order of registration
    for (i in listeners.lastIndex downTo 0) {
      listeners[i].onRelease()
    }
  }
}

public fun View.getOrCreateHolder(): PoolingContainerListenerHolder {
  return (getTag(R.id.pooling_container_listener_holder_tag) as PoolingContainerListenerHolder?) ?: run {
    PoolingContainerListenerHolder().also {
      setTag(R.id.pooling_container_listener_holder_tag, it)
    }
  }
}
