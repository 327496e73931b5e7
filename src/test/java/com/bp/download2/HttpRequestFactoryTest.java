/*
 * Checks HttpRequestFactory.post against the local server's echo path. A reachable server hands
 * the response body to onMessage, and a port with nothing listening ends in onFinish. A latch with
 * a count of one lets each test wait for whichever callback comes first.
 */
package com.bp.download2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestFactoryTest {

    /**
     * The fields are written on the request's thread and read after the latch is released.
     */
    static class Result extends DownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        String message;
        boolean finished;

        @Override public void onMessage(String msg) { message = msg; done.countDown(); }
        @Override public void onFinish() { finished = true; done.countDown(); }
    }

    @Test
    public void postsJsonAndHandsBackTheBody() throws Exception {
        try (LocalHttpServer server = new LocalHttpServer(new byte[0])) {
            Result result = new Result();
            HttpRequestFactory.post(RuntimeEnvironment.getApplication(), server.url("/echo"), "{\"pkgName\":\"a.b\"}", result);
            assertTrue(result.done.await(10, TimeUnit.SECONDS));
            // The echo answers with the method and then the request body, showing that both the
            // verb and the JSON arrived.
            assertEquals("POST {\"pkgName\":\"a.b\"}", result.message);
        }
    }

    @Test
    public void aRefusedConnectionReachesOnFinish() throws Exception {
        String url;
        // Closing the server straight away frees its port, so the later post finds nothing
        // listening there.
        try (LocalHttpServer server = new LocalHttpServer(new byte[0])) {
            url = server.url("/echo");
        }
        Result result = new Result();
        HttpRequestFactory.post(RuntimeEnvironment.getApplication(), url, "{}", result);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        // The test checks finished rather than message, because a refused connection yields no
        // body.
        assertTrue(result.finished);
    }
}
