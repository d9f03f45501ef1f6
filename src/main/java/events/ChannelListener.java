package events;

import com.evrizo.mobile.android.eventchannel.EventMessage;

/**
 * Listens to the event channel: its connection state and the messages that its filter matches.
 */
public interface ChannelListener {
    /**
     * @return true to be removed from the channel after the first matching message
     */
    boolean removeAfterMatch();

    void onConnected();

    void onDisconnected();

    MessageFilter getFilter();

    /**
     * A request from the server; the listener may fill the response that the channel sends back.
     */
    void onRequest(EventMessage request, EventMessage response);

    void onResponse(EventMessage response);

    void onEvent(EventMessage event);
}
