/*
 * Checks that NetWorkReceiver turns connectivity broadcasts into listener calls. The receiver is
 * registered for CONNECTIVITY_ACTION, and the shadow ConnectivityManager's active network is set
 * to disconnected Wi-Fi and then to connected Wi-Fi. A broadcast is sent after each change, and
 * the main looper is drained before the next state is set. The recorded callbacks must match the
 * order of the states.
 */
package com.bp.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetWorkReceiverTest {

    @Test
    public void reportsConnectedAndDisconnected() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Collects callback names in arrival order, so the final assertion checks both which
        // callbacks ran and in what sequence.
        List<String> heard = new ArrayList<>();
        NetWorkReceiver receiver = new NetWorkReceiver();
        receiver.setListener(new NetWorkReceiver.NetworkListener() {
            @Override
            public void onConnected() {
                heard.add("connected");
            }

            @Override
            public void onDisconnected() {
                heard.add("disconnected");
            }
        });
        app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper. Idling here delivers the first one while
        // the active network still reads disconnected, so the receiver sees each state in turn
        // rather than only the last.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("disconnected", "connected"), heard);
    }
}
