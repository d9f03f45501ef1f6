/*
 * Plain enum of nine repeat kinds, with no fields or behaviour.
 */
package com.evrizo.mobile.android.rx.services.events.model;

/**
 * How an event repeats.
 */
public enum RecurringType {
    NONE, DAILY, WEEKLY, MONTHLY, MONTHLY_ABSOLUTE, MONTHLY_RELATIVE, YEARLY, YEARLY_RELATIVE,
    YEARLY_ABSOLUTE
}
