/*
 * Checks the order of UnlockManager's listener events through a recording UnlockStateListener
 * registered under key 0 on a Robolectric activity. An unlock cancelled before the main looper
 * runs yields only start and cancel. A later unlock runs through start, end, shown, success and
 * closed.
 */
package com.bp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bp.callback.UnlockStateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnlockManagerTest {

    private final List<String> events = new ArrayList<>();

    private final UnlockStateListener listener = new UnlockStateListener() {
        @Override public void onFirstUnlock(boolean firstUnlock) { events.add("first"); }
        @Override public void onUnlockStart() { events.add("start"); }
        @Override public void onUnlockEnd() { events.add("end"); }
        @Override public void onUnlockCancel() { events.add("cancel"); }
        @Override public void onUnlockSuccess() { events.add("success"); }
        @Override public void onUnlockFail(int reason) { events.add("fail"); }
        @Override public void onAdShown() { events.add("shown"); }
        @Override public void onAdClosed() { events.add("closed"); }
    };

    @Test
    public void unlockSucceedsOnTheReward_cancelledUnlockIsNotShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnlockManager manager = UnlockManager.getInstance();
        manager.attach(activity);
        manager.addListener(0, listener);

        // Back on the loading dialog: the video that arrives later is not shown.
        manager.unlock(0);
        manager.cancel();
        // Idling the main looper after cancel runs any posted work, so a reply queued by the first
        // unlock would show up in events here had cancel not stopped it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "cancel"), events);

        events.clear();
        manager.unlock(0);
        // No looper idle comes before this check: all five events are recorded by the time unlock
        // returns.
        assertEquals(List.of("start", "end", "shown", "success", "closed"), events);
    }
}
