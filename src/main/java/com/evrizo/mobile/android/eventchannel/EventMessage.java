/*
 * Holds one event-channel message and writes it back out in the channel's text form. That form is
 * a command line with method, UTF-8 body byte count and optional topic, then a typed id line for
 * requests, responses and acks, the plain headers in insertion order, a blank line and the body.
 * createRequest makes outgoing requests with a random UUID id. parseResponseHeader fills id and
 * status from a received Response or R-Response value. AddressHeader pulls a quoted name, an
 * angle-bracket URI and a tag out of an address-style header.
 */
package com.evrizo.mobile.android.eventchannel;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class EventMessage {
   public enum Type {
      EVENT, REQUEST, RESPONSE, RELIABLE_RESPONSE, ACK
   }

   /**
    * Chooses which id line toString writes; EVENT writes none, and a null type fails in toString's
    * switch.
    */
   public Type type;

   public String method;

   public String topic;
   /**
    * Links requests with their responses and acks; EventChannel.removeQueued matches queued
    * messages on it.
    */
   public String messageId = null;

   public Date lastSent; // timestamp this message has last been sent to the server

   public int statusCode = 0;
   public String statusText = null;

   /**
    * Insertion order is kept, so headers are written in the order set, and re-setting a name keeps
    * its first position.
    */
   public final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

   public String body;

   public static EventMessage createRequest(final String method, final String dataSource) {
      final EventMessage event = new EventMessage();
      event.type = Type.REQUEST;
      event.method = method;
      event.topic = dataSource;
      event.messageId = UUID.randomUUID().toString();
      return event;
   }

   /**
    * Everything after the second space becomes statusText, so "abc 200 Ok 0" gives id "abc", code
    * 200 and text "Ok 0". A non-numeric code throws NumberFormatException.
    */
   public static void parseResponseHeader(final String value, final EventMessage event) {
      // Value is in the format:
      // alq909d67b5@1843800190246914830-0 200 Ok 0
      final int requestIdEnd = value.indexOf(' ');
      if (requestIdEnd == -1) throw new IllegalArgumentException("Malformed response header value");

      final int statusCodeEnd = value.indexOf(' ', requestIdEnd + 1);
      if (statusCodeEnd == -1) throw new IllegalArgumentException("Malformed response header value");

      event.messageId = value.substring(0, requestIdEnd).trim();
      event.statusCode = Integer.parseInt(value.substring(requestIdEnd + 1, statusCodeEnd).trim());
      event.statusText = value.substring(statusCodeEnd + 1).trim();
   }

   public final void setHeader(final String name, final String value) {
      headers.put(name, value);
   }

   public final AddressHeader getAddressHeader(final String name) {
      final String value = headers.get(name);
      if (value == null) {
         return null;
      }
      return new AddressHeader(value);
   }

   public static final class AddressHeader {
      public final String value;

      public AddressHeader(final String value) {
         this.value = value;
      }

      /**
       * @return The text between the first pair of double quotes, or null if there is none
       */
      public final String getDisplayName() {
         final int start = value.indexOf('"');
         if (start == -1) {
            return null;
         }
         final int end = value.indexOf('"', start + 1);
         if (end == -1) {
            throw new IllegalArgumentException("Error in address format: " + value);
         }
         return value.substring(start + 1, end);
      }

      /**
       * Returns null without '<'. A '<' with no '>' after it makes substring throw
       * StringIndexOutOfBoundsException.
       */
      public final String getUri() {
         final int start = value.indexOf('<');
         if (start == -1) {
            return null;
         }
         final int end = value.indexOf('>', start);
         return value.substring(start + 1, end);
      }

      /**
       * The search starts at the first '>' so text inside the URI is ignored, and the tag runs to
       * the next ';' or the end. Example: "<u>;conversation-party-tag=x1;q" gives "x1".
       */
      public final String getConversationPartyTag() {
         final String name = "conversation-party-tag=";
         final int start = value.indexOf('>');
         if (start == -1) {
            return null;
         }
         final int tagNameIndex = value.indexOf(name, start);
         if (tagNameIndex != -1) {
            int tagEndIndex = value.indexOf(';', tagNameIndex);
            if (tagEndIndex == -1) {
               tagEndIndex = value.length();
            }
            return value.substring(tagNameIndex + name.length(), tagEndIndex);
         }
         return null;
      }
   }

   /**
    * Only response types can be marked closed, with status 440; any other type throws
    * IllegalStateException.
    */
   public final void markConversationClosed() {
      switch (type) {
      case RESPONSE:
      case RELIABLE_RESPONSE:
         statusCode = 440;
         statusText = "Conversation closed";
         break;
      default:
         throw new IllegalStateException("Message type is " + type + " cannot update response status");
      }
   }

   @Override
   public final String toString() {
      final StringBuilder sb = new StringBuilder();
      sb.append(method).append(" ");

      // The count is in UTF-8 bytes, matching how EventChannel slices bodies, so "é" counts 2.
      int bodyByteCount = 0;
      if (body != null) {
         try {
            bodyByteCount = body.getBytes("UTF-8").length;
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }
         sb.append(bodyByteCount);
      } else {
         sb.append('0');
      }

      // An empty topic still adds the space, as in "SUBSCRIBE 0 \r\n", which the parser reads back
      // as topic "".
      if (topic != null) sb.append(" ").append(topic);
      sb.append("\r\n");
      switch (type) {
      case RESPONSE:
         sb.append("Response: ").append(messageId).append(" ").append(statusCode).append(" ").append(statusText)
            .append("\r\n");
         break;
      case RELIABLE_RESPONSE:
         sb.append("R-Response: ").append(messageId).append(" ").append(statusCode).append(" ").append(statusText)
            .append("\r\n");
         break;
      case REQUEST:
         sb.append("Request: ").append(messageId).append("\r\n");
         break;
      case ACK:
         sb.append("Ack: ").append(messageId).append("\r\n");
         break;
      }

      // Append all headers
      for (final Map.Entry<String, String> entry : headers.entrySet()) {
         sb.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
      }
      sb.append("\r\n");
      if (body != null) {
         sb.append(body);
      }
      // Encodes with the platform charset and decodes as UTF-8, which leaves the text unchanged
      // where the default is UTF-8, as on Android.
      String str = sb.toString();
      try {
         str = new String(str.getBytes(), "UTF-8");
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }
      return str;
   }
}
