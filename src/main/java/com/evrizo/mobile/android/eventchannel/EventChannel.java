/*
 * Keeps a long-poll channel to a server over HTTP PUT. Each poll carries queued outgoing messages
 * as its body, and the reply text is parsed into EventMessages that are handed to the registered
 * listeners. triggerLongPoll builds the URL, the timeout and the payload, records the request in
 * pendingRequests and calls sendRequest. The success callback handles every parsed message and
 * then calls triggerLongPoll again, so polls chain one after another. The methods share the
 * outgoing queue, pendingRequests, connectionId, the paused flag, pollAttempt and the failure
 * counters. Until a CONNECTED message sets connectionId, polls identify the device and carry
 * capability and subscription messages instead of the queue.
 */
package com.evrizo.mobile.android.eventchannel;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrizo.mobile.android.EvrizoApplication;

import events.ChannelListener;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import logging.AppLog;

import network.FixedRetryPolicy;

import polling.PollRequest;

import requests.DataChannelRequest;

public final class EventChannel {
   public final String baseUrl;
   public final String ticket;
   public final String deviceId;

   /**
    * Outgoing messages waiting for the next connected poll. EVENT, RESPONSE and ACK entries leave
    * once written into a payload. REQUEST and RELIABLE_RESPONSE entries stay until removeQueued
    * drops them when the matching reply or ack arrives.
    */
   public final LinkedBlockingDeque<EventMessage> queue = new LinkedBlockingDeque<>();

   /**
    * Polls sent but not yet answered. Both Volley callbacks remove their own request, and a
    * non-forced triggerLongPoll does nothing while this is non-empty.
    */
   public final LinkedBlockingDeque<PollRequest> pendingRequests = new LinkedBlockingDeque<>();

   /**
    * Set from the topic of a CONNECTED message and cleared on HTTP 410. While it is null, polls
    * send the device id, get short growing timeouts and do not send the queue.
    */
   public String connectionId = null;
   /**
    * Set only by setPaused. A SocketException error sets it, and reconnect or a CONNECTED message
    * clears it; triggerLongPoll returns at once while it is set.
    */
   public boolean paused = false;
   /**
    * Timeout multiplier for polls made before connecting: attempt 1 waits 10 s and attempt 2 waits
    * 20 s. CONNECTED resets it to 1.
    */
   public int pollAttempt = 1;
   /**
    * Taken from the Expires header of CONNECTED; connected polls use 90% of it as their timeout.
    */
   public int expiresSeconds = 1800;

   public final HashSet<ChannelListener> listeners = new HashSet<>();

   /**
    * Used only by the HTTP 410 branch of onErrorResponse, to cap reconnects at maxFailures within
    * failureWindowMs milliseconds.
    */
   public int failureCount = 0;
   public long firstFailureTime = 0;
   public final int maxFailures = 10;
   public final int failureWindowMs = 10000;

   public final Set<String> capabilities;
   public final HashSet subscriptions;

   /**
    * The arguments are stored as given. Polling starts right away through reconnect only when
    * capabilities is non-null; with null capabilities nothing is sent until another caller
    * triggers a poll.
    */
   public EventChannel(final String baseUrl, final String deviceId, final String ticket,
      final Set capabilities) {
      this.baseUrl = baseUrl;
      this.deviceId = deviceId;
      this.ticket = ticket;
      this.capabilities = capabilities;
      this.subscriptions = null;
      if (capabilities != null) {
         connectionId = null;
         reconnect();
      }
   }

   /**
    * Listeners are collected here and removed after the loop, because removing them from the
    * HashSet during its own iteration would throw ConcurrentModificationException. The list is
    * created only on the first one-shot match, so callers must keep the returned collection.
    */
   public static Collection collectIfRemoveAfterMatch(final ChannelListener listener, Collection toRemove) {
      if (listener.removeAfterMatch()) {
         if (toRemove == null) toRemove = new ArrayList(1);
         toRemove.add(listener);
      }
      return toRemove;
   }

   /**
    * Only appends to the tail. The message goes out on the next connected poll; this call does not
    * trigger one.
    */
   public final void enqueue(final EventMessage message) {
      AppLog.log(Log.DEBUG, "eventchannel", "PLACED IN SEND QUEUE:\r\n" + message);
      queue.addLast(message);
   }

