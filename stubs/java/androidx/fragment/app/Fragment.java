/*
 * Stand-in for AndroidX Fragment's Fragment: its FragmentManager runs the lifecycle (create, view,
 * resume, pause, destroy) inside the activity.
 */
package androidx.fragment.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike AndroidX, onAttach, onStart, onStop and onDetach are never called, and the manager always
 * passes null as saved state.
 */
public class Fragment {
    FragmentActivity activity;
    FragmentManager manager;
    View view;
    String tag;
    boolean resumed;

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    final void performResume() {
        if (!resumed) {
            resumed = true;
            onResume();
        }
    }

    final void performPause() {
        if (resumed) {
            resumed = false;
            onPause();
        }
    }

    /** Puts the view in its container, if any. */
    void attachView(ViewGroup container) {
        if (container != null) {
            container.addView(view);
        }
    }

    void detachView() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final FragmentActivity requireActivity() {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public final Context requireContext() {
        return requireActivity();
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return requireContext().getString(resId);
    }

    public View getView() {
        return view;
    }
}
