/*
 * Tests two SDK pieces. The first is NetworkServiceImpl, which wraps the engine network service
 * and forwards connectivity changes to registered listeners. The second is ParticipantImpl's
 * display-name fallback and its Parcel round trip. Connectivity is driven through Robolectric's
 * shadow ConnectivityManager, and named listeners append name:state strings to one shared list, so
 * both delivery count and order can be asserted.
 */
package com.evrizo.engine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;

import com.evrizo.engine.sdk.NetworkListener.NetworkConnectionState;
import com.evrizo.engine.sdk.NetworkService.NetworkPolicy;
import com.evrizo.engine.sdk.conference.impl.ParticipantImpl;
import com.evrizo.engine.sdk.impl.NetworkServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkModelsTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Each listener prefixes its records with its name, so the list shows who heard what; IP
     * changes are recorded as name:ip followed by the address.
     */
    private NetworkListener listener(String name) {
        return new NetworkListener() {
            @Override
            public void onConnectionStateChanged(NetworkConnectionState newState) {
                events.add(name + ":" + newState);
            }

            @Override
            public void onIpChanged(String newIp) {
                events.add(name + ":ip " + newIp);
            }
        };
    }

    /**
     * The active network info is set before the callbacks fire, so a handler that reads the active
     * network sees the new one; null means no network.
     */
    private static void connect(ShadowConnectivityManager shadow, NetworkInfo info) {
        shadow.setActiveNetworkInfo(info);
        shadow.getNetworkCallbacks().forEach(callback -> callback.onAvailable(null));
    }

    @Test
    public void engineEventsReachEachListenerOnceWithMappedStatesAndPolicy() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager shadow = shadowOf(context.getSystemService(ConnectivityManager.class));
        NetworkServiceImpl service = new NetworkServiceImpl(new com.evrizo.engine.NetworkService(context));
        // Before any callback fires, the service reports Mobile.
        assertEquals(NetworkConnectionState.Mobile, service.getConnectionState());

        NetworkListener first = listener("a");
        service.registerNetworkListener(first);
        // Registering the same listener twice is expected to deliver only once, as the single
        // a:Wifi entry shows.
        service.registerNetworkListener(first);
        service.registerNetworkListener(listener("b"));

        connect(shadow, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(List.of("a:Wifi", "b:Wifi"), events);
        assertEquals(NetworkConnectionState.Wifi, service.getConnectionState());

        events.clear();
        service.unregisterNetworkListener(first);
        // After unregistering, only b hears the change, and only the first recorded event is
        // checked.
        connect(shadow, null);
        assertEquals("b:Disconnected", events.get(0));
        assertNull(service.getLocalIpAddress());
        assertEquals(NetworkConnectionState.Disconnected, service.getConnectionState());

        // The default policy is AnyNetwork, and setting WifiOnly reads back unchanged.
        assertEquals(NetworkPolicy.AnyNetwork, service.getNetworkPolicy());
        service.setNetworkPolicy(NetworkPolicy.WifiOnly);
        assertEquals(NetworkPolicy.WifiOnly, service.getNetworkPolicy());
    }

    @Test
    public void displayNameFallsBackAndParcelKeepsEveryField() {
        // The fallback order, traced: with nothing set the name is null; the email alone gives the
        // email; a mobile phone outranks the email; a business phone outranks the mobile; a last
        // name outranks both phones; first plus last gives "first last"; clearing the last name
        // leaves the first name alone.
        ParticipantImpl participant = new ParticipantImpl();
        assertNull(participant.getDisplayName());
        participant.setEmail("ann@example.org");
        assertEquals("ann@example.org", participant.getDisplayName());
        participant.setMobilePhone("555");
        assertEquals("555", participant.getDisplayName());
        participant.setBusinessPhone("777");
        assertEquals("777", participant.getDisplayName());
        participant.setLastName("Lee");
        assertEquals("Lee", participant.getDisplayName());
        participant.setFirstName("Ann");
        assertEquals("Ann Lee", participant.getDisplayName());
        participant.setLastName(null);
        assertEquals("Ann", participant.getDisplayName());

        participant.setId("42");
        Parcel parcel = Parcel.obtain();
        participant.writeToParcel(parcel, 0);
        // Writing leaves the data position at the end, so it is rewound to 0 before reading.
        parcel.setDataPosition(0);
        ParticipantImpl copy = ParticipantImpl.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertNotSame(participant, copy);
        // The copy is a distinct object yet equal, so every field that equals compares, the id
        // included, was written and read back.
        assertEquals(participant, copy);
    }
}
