/*
 * One of two services that restart each other. When started with the "com.bp.service" action, it
 * binds to RemoteService. When that binding drops or this service is destroyed, it asks
 * ServiceStarter to start RemoteService. On connect, it calls onBindSuccess on the other service's
 * binder.
 */
package com.bp.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bp.util.Logger;

public class LocalService extends BGBaseService {
    /**
     * Created once in onCreate and used for both bindService and unbindService, so the unbind gets
     * the same object that was bound.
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
        // Unbinds the connection made in onStartCommand before asking for the partner service to
        // be started. A start that made no bind (a null intent or another action) has nothing to
        // unbind, and the platform then throws.
        try {
            unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServiceStarter.startServiceByName(this, RemoteService.class.getName());
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The platform passes a null intent when it recreates a sticky service. That start, and
        // starts with any other action, skip the bind.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        if (!"com.bp.service".equals(action)) {
            return super.onStartCommand(intent, flags, startId);
        }
        try {
            // BIND_IMPORTANT asks the platform to treat the bound service as important to this
            // one. The boolean result of bindService is only logged.
            Logger.debug("bind service result.." + bindService(new Intent(this, RemoteService.class),
                    connection,
                    Context.BIND_IMPORTANT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }

    class LocalConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface returns the binder object itself when it lives in this process, and
            // otherwise a Proxy that sends the call across processes.
            MyAidlInterface itemService = MyAidlInterface.Stub.asInterface(service);
            try {
                itemService.onBindSuccess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the bound service's process goes away. The partner is started again by
            // name, which ServiceStarter does only below API 26.
            ServiceStarter.startServiceByName(LocalService.this, RemoteService.class.getName());
        }
    }
}
