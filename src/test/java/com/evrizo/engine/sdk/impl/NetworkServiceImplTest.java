package com.evrizo.engine.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrizo.engine.sdk.NetworkListener;
import com.evrizo.engine.sdk.NetworkListener.NetworkConnectionState;
import com.evrizo.engine.sdk.NetworkService.NetworkPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceImplTest {
    private final List<String> events = new ArrayList<>();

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

    private static void connect(ShadowConnectivityManager shadow, NetworkInfo info) {
        shadow.setActiveNetworkInfo(info);
        for (ConnectivityManager.NetworkCallback callback : shadow.getNetworkCallbacks()) {
            if (info == null) {
                callback.onLost(null);
            } else {
                callback.onAvailable(null);
            }
        }
    }

    @Test
    public void engineEventsReachEachListenerOnceWithMappedStatesAndPolicy() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager shadow = shadowOf(context.getSystemService(ConnectivityManager.class));
        NetworkServiceImpl service = new NetworkServiceImpl(new com.evrizo.engine.NetworkService(context));
        assertEquals(NetworkConnectionState.Mobile, service.getConnectionState());

        NetworkListener first = listener("a");
        service.registerNetworkListener(first);
        service.registerNetworkListener(first);
        service.registerNetworkListener(listener("b"));

        connect(shadow, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(List.of("a:Wifi", "b:Wifi"), events);
        assertEquals(NetworkConnectionState.Wifi, service.getConnectionState());

        events.clear();
        service.unregisterNetworkListener(first);
        connect(shadow, null);
        assertEquals("b:Disconnected", events.get(0));
        assertNull(service.getLocalIpAddress());
        assertEquals(NetworkConnectionState.Disconnected, service.getConnectionState());

        assertEquals(NetworkPolicy.AnyNetwork, service.getNetworkPolicy());
        service.setNetworkPolicy(NetworkPolicy.WifiOnly);
        assertEquals(NetworkPolicy.WifiOnly, service.getNetworkPolicy());
    }
}
