/*
 * Calls the app's request classes against the local backend server and checks both the bodies
 * returned and the thread each callback runs on. Requests whose callers need the main thread are
 * executed from the test thread, and their answers are collected while loopUntil turns the main
 * looper. The loader requests run on a worker thread and must have answered by the time execute
 * returns. The failure cases and the image downloader check that each call ends in exactly one
 * callback.
 */
package com.bp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.bp.common.util.download.RequestCallback;
import com.bp.download2.DownloadListener;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    private static final String PKG = "live.wallpaper.winter.snow.flake";

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /** Runs the main looper until the condition holds, as the app's main thread would. */
    static void loopUntil(BooleanSupplier done) throws InterruptedException {
        // Stops when the condition holds or after 10 s without failing itself, so a timeout shows
        // up as a failed assertion afterwards; the sleep between idles gives network threads time
        // to post.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Keys and values alternate, so an odd count throws on the missing last value.
     */
    private static HashMap<String, String> params(String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Collects one string field from every object of a JSON array, in order.
     */
    private static List<String> field(JSONArray list, String name) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            out.add(list.getJSONObject(i).getString(name));
        }
        return out;
    }

    /** The activity's and the folder's requests answer on the main thread, as their callers need. */
    @Test
    public void mainThreadRequestsAnswerOnTheMainThread() throws Exception {
        Map<String, String> bodies = new ConcurrentHashMap<>();
        String[] names = {"classify", "exit", "version"};
        // The three requests share one listener check, and names labels their answers in the same
        // order.
        BaseRequest[] family = {new HttpNetworkClient(), new ExitRecommendRequest(), new VersionCheckRequest()};
        family[0].setParams(params("type", "1", "pkgName", PKG));
        family[1].setParams(params("type", "1", "pkgName", PKG));
        family[2].setParams(params("pkgName", PKG, "versionCode", "201839", "versionName", "2.4.2"));
        for (int i = 0; i < family.length; i++) {
            String name = names[i];
            family[i].execute(new DownloadListener() {
                @Override
                public void onMessage(String body) {
                    // A body delivered off the main thread is replaced by a marker, which makes
                    // the assertions below fail.
                    bodies.put(name, Looper.myLooper() == Looper.getMainLooper() ? body : "off the main thread");
                }

                @Override
                public void onFinish() {
                    // A failure is recorded too, so the wait below ends even when a request fails.
                    bodies.put(name, "failed");
                }
            });
        }
        // Ends once each of the three requests has answered in some way.
        loopUntil(() -> bodies.size() == 3);

        JSONObject classify = new JSONObject(bodies.get("classify"));
        assertEquals(0, classify.getInt("code"));
        assertEquals(List.of("Aurora Night", "Autumn Leaves"), field(classify.getJSONArray("result"), "name"));
        JSONObject exit = new JSONObject(bodies.get("exit"));
        assertEquals(List.of("live.wallpaper.aurora.night"), field(exit.getJSONArray("result"), "pkgName"));
        JSONObject version = new JSONObject(bodies.get("version"));
        assertEquals(200, version.getInt("code"));
        // The version result is itself a JSON string, so it is parsed a second time.
        assertTrue(new JSONObject(version.getString("result")).getBoolean("hasNew"));
    }

    /** The loaders run on workers and read the answer as soon as execute returns. */
    @Test
    public void workerThreadRequestsAnswerBeforeExecuteReturns() throws Exception {
        // A single worker thread stands in for the loaders' threads, and get waits for it and
        // rethrows anything it threw.
        List<String> bodies = Executors.newSingleThreadExecutor().submit(() -> {
            List<String> out = new ArrayList<>();
            RequestCallback collect = new RequestCallback() {
                @Override
                public void onMessage(String body) {
                    out.add(body);
                }

                @Override
                public void onFinish() {
                }
            };
            WallpaperRequest wallpapers = new WallpaperRequest();
            wallpapers.setParams(params("type", "1", "pkgName", "live.wallpaper.aurora.night"));
            wallpapers.execute(collect);
            new HttpRequest().execute(collect);
            ThemeRequest theme = new ThemeRequest();
            HashMap<String, String> map = new HashMap<>();
            // params is assigned before it is filled, and because the request holds the same map,
            // the later put is still seen.
            theme.params = map;
            map.put("pkgName", PKG);
            theme.execute(collect);
            return out;
        }).get();

        // All three bodies arrived while their execute calls ran, in call order.
        assertEquals(3, bodies.size());
        assertEquals(List.of("live.wallpaper.aurora.night", "live.wallpaper.winter.snow.flake", "static.wallpaper.frozen.lake",
                "static.wallpaper.snowy.pines", "live.wallpaper.autumn.leaves"), field(new JSONObject(bodies.get(0)).getJSONArray("result"), "pkgName"));
        assertEquals(List.of("winter", "aurora"), field(new JSONObject(bodies.get(1)).getJSONArray("result"), "typeName"));
        JSONObject theme = new JSONObject(bodies.get(2)).getJSONObject("result");
        assertEquals(2, theme.getJSONArray("previewList").length());
        assertEquals("winter", theme.getJSONObject("icon").getString("typeName"));
        assertEquals(PKG, theme.getJSONObject("wallpaper").getString("pkgName"));
    }

    /** A refused connection and an HTTP error both reach onFinish and never onMessage. */
    @Test
    public void failuresReachOnFinishOnly() throws Exception {
        int port;
        // Binding to port 0 takes a free port, and closing the socket leaves nothing listening
        // there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        List<String> calls = new ArrayList<>();
        // One request goes to the closed port and one to a path the server does not serve.
        for (String url : new String[] {"http://127.0.0.1:" + port + "/v1/classify/list", BaseRequest.HOST + "/v1/none"}) {
            new BaseRequest(url) { }.execute(new DownloadListener() {
                @Override
                public void onMessage(String body) {
                    calls.add("message");
                }

                @Override
                public void onFinish() {
                    calls.add("finish");
                }
            });
        }
        loopUntil(() -> calls.size() == 2);
        // One more idle lets any late onMessage land before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("finish", "finish"), calls);
    }

    /** One callback per download: the bitmap, or null for a file the CDN lacks or an empty URL. */
    @Test
    public void imageDownloaderCallsBackOnce() throws Exception {
        Map<String, List<Bitmap>> results = new ConcurrentHashMap<>();
        // An image the server has, one it lacks, and an empty URL.
        for (String url : new String[] {"http://cdn.vendor.example/wallpapers/aurora.png", "http://cdn.vendor.example/wallpapers/none.png", ""}) {
            List<Bitmap> got = new ArrayList<>();
            results.put(url, got);
            ImageDownloader.download(RuntimeEnvironment.getApplication(), url, got::add);
        }
        loopUntil(() -> results.values().stream().allMatch(l -> !l.isEmpty()));
        // Waiting and idling again after every list has its first entry gives any second callback
        // time to arrive.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        List<Bitmap> image = results.get("http://cdn.vendor.example/wallpapers/aurora.png");
        // Exactly one bitmap comes back for the served image, and each failing URL gets a single
        // null.
        assertEquals(1, image.size());
        assertEquals(8, image.get(0).getWidth());
        assertEquals(1, results.get("http://cdn.vendor.example/wallpapers/none.png").size());
        assertNull(results.get("http://cdn.vendor.example/wallpapers/none.png").get(0));
        assertEquals(1, results.get("").size());
        assertNull(results.get("").get(0));
    }
}
