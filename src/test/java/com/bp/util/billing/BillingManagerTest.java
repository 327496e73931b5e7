package com.bp.util.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bp.model.BillingModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /** The app starts billing, but no store is reachable here: nobody is a member. */
    @Test
    public void isMemberIsFalseWithoutAStore() {
        assertFalse(BillingManager.isMember());
    }

    /** The subscription query replaces the built-in plans with the server's for this app. */
    @Test
    public void subscriptionQueryFillsTheModelFromTheServer() throws Exception {
        BackendServer.start();
        BillingManager.reportSubscription();
        BillingModel model = BillingManager.getBillingModel();
        // Polls every 20 ms for up to 10 s while the month plan still has its built-in id, since
        // the server's plans arrive later. A timeout shows up as the first assertion failing.
        for (long end = System.currentTimeMillis() + 10000; "sku_month".equals(model.getMonth().getId())
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals("vip_month", model.getMonth().getId());
        assertEquals("$1.99", model.getMonth().getDiscountPrice());
        assertEquals("vip_year", model.getYear().getId());
        assertEquals("$39.99", model.getMember().getPrice());
    }
}
