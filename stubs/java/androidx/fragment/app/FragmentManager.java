/*
 * Stand-in for AndroidX Fragment's FragmentManager: it runs each added fragment's lifecycle in a
 * container view of its activity.
 */
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final FragmentActivity activity;
    final List<Fragment> fragments = new ArrayList<>();
    boolean resumed;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    void add(Fragment fragment, int containerViewId, String tag) {
        fragment.tag = tag;
        fragment.activity = activity;
        fragment.manager = this;
        // Adding the same fragment twice lists it twice, whereas AndroidX throws
        // IllegalStateException.
        fragments.add(fragment);
        fragment.onCreate(null);
        // An id with no matching view gives a null container and leaves the view unattached,
        // whereas AndroidX throws IllegalArgumentException.
        ViewGroup container = containerViewId == 0 ? null : activity.findViewById(containerViewId);
        fragment.view = fragment.onCreateView(activity.getLayoutInflater(), container, null);
        if (fragment.view != null) {
            fragment.attachView(container);
            fragment.onViewCreated(fragment.view, null);
        }
        if (resumed) {
            fragment.performResume();
        }
    }

    void remove(Fragment fragment) {
        if (!fragments.remove(fragment)) {
            return;
        }
        if (fragment.resumed) {
            fragment.performPause();
        }
        if (fragment.view != null) {
            fragment.detachView();
        }
        fragment.onDestroyView();
        fragment.onDestroy();
        fragment.activity = null;
    }

    void dispatchResume() {
        resumed = true;
        for (Fragment fragment : new ArrayList<>(fragments)) {
            fragment.performResume();
        }
    }

    void dispatchPause() {
        resumed = false;
        for (Fragment fragment : new ArrayList<>(fragments)) {
            fragment.performPause();
        }
    }

    void dispatchDestroy() {
        for (Fragment fragment : new ArrayList<>(fragments)) {
            remove(fragment);
        }
    }
}
