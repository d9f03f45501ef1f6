package binding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Looks views up for the hand-written bindings.
 */
public final class ViewBinder {
    private ViewBinder() {
    }

    /**
     * The direct or deeper child of root with the id, or null when root has none.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(int id, View root) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }
}
