/*
 * Sends real requests through RetrofitClient's Retrofit to the BackendServer started before the
 * tests. The feedback test posts a multipart form with two text fields and a small file, then
 * reads what the server stored. The second test copies the app's OkHttp client and adds a network
 * interceptor that records each outgoing request. It then inspects the bindFcmRelation body to
 * check that the five arguments and every common parameter were merged into one JSON object.
 */
package com.bp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bp.BpApplication;
import com.bp.model.BaseResponseMode;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Test
    public void feedbackIsSubmittedAndStored() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        // Four bytes are written so that the stored summary for pic1 can be matched exactly as the
        // file name plus its size.
        Files.write(picture.toPath(), new byte[] {1, 2, 3, 4});
        List<MultipartBody.Part> parts = List.of(
                MultipartBody.Part.createFormData("feed_content", "The snow stops falling"),
                MultipartBody.Part.createFormData("contact_info", "me@mail.example"),
                MultipartBody.Part.createFormData("pic1", picture.getName(),
                        RequestBody.create(MediaType.get("image/png"), picture)));

        // blockingFirst waits on the calling thread for the first emitted reply, so the asserts
        // below run after the server has answered.
        BaseResponseMode reply = RetrofitClient.getRetrofit().create(ApiService.class)
                .submitFeedback(parts).blockingFirst();

        assertTrue(reply.msg, reply.success());
        List<Map<String, String>> stored = BackendServer.feedback();
        Map<String, String> last = stored.get(stored.size() - 1);
        assertEquals("The snow stops falling", last.get("feed_content"));
        assertEquals("me@mail.example", last.get("contact_info"));
        assertEquals("shot.png (4 bytes)", last.get("pic1"));
    }

    @Test
    public void formFieldsAndCommonParamsGoAsOneJsonBody() throws Exception {
        Retrofit app = RetrofitClient.getRetrofit();
        List<Request> sent = new ArrayList<>();
        // A network interceptor sees the request after the application interceptors have run, so
        // the recorded body is the final one sent on the wire.
        OkHttpClient client = ((OkHttpClient) app.callFactory()).newBuilder()
                .addNetworkInterceptor(chain -> {
                    sent.add(chain.request());
                    return chain.proceed(chain.request());
                }).build();

        BaseResponseMode reply = app.newBuilder().client(client).build().create(ApiService.class)
                .bindFcmRelation("a.b", "device-1", "token-1", "g-1", "a-1").blockingFirst();

        assertTrue(reply.msg, reply.success());
        Request request = sent.get(0);
        assertTrue(request.header("Content-Type").startsWith("application/json"));
        Buffer body = new Buffer();
        request.body().writeTo(body);
        JsonObject json = JsonParser.parseString(body.readUtf8()).getAsJsonObject();
        assertEquals("a.b", json.get("pkgName").getAsString());
        assertEquals("token-1", json.get("fcmToken").getAsString());
        Map<String, String> common = BpApplication.getInstance().getCommonParams();
        assertFalse(common.isEmpty());
        for (Map.Entry<String, String> e : common.entrySet()) {
            assertEquals(e.getValue(), json.get(e.getKey()).getAsString());
        }
        // The body must hold nothing else. For example, with three common parameters it has
        // exactly 8 keys: the five call arguments plus three.
        assertEquals(5 + common.size(), json.size());
    }
}
