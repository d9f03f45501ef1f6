package com.evrizo.mobile.android.eventchannel;

import events.ChannelListener;
import events.MessageFilter;

import logging.AppLog;

/**
 * Each match adds this listener to the set removed after dispatch, because removeAfterMatch
 * returns true. It therefore handles at most one matching message.
 */
public final class ConversationListener implements ChannelListener {
   public final String conversationId;

   public ConversationListener(final String conversationId) {
      this.conversationId = conversationId;
   }

   @Override
   public final boolean removeAfterMatch() {
      return true;
   }

   @Override
   public final void onDisconnected() {
      // Not currently used in this listener
   }

   @Override
   public final void onConnected() {
      // Not currently used in this listener
   }

   @Override
   public final MessageFilter getFilter() {
      return new MessageFilter() {
         @Override
         public final boolean matches(final EventMessage message) {
            // Compares with messageId, so a message with a null id never matches.
            return conversationId.equals(message.messageId);
         }
      };
   }

   @Override
   public final void onRequest(final EventMessage evt, final EventMessage requestResponse) {
      // Done hooking requests to responses in the EventChannel, and not implementor.
   }

   @Override
   public final void onResponse(final EventMessage evt) {
      AppLog.debug("eventchannel", "Conversation " + conversationId + " response: " + evt.statusCode + " "
         + evt.statusText);
   }

   @Override
   public final void onEvent(final EventMessage evt) {
      // Not currently handled via a listener in the implementer of this interface
   }
}
