package events;

import com.evrizo.mobile.android.eventchannel.EventMessage;

/**
 * Chooses the event channel messages that a listener gets.
 */
public interface MessageFilter {
    boolean matches(EventMessage message);
}
