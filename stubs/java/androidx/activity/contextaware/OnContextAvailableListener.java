/*
 * Stand-in for AndroidX Activity's OnContextAvailableListener, under the name its callers use.
 */
package androidx.activity.contextaware;

import androidx.activity.ComponentActivity;

public interface OnContextAvailableListener {
    void a(ComponentActivity context);
}
