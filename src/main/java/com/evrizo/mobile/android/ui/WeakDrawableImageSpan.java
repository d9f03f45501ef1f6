/*
 * An ImageSpan that keeps its drawable only through a WeakReference and fetches it again from
 * getDrawable whenever the reference is missing or cleared. getSize reports the right edge of the
 * drawable's bounds as the span width and copies the paint's font metrics, so the line keeps the
 * text's own height. draw shifts the drawable vertically by half the difference between its height
 * and the text line height, plus the gap between the line bottom and the bottom of its bounds.
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public final class WeakDrawableImageSpan extends ImageSpan {

    public WeakDrawableImageSpan(final Context context,
    		final int resourceId) {
        super(context, resourceId);
    }

    public WeakReference<Drawable> drawableRef;

    @Override
    public final void draw(
    		final Canvas canvas,
    		final CharSequence text,
    		final int start,
    		final int end,
    		final float x,
    		final int top,
    		final int y,
    		final int bottom,
    		final Paint paint) {
        // getSize and draw share this lazy fetch, so whichever runs first creates the reference
        // and the other reuses it while the drawable stays reachable.
        Drawable drawable = (null != drawableRef) ? drawableRef.get() : null;
        if (null == drawable) {
            drawable = getDrawable();
            drawableRef = new WeakReference<>(drawable);
        }
        canvas.save();
        final int drawableHeight = drawable.getIntrinsicHeight();
        final int lineHeight = paint.getFontMetricsInt().descent - paint.getFontMetricsInt().ascent;
        final int bottomOffset = (bottom - drawable.getBounds().bottom);
        // Example: intrinsic height 40, ascent -30 and descent 10 give lineHeight 40; with bottom
        // 50 and bounds bottom 40, transY = (40 - 40) / 2 + 10 = 10.
        final int transY = ((drawableHeight - lineHeight) / 2) + bottomOffset;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public final int getSize(
    		final Paint paint,
    		final CharSequence text,
    		final int start,
    		final int end,
    		final Paint.FontMetricsInt fm) {
        Drawable drawable = (null != drawableRef) ? drawableRef.get() : null;
        if (null == drawable) {
            drawable = getDrawable();
            drawableRef = new WeakReference<>(drawable);
        }
        final Rect rect = drawable.getBounds();
        // fm may be null when only the width is asked for; when given, it takes the paint's
        // ascent, descent, top and bottom unchanged.
        if (fm != null) {
            final Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }
        return rect.right;
    }
}
