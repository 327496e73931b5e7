/*
 * A broadcast receiver that, on each broadcast, checks network availability against the
 * application instance. It then tells its one listener whether the device is connected. With no
 * listener set it only performs the check.
 */
package com.bp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bp.BpApplication;
import com.bp.util.NetworkUtil;

public class NetWorkReceiver extends BroadcastReceiver {

    private NetworkListener networkListener;

    public void setListener(NetworkListener listener) {
        this.networkListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The check uses the application instance rather than the broadcast context, so a
        // broadcast that arrives before the application exists is ignored.
        if(BpApplication.getInstance() == null) {
            return;
        }
        if(NetworkUtil.isNetworkAvailable(BpApplication.getInstance())){
            if (networkListener != null) {
                networkListener.onConnected();
            }
        }else {
            if (networkListener != null) {
                networkListener.onDisconnected();
            }
        }
    }

    public interface NetworkListener {
        void onConnected();
        void onDisconnected();
    }
}