   /**
    * Returns null when subscriptions is null, and when dataSources is null, which also clears the
    * set. New sources are added only if the set already holds entries. A message is built only
    * when at least one source is passed, so the no-argument call in triggerLongPoll yields null.
    * Example: with the set holding a, a call with b makes the set {a, b} and the Subscriptions
    * header "a,b", in HashSet order.
    */
   public final EventMessage createSubscribeMessage(final String... dataSources) {
      if (subscriptions != null) {
         if (dataSources == null) {
            subscriptions.clear();
            return null;
         }
         final StringBuilder dataSourceList = new StringBuilder();
         if (!subscriptions.isEmpty()) {
            if (dataSources.length > 0) {
               for (final String ds : dataSources) {
                  subscriptions.add(ds);
               }
            }
            final Iterator it = subscriptions.iterator();
            while (it.hasNext()) {
               dataSourceList.append(it.next());
               if (it.hasNext()) dataSourceList.append(",");
            }
         }
         if (dataSources.length != 0) {
            final EventMessage event = EventMessage.createRequest("SUBSCRIBE", "");
            event.setHeader("Subscriptions", dataSourceList.toString());
            event.setHeader("Subscription-Type", "Push");
            return event;
         }
      }
      return null;
   }

   /**
    * Returns null when capabilities is null or empty. Otherwise it adds only the first extra
    * source to that same set and joins every entry with commas. The result is a PUBLISH-CAPS
    * REQUEST with a fresh random id, so once queued it is resent until a response with that id
    * arrives.
    */
   public final EventMessage createPublishCapsMessage(final String... dataSources) {
      if (capabilities != null && !capabilities.isEmpty()) {
         if (dataSources.length > 0) {
            capabilities.add(dataSources[0]);
         }
         final StringBuilder capList = new StringBuilder();
         final Iterator it = capabilities.iterator();
         while (it.hasNext()) {
            capList.append(it.next());
            if (it.hasNext()) capList.append(",");
         }
         final EventMessage event = EventMessage.createRequest("PUBLISH-CAPS", "");
         event.setHeader("Caps", capList.toString());
         return event;
      }
      return null;
   }

   /**
    * Every listener whose filter matches gets onResponse. Those that ask to be removed after a
    * match are dropped afterwards.
    */
   public final void dispatch(final EventMessage response) {
      Collection toRemove = null;
      // Iterate through listeners to determine what is being listened for
      for (final Iterator<ChannelListener> i = listeners.iterator(); i.hasNext();) {
         final ChannelListener listener = i.next();
         if (listener.getFilter().matches(response)) { // Listeners accept only matching responses
            listener.onResponse(response);
            toRemove = collectIfRemoveAfterMatch(listener, toRemove);
         }
      }
      // Remove the listeners that matched once
      removeListeners(toRemove);
   }

