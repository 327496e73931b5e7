/*
 * Exercises LocalService, RemoteService and ServiceStarter under Robolectric. The shadow
 * application is given a binder to hand out for each service's bind, so when one service binds the
 * other it gets a binder the test chose. Success is counted from log lines ending in "bind service
 * success". The other tests check that destroying a service that never bound survives an unbind
 * that would throw, and that the starter records no start on the runner's SDK level.
 */
package com.bp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BoundServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static long successes() {
        // Counts every captured log line, across all tags, whose message ends with the success
        // text. ShadowLog keeps lines for the whole test, so the count is cumulative.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.endsWith("bind service success")).count();
    }

    /**
     * Started as ServiceStarter starts them below API 26, each binds the other and signals it:
     * LocalService gets RemoteService's binder in process, RemoteService gets LocalService's from
     * another process, so through the Proxy.
     */
    @Test
    public void eachSignalsBindSuccessToTheOther() {
        IBinder remoteBinder = Robolectric.buildService(RemoteService.class).create().get().onBind(null);
        IBinder localBinder = Robolectric.buildService(LocalService.class).create().get().onBind(null);
        // Wraps LocalService's binder in a separate Binder that forwards each transaction.
        // RemoteService therefore cannot take the local object directly and must go through
        // transact, as if from another process.
        IBinder fromOtherProcess = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return localBinder.transact(code, data, reply, flags);
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemoteService.class), remoteBinder);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalService.class), fromOtherProcess);

        // Started with the "com.bp.service" action. After idling, exactly one success line must
        // exist, and RemoteService's start below must bring the total to two.
        Robolectric.buildService(LocalService.class, new Intent("com.bp.service")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, successes());
        Robolectric.buildService(RemoteService.class, new Intent("com.bp.service")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, successes());
    }

    /** Started without the bind action, each is destroyed with no bind to release, as the platform throws for one. */
    @Test
    public void destroyedWithoutABindEachEndsCleanly() {
        // Makes unbindService throw IllegalArgumentException, as it would for a connection never
        // bound. The destroys below then fail if either service unbinds without having bound and
        // lets the exception escape.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        Robolectric.buildService(LocalService.class).create().startCommand(0, 1).destroy();
        Robolectric.buildService(RemoteService.class).create().startCommand(0, 1).destroy();
    }

    @Test
    public void starterStartsNothingFromApi26() {
        ServiceStarter.startAllServices(app);
        // getNextStartedService returns null when no service start was recorded.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
