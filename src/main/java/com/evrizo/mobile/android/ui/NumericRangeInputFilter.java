package com.evrizo.mobile.android.ui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that allows only values between 1 and the given limit to be input.
 */
public final class NumericRangeInputFilter implements InputFilter {
    /**
     * Either end of the range: above 1 allows 1..limit, and at or below 1 allows limit..1.
     */
    public final int limit;

    public NumericRangeInputFilter(int limit) {
        this.limit = limit;
    }

    @Override
    public final CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned destination,
                                     int destinationStart, int destinationEnd) {
        // Builds the text as it would look after the edit. Example: destination "15" with range
        // 1..2 replaced by "2" gives "12".
        try {
            // Remove the string out of destination that is to be replaced.
            String newValue = destination.toString().substring(0, destinationStart) + destination.toString().substring(
                    destinationEnd,
                    destination.toString().length()
            );
            // Add the newValue string.
            newValue = newValue.substring(
                    0,
                    destinationStart
            ) + source.toString() + newValue.substring(
                    destinationStart,
                    newValue.length()
            );
            // A lone minus sign starts a negative value, which only a limit below zero allows.
            if (limit < 0 && newValue.equals("-")) {
                return null;
            }
            // Empty or non-numeric text, or a value beyond int range, throws here and falls
            // through to rejection.
            int input = Integer.parseInt(newValue);
            // Check limit in ascending or descending order.
            if (limit > 1) {
                // With limit 10, "7" is kept and "11" is dropped.
                if (input >= 1 && input <= limit) {
                    // null keeps the edit as typed. The "" below drops only the inserted text, so
                    // deletions, whose source is already empty, still apply.
                    return null;
                }
            } else {
                if (input >= limit && input <= 1) {
                    return null;
                }
            }
        } catch (NumberFormatException e) {
            // Do nothing
        }
        // Reject input if it matches no above criterion.
        return "";
    }
}
