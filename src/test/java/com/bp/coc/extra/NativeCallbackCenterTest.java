/*
 * Checks that NativeCallbackCenter forwards reload, command and initialization callbacks only to
 * the listener given to setListener, and stops forwarding once that listener is released.
 */
package com.bp.coc.extra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeCallbackCenterTest {

    /**
     * Records each callback as a short string, so the order and content of calls can be compared
     * in one assertion.
     */
    private static class Host implements OnNativeCallbackListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onEngineInitialized() {
            calls.add("initialized");
        }

        @Override
        public void onReloadSceneByResDir(String dir, boolean release, OnReplaceSenceListener listener) {
            calls.add("reload " + dir);
        }

        @Override
        public void onSendCommandEvent(String cmd, String[] params, OnCommandEventListener listener) {
            calls.add("command " + cmd);
        }
    }

    private static void callAll(Host host) {
        NativeCallbackCenter.onReloadSceneByResDir(host, "/s/lwp/", false, OnReplaceSenceListener.NULL);
        NativeCallbackCenter.onCommandSend(host, NativeCallbackCenter.COMMAND_CLEAR, new String[0], OnCommandEventListener.NULL);
        NativeCallbackCenter.onEngineInitialized(host);
    }

    @Test
    public void routesOnlyToRegisteredListenersUntilReleased() {
        Host registered = new Host();
        Host stranger = new Host();
        NativeCallbackCenter.setListener(registered);

        callAll(registered);
        callAll(stranger);
        // After release even the registered host gets nothing, so its list keeps only the three
        // calls from the first round.
        NativeCallbackCenter.release(registered);
        callAll(registered);

        // COMMAND_CLEAR arrives as the text Command_Clear, and the calls come in the order callAll
        // makes them.
        assertEquals(List.of("reload /s/lwp/", "command Command_Clear", "initialized"), registered.calls);
        assertEquals(List.of(), stranger.calls);
    }
}
