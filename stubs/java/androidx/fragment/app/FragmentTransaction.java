/*
 * Stand-in for AndroidX Fragment's FragmentTransaction; commit applies it at once.
 */
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> operations = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        operations.add(() -> manager.add(fragment, containerViewId, tag));
        return this;
    }

    /**
     * Runs the operations at once, whereas AndroidX schedules the commit on the main thread.
     */
    public int commit() {
        for (Runnable operation : operations) {
            operation.run();
        }
        return 0;
    }
}
