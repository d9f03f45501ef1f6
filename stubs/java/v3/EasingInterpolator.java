/*
 * Stand-in for an easing interpolator library: kind 0 is linear, kind 2 eases out (it slows down
 * towards the end).
 */
package v3;

import android.animation.TimeInterpolator;

public class EasingInterpolator implements TimeInterpolator {
    private final int kind;

    public EasingInterpolator(int kind) {
        this.kind = kind;
    }

    @Override
    public float getInterpolation(float input) {
        return kind == 2 ? 1 - (1 - input) * (1 - input) : input;
    }
}
