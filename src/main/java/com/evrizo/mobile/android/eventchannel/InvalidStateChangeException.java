/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.evrizo.mobile.android.eventchannel;

public class InvalidStateChangeException extends Exception {
   public InvalidStateChangeException(final String message) {
      super(message);
   }
}
