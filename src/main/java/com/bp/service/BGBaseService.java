/*
 * The base for the two paired services. onBind returns the ServiceBinder created in onCreate, the
 * same object for every client that binds.
 */
package com.bp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BGBaseService extends Service {

    ServiceBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new ServiceBinder();
    }
}
