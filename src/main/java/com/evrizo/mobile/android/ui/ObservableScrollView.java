/*
 * A StickyScrollView that reports its vertical scroll offset the same way as ObservableListView,
 * as the current plus the previous offset. It forwards each scroll change to an optional
 * AbsListView.OnScrollListener. The listener only ever gets onScroll, with a null view and zeros,
 * so it learns that a scroll happened but not where.
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;

public class ObservableScrollView extends StickyScrollView {
    public AbsListView.OnScrollListener scrollListener;
    public int lastOffset;

    public ObservableScrollView(final Context context, AttributeSet attrs) {
        // Uses the platform scroll view style as the default style attribute.
        super(context, attrs, android.R.attr.scrollViewStyle);
    }

    @SuppressWarnings("unused")
    public ObservableScrollView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Returns the previous offset plus the current one.
    @Override
    public final int computeVerticalScrollOffset() {
        int offset = super.computeVerticalScrollOffset();
        int result = this.lastOffset + offset;
        // Each call advances lastOffset. Example: starting from 0 at offset 50, two calls in a row
        // return 50 and then 100.
        this.lastOffset = offset;
        return result;
    }

    public int getScrollOffset() {
        return this.computeVerticalScrollOffset();
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (this.scrollListener != null) {
            this.scrollListener.onScroll(null, 0, 0, 0);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Replaces any earlier listener, and passing null stops the forwarding.
        this.scrollListener = onScrollListener;
    }
}
