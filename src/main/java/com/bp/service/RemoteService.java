/*
 * The partner of LocalService. When started with the "com.bp.service" action, it binds to
 * LocalService and calls onBindSuccess on its binder once connected. When the binding drops or
 * this service is destroyed, it asks ServiceStarter to start LocalService. Each service thus asks
 * for the other to be started whenever it loses it.
 */
package com.bp.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bp.util.Logger;

public class RemoteService extends BGBaseService {
    /**
     * One connection object serves both bind and unbind. This inner class restarts LocalService,
     * the reverse of LocalService's class with the same name.
     */
    LocalConnection connection;

    @Override
    public void onCreate() {
        super.onCreate();
        connection = new LocalConnection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding before asking for LocalService to be started again; without one
        // (no bind was made) the platform throws.
        try {
            unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServiceStarter.startServiceByName(this, LocalService.class.getName());
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, or any other action leaves the service running
        // without binding.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        if (!"com.bp.service".equals(action)) {
            return super.onStartCommand(intent, flags, startId);
        }
        try {
            // The boolean result of bindService only reaches the log.
            Logger.debug("bind service result.." + bindService(new Intent(this, LocalService.class),
                    connection,
                    Context.BIND_IMPORTANT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    class LocalConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // If the two services run in different processes, the call goes through the Proxy and
            // waits for the reply.
            MyAidlInterface itemService = MyAidlInterface.Stub.asInterface(service);
            try {
                itemService.onBindSuccess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when LocalService's process goes away. It is started again by name, which
            // ServiceStarter does only below API 26.
            ServiceStarter.startServiceByName(RemoteService.this, LocalService.class.getName());
        }
    }
}
