package com.bp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import com.bp.common.util.AppContext;
import com.bp.service.NotifyUiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BpApplicationTest {

    /**
     * The start sets up AppContext (kept from the first start) and billing; it asks for the notify
     * service only while the app's notifications are allowed (Robolectric starts with them blocked).
     */
    @Test
    public void startInitialisesAndAsksForTheNotifyService() {
        // Robolectric has already run onCreate for this application before the test body.
        BpApplication app = (BpApplication) RuntimeEnvironment.getApplication();
        assertNotNull(AppContext.getContext());
        assertTrue(ShadowLog.getLogsForTag("BillingApi").stream().anyMatch(l -> l.msg.startsWith("onBillingSetupFinished")));
        // Notifications start blocked, so the first start asked for no service.
        assertNull(shadowOf(app).getNextStartedService());

        // Unblocks the app's notifications; the second onCreate below runs on the same
        // application.
        shadowOf(app.getSystemService(NotificationManager.class)).setImportance(NotificationManager.IMPORTANCE_UNSPECIFIED);
        app.onCreate();
        // getNextStartedService consumes the intent it returns.
        assertEquals(NotifyUiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
