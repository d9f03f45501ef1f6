/*
 * Checks that getOrCreateHolder returns the same holder on each call for a view, and that
 * dispatchDisposeListeners on a parent runs the parent's listeners and then its child's.
 */
package pooling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PoolingContainerTest {
    @Test
    public void releasesListenersOfTheTreeNewestFirst() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View child = new View(parent.getContext());
        parent.addView(child);
        assertSame(PoolingContainerKt.getOrCreateHolder(child), PoolingContainerKt.getOrCreateHolder(child));

        List<String> released = new ArrayList<>();
        PoolingContainerKt.getOrCreateHolder(parent).getListeners().add(() -> released.add("parent"));
        PoolingContainerKt.getOrCreateHolder(child).getListeners().add(() -> released.add("child first"));
        PoolingContainerKt.getOrCreateHolder(child).getListeners().add(() -> released.add("child second"));
        // Called on the parent only, yet the child's listeners run too, last added first: child
        // second comes before child first.
        PoolingContainerKt.dispatchDisposeListeners(parent);
        assertEquals(Arrays.asList("parent", "child second", "child first"), released);
    }
}
