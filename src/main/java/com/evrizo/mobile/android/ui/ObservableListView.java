/*
 * A ListView that reports its vertical scroll offset as the sum of the current and the previous
 * computed offset. lastOffset carries the previous value from one call to the next.
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ObservableListView extends ListView {
    public int lastOffset;

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Returns the previous offset plus the current one.
    @Override
    public final int computeVerticalScrollOffset() {
        int offset = super.computeVerticalScrollOffset();
        int result = this.lastOffset + offset;
        // Every call, including getScrollOffset, advances lastOffset. Example: offsets 10 and then
        // 30 return 10 and then 40.
        this.lastOffset = offset;
        return result;
    }

    public int getScrollOffset() {
        return this.computeVerticalScrollOffset();
    }
}
