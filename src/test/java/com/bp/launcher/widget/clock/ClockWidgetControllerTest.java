/*
 * Checks that the clock controller writes the time into the clock's text as soon as it registers
 * and again on each time-tick broadcast, and that it stops after unregistering.
 */
package com.bp.launcher.widget.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import live.wallpaper.winter.snow.flake.R;

@RunWith(RobolectricTestRunner.class)
public class ClockWidgetControllerTest {

    @Test
    public void showsTheTimeAtOnceAndOnEveryTickUntilUnregistered() {
        Application app = RuntimeEnvironment.getApplication();
        ClockView clock = new ClockView(app);
        TextView text = clock.findViewById(R.id.clockText);
        ClockWidgetController controller = new ClockWidgetController(app, clock);

        controller.register();
        // The time is given as two-digit hours and minutes, a newline, then a four-digit year with
        // month and day and one more word.
        assertTrue(text.getText().toString().matches("\\d\\d:\\d\\d\n\\d{4}/\\d\\d/\\d\\d \\S+"));

        // Clearing the text first shows that the tick broadcast, not the registration, wrote the
        // new value.
        text.setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertTrue(text.getText().toString().matches("\\d\\d:\\d\\d\n.+"));

        controller.unregister();
        text.setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        // After unregister, the broadcast leaves the cleared text untouched.
        assertEquals("", text.getText().toString());
    }
}
