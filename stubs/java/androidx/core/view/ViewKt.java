/*
 * Stand-in for AndroidX Core's ViewKt: getAllViews() gives allViews, the view and all its descendants.
 */
package androidx.core.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class ViewKt {
    public static List<View> getAllViews(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                views.addAll(getAllViews(group.getChildAt(i)));
            }
        }
        return views;
    }
}