   /**
    * Sends one poll as a PUT with the payload as body. On success the reply is parsed, handled and
    * followed by the next poll. On error the HTTP status and the transport cause decide whether to
    * reconnect, poll again, wait or pause.
    */
   public final void sendRequest(final PollRequest request, final String body) {
      final DataChannelRequest stringRequest = new DataChannelRequest(Request.Method.PUT, request.url.toString(), body,
         new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
               // Removing the request first lets the triggerLongPoll at the end see no outstanding
               // poll and send the next one.
               pendingRequests.remove(request);

               final ArrayList<EventMessage> responses = new ArrayList<>();

               // offset walks the reply message by message. Each message is a command line
               // "<method> <length>[ <topic>]", then "Name: value" header lines, a blank line and
               // a body of length UTF-8 bytes. Any parse exception leaves this method before the
               // dispatch loop and the closing triggerLongPoll.
               int offset = 0;
               // Loop through the response, parsing events into a list
               while (response.length() > offset) {
                  final EventMessage message = new EventMessage();

                  // Parse out command section (single line): "<method> <body length>[ <topic>]"
                  final int methodEnd = response.indexOf(' ', offset);
                  // A reply with no space left after offset throws here, so trailing text without
                  // a command line is rejected.
                  if (methodEnd == -1) throw new IllegalArgumentException("Message not complete in buffer");
                  message.method = response.substring(offset, methodEnd);

                  final int lengthStart = methodEnd + 1;
                  final int lengthEnd = response.indexOf(' ', lengthStart);
                  final int topicEndOrNewline = response.indexOf('\n', lengthStart);
                  final int bodyLength;
                  // A topic is present only when a space comes before the line's newline. Example:
                  // "EVENT 5 news\r\n" gives length 5 and topic "news", and trim drops the '\r'.
                  // "CONNECTED 0\r\n" takes the else branch, so length 0 and topic "". If no
                  // newline follows, the substring in the else branch throws
                  // StringIndexOutOfBoundsException.
                  if (lengthEnd != -1 && topicEndOrNewline >= lengthEnd) {
                     bodyLength = Integer.parseInt(response.substring(lengthStart, lengthEnd).trim());
                     message.topic = response.substring(lengthEnd + 1, topicEndOrNewline).trim();
                  } else {
                     bodyLength = Integer.parseInt(response.substring(lengthStart, topicEndOrNewline).trim());
                     message.topic = "";
                  }
                  if (bodyLength < 0) throw new IllegalArgumentException("Malformed event message");
                  offset = topicEndOrNewline + 1;
                  // The type stays EVENT unless a Request, Response, R-Response or Ack header
                  // changes it below.
                  message.type = EventMessage.Type.EVENT;
                  while (true) {
                     final int colon = response.indexOf(':', offset);
                     final int newline = response.indexOf('\n', offset);
                     if (newline == -1) throw new IllegalArgumentException("Malformed event message");
                     // A line of one or two characters before '\n', such as the "\r" of a CRLF
                     // blank line, ends the headers. A bare "\n" line is not seen as blank and
                     // fails the colon check below.
                     if (newline == offset + 1 || newline == offset + 2) {
                        // There is a blank line
                        offset = newline + 1;
                        break;
                     }
                     if (colon == -1 || colon > newline) {
                        throw new IllegalArgumentException("Malformed event message");
                     }
                     final String headerName = response.substring(offset, colon).trim();
                     final String headerValue = response.substring(colon + 1, newline).trim();
                     // These four headers set the type and messageId and are not stored. Any other
                     // name goes into headers, where a repeated name overwrites the earlier value.
                     if ("Request".equals(headerName)) {
                        message.type = EventMessage.Type.REQUEST;
                        message.messageId = headerValue;
                     } else if ("Response".equals(headerName)) {
                        message.type = EventMessage.Type.RESPONSE;
                        EventMessage.parseResponseHeader(headerValue, message);
                     } else if ("R-Response".equals(headerName)) {
                        message.type = EventMessage.Type.RELIABLE_RESPONSE;
                        EventMessage.parseResponseHeader(headerValue, message);
                     } else if ("Ack".equals(headerName)) {
                        message.type = EventMessage.Type.ACK;
                        message.messageId = headerValue;
                     } else {
                        message.headers.put(headerName, headerValue);
                     }
                     offset = newline + 1;
                  }
                  // The body is cut by bytes, because the length counts UTF-8 bytes, and then
                  // decoded with the platform charset, which is UTF-8 on Android. If fewer bytes
                  // remain than declared, the body is shorter rather than an error.
                  final String substring = response.substring(offset);
                  StringBuilder stringBuilder = new StringBuilder();
                  try {
                     final byte[] bodyBytes = substring.getBytes("UTF-8");
                     if (bodyLength != 0) {
                        final byte[] slicedBody = Arrays.copyOfRange(bodyBytes, 0,
                           Math.min(bodyLength, bodyBytes.length));
                        stringBuilder.append(new String(slicedBody));
                     }
                  } catch (final UnsupportedEncodingException e) {
                     e.printStackTrace();
                  }
                  message.body = stringBuilder.toString();
                  // offset advances by characters, not bytes, because it indexes the String.
                  // Example: "héllo" is declared as 6 bytes, decodes to 5 characters, and offset
                  // moves 5.
                  offset += message.body.length();
                  responses.add(message);
               }

               // Dispatch the Events
               for (final EventMessage event : responses) {
                  AppLog.log(Log.DEBUG, "eventchannel", "RECEIVED:\r\n" + event);
                  // CONNECTED unpauses, which calls onConnected on every listener, and stores the
                  // connection id so later polls send "&id=" and the queue. A missing Expires
                  // header makes parseInt throw NumberFormatException.
                  if ("CONNECTED".equals(event.method)) {
                     setPaused(false);
                     connectionId = event.topic;
                     pollAttempt = 1;
                     final String expires = event.headers.get("Expires");
                     expiresSeconds = Integer.parseInt(expires);
                  } else {
                     Collection toRemove = null;
                     switch (event.type) {
                     case EVENT:
                        for (final Iterator<ChannelListener> it = listeners.iterator(); it.hasNext();) {
                           final ChannelListener listener = it.next();
                           if (listener.getFilter().matches(event)) {
                              listener.onEvent(event);
                              toRemove = collectIfRemoveAfterMatch(listener, toRemove);
                           }
                        }
                        removeListeners(toRemove);
                        break;
                     // The reply starts as a 200 Ok RESPONSE echoing the method and id. Matching
                     // listeners may change it in onRequest before it is queued for the next poll.
                     case REQUEST:
                        if (event.type != EventMessage.Type.REQUEST) {
                           throw new IllegalArgumentException(
                              "Response can only be created on a " + EventMessage.Type.REQUEST + ", this is a "
                                 + event.type);
                        }
                        // else continue
                        final EventMessage reply = new EventMessage();
                        reply.type = EventMessage.Type.RESPONSE;
                        reply.method = event.method;
                        reply.topic = "";
                        reply.messageId = event.messageId;
                        reply.statusCode = 200;
                        reply.statusText = "Ok";
                        for (final Iterator<ChannelListener> it = listeners.iterator(); it.hasNext();) {
                           final ChannelListener listener = it.next();
                           if (listener.getFilter().matches(event)) {
                              listener.onRequest(event, reply);
                              toRemove = collectIfRemoveAfterMatch(listener, toRemove);
                           }
                        }
                        removeListeners(toRemove);
                        enqueue(reply);
                        break;
                     // The reliable response settles the queued REQUEST with the same id, so it is
                     // no longer resent. The ACK queued next makes the other side stop resending
                     // this response.
                     case RELIABLE_RESPONSE:
                        removeQueued(EventMessage.Type.REQUEST, event.messageId);
                        // 1. Send ACK
                        if (event.type != EventMessage.Type.RELIABLE_RESPONSE) {
                           throw new IllegalArgumentException(
                              "Ack can only be created on a " + EventMessage.Type.RELIABLE_RESPONSE + ", this is a "
                                 + event.type);
                        }
                        // else continue
                        final EventMessage ack = new EventMessage();
                        ack.type = EventMessage.Type.ACK;
                        ack.method = event.method;
                        ack.topic = "";
                        ack.messageId = event.messageId;
                        enqueue(ack);
                        // 2. Hand the response to the listeners
                        dispatch(event);
                        break;
                     // A plain response only settles the queued request and is handed to
                     // listeners, with no ack.
                     case RESPONSE:
                        removeQueued(EventMessage.Type.REQUEST, event.messageId);
                        dispatch(event);
                        break;
                     // An ack from the server settles a RELIABLE_RESPONSE this side queued, ending
                     // its 15-second resends.
                     case ACK:
                        removeQueued(EventMessage.Type.RELIABLE_RESPONSE, event.messageId);
                        break;
                     }
                  }
               }
               // Runs after every message is handled; the poll is sent unless paused or another
               // poll is still pending.
               triggerLongPoll(false);
            }
         },
         new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
               // statusCode stays 0 when there is no HTTP response, as with timeouts or socket
               // errors.
               pendingRequests.remove(request);
               int statusCode = 0;
               if (error != null && error.networkResponse != null) {
                  statusCode = error.networkResponse.statusCode;
               }
               final String details = error != null ? error.getMessage() : "";
               AppLog.error("eventchannel", String.valueOf(statusCode));
               // A 410 counts only when the failed URL carried the current connection id, so an
               // answer to a poll from an older connection does not tear down a newer one.
               // Clearing the id makes the next poll register again with the device id.
               if (statusCode == HttpURLConnection.HTTP_GONE) {
                  if (request.url != null && !TextUtils.isEmpty(connectionId)
                     && request.url.toString().contains(connectionId)) {
                     connectionId = null;

                     // Trace: the first 410 stamps the time and sets failureCount to 1 with a
                     // reconnect. Further 410s within 10 s raise it to 10, each with a reconnect.
                     // The 11th within the window resets both counters and issues no reconnect. A
                     // 410 after the window has passed resets the counters and reconnects.
                     if (failureCount == 0) {
                        firstFailureTime = System.currentTimeMillis();
                     }

                     if (firstFailureTime >= System.currentTimeMillis() - failureWindowMs
                        && failureCount >= maxFailures) {
                        // we're within the failure window, and we've already failed enough times
                        failureCount = 0;
                        firstFailureTime = 0;
                     } else if (firstFailureTime > System.currentTimeMillis() - failureWindowMs) {
                        // we're within the failure window, but we still have some failures left
                        if (failureCount <= maxFailures) {
                           failureCount++;
                           reconnect();
                        }
                     } else {
                        // it's been too long, reset failures, and retry
                        failureCount = 0;
                        firstFailureTime = 0;
                        reconnect();
                     }
                  }
               } else if (statusCode > 200) {
                  AppLog.log(Log.DEBUG, "eventchannel", "Failed to connect: " + statusCode + " " + details);
               }
               // A timeout is the normal end of an idle long poll, so the next poll is sent at
               // once. An SSL failure retries after 15 s on the Timer's own thread. A
               // SocketException pauses the channel, which calls onDisconnected on each listener.
               // Any other error sends no further poll from here.
               final Throwable cause = error != null ? error.getCause() : null;
               if (cause instanceof SocketTimeoutException) {
                  triggerLongPoll(false);
                  return;
               }
               if (cause instanceof SSLException || (!TextUtils.isEmpty(details) && details.contains("SSL"))) {
                  new Timer().schedule(new TimerTask() {
                     @Override
                     public void run() {
                        triggerLongPoll(false);
                     }
                  }, 15000);
               } else {
                  if (cause instanceof SocketException) {
                     setPaused(true);
                  }
               }
            }
         });
      // Uses the timeout chosen for this poll in triggerLongPoll.
      stringRequest.setRetryPolicy(new FixedRetryPolicy(request.timeoutMs, 0, 1f));
      stringRequest.contentType = "application/x-evrizo-data-channel";
      // Volley caching is off, so every poll reaches the server.
      stringRequest.setShouldCache(false);
      stringRequest.setTag("ignoreAuthHeader");

      EvrizoApplication.getInstance().getRequestQueue().add(stringRequest);
   }

   /**
    * Clears the record of outstanding polls so the forced poll is not held back. The HTTP requests
    * already in the Volley queue are not cancelled, so their callbacks still run later. Unpausing
    * calls onConnected on every listener.
    */
   public final void reconnect() {
      AppLog.log(Log.DEBUG, "eventchannel", "reconnect");
      // removeFirst throws NoSuchElementException if the deque empties between the check and the
      // call; the catch makes that harmless.
      while (!pendingRequests.isEmpty()) {
         try {
            pendingRequests.removeFirst();
         } catch (NoSuchElementException e) {
         }
      }
      setPaused(false);
      triggerLongPoll(true);
   }

   /**
    * Removes every queued message of that type whose id equals messageId, so messageId must not be
    * null. The deque's iterator supports removal while other threads add.
    */
   public final void removeQueued(final EventMessage.Type withType, final String messageId) {
      final Iterator<EventMessage> it = queue.iterator();
      while (it.hasNext()) {
         final EventMessage queued = it.next();
         if (queued.type == withType && messageId.equals(queued.messageId)) {
            it.remove();
         }
      }
   }

   /**
    * null means no listener needed removal.
    */
   public final void removeListeners(final Collection toRemove) {
      if (toRemove != null) {
         for (final Iterator it = toRemove.iterator(); it.hasNext();) {
            listeners.remove(it.next());
         }
      }
   }

   /**
    * Notifies every listener even when the flag does not change, so each CONNECTED message calls
    * onConnected again.
    */
   public final void setPaused(final boolean paused) {
      this.paused = paused;
      for (final Iterator<ChannelListener> i = listeners.iterator(); i.hasNext();) {
         final ChannelListener listener = i.next();
         if (this.paused) {
            listener.onDisconnected();
         } else {
            listener.onConnected();
         }
      }
   }

   /**
    * Returns without sending while paused, or while a poll is outstanding unless force is set.
    * Forced polls can stack up, so the oldest records are dropped until 20 remain before the new
    * one is added.
    */
   public final void triggerLongPoll(final boolean force) {
      AppLog.log(Log.DEBUG, "eventchannel", "Entering TriggerLong Poll " + this);
      if (paused) return;
      AppLog.log(Log.DEBUG, "eventchannel", "Triggered Long Poll : " + pendingRequests.isEmpty());
      if (!pendingRequests.isEmpty() && !force) // Already have one outstanding, nothing to be done.
         return;
      while (pendingRequests.size() > 20) {
         try {
            pendingRequests.removeFirst();
         } catch (NoSuchElementException e) {
         }
      }
      // Query for new events
      String url = baseUrl + "?t=" + ticket;
      // The ticket is always sent. The connection id is added once connected, otherwise the device
      // id when known, and neither when both are null. Values are appended without URL encoding.
      if (connectionId != null) {
         url = url + "&id=" + connectionId;
      } else if (deviceId != null) {
         url += ("&device=" + deviceId);
      }
      try {
         // Before connecting, the timeout is 10 s times pollAttempt, which then grows: 10 s, 20 s,
         // 30 s and so on until CONNECTED resets it. Once connected it is 90% of expiresSeconds,
         // truncated: 1800 gives 1620 s and 1799 gives 1619 s.
         final PollRequest request = new PollRequest(url, pollAttempt * 10000);
         if (connectionId == null) {
            request.timeoutMs = (int) TimeUnit.SECONDS.toMillis(10 * pollAttempt);
            pollAttempt++;
         } else {
            request.timeoutMs = (int) TimeUnit.SECONDS.toMillis((long) (expiresSeconds * .9));
         }
         final StringBuilder payload = new StringBuilder();
         // Example for the REQUEST and RELIABLE_RESPONSE rule: a request first sent at 0 s is
         // skipped by a poll at 10 s and resent by a poll at 16 s.
         if (connectionId != null) {
            final Date now = new Date();
            for (final Iterator<EventMessage> it = queue.iterator(); it.hasNext();) {
               final EventMessage event = it.next();
               switch (event.type) {
               case EVENT:
               case RESPONSE:
               case ACK:
                  // Fire-and-forget messages
                  payload.append(event.toString());
                  it.remove();
                  break;
               case REQUEST:
               case RELIABLE_RESPONSE:
                  // Retry this until acked, but no more then once every 15 seconds
                  if (event.lastSent == null || now.getTime() - event.lastSent.getTime() > 15000) {
                     event.lastSent = now;
                     payload.append(event.toString());
                  }
                  break;
               }
            }
         } else {
            // Each poll made before connecting puts a new caps message, with a new id, at the
            // queue front and into the payload. Other queued messages wait until connected. These
            // REQUESTs stay queued, so the first connected poll sends them again because lastSent
            // is unset.
            EventMessage event = createPublishCapsMessage();
            if (event != null) {
               queue.addFirst(event);
               payload.append(event.toString());
            }
            event = createSubscribeMessage();
            if (event != null) {
               queue.addFirst(event);
               payload.append(event.toString());
            }
         }
         try {
            final String data = payload.toString();
            AppLog.log(Log.DEBUG, "eventchannel", "SENDING:\r\n" + data);
            // The request is recorded before sending, so a non-forced trigger arriving meanwhile
            // sees an outstanding poll.
            pendingRequests.addLast(request);
            sendRequest(request, data);
         } catch (Exception e) {
            AppLog.error("eventchannel", "triggerLongPoll exception: " + e.getMessage());
         }
      } catch (final MalformedURLException e) {
         e.printStackTrace();
      }
   }
}
