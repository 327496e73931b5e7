/*
 * Rewrites form-encoded requests as JSON bodies and adds the application's common parameters to
 * every such request. Requests without a FormBody, such as multipart uploads or calls with no
 * body, pass through untouched. It runs as an application interceptor, so the rewritten body is
 * what the network logger and the server see.
 */
package com.bp.api;

import com.bp.BpApplication;
import com.google.gson.JsonObject;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public class JsonParamsInterceptor implements Interceptor {

    /**
     * 此处处理出入参的数据，确保每次调用接口时都能携带公用入参。
     *
     * @param chain 请求链
     * @return 最终返回的response
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        // Only FormBody is rebuilt. Every other body type keeps its original encoding.
        if (request.body() instanceof FormBody) {
            FormBody formBody = (FormBody) request.body();
            JsonObject requestJson = new JsonObject();

            /**
             * 遍历现有FormBody键值对，重新封装成Json格式
             */
            for (int i = 0; i < formBody.size(); i++) {
                // Every value is added as a JSON string, so page=2 becomes "page":"2" and not a
                // number.
                requestJson.addProperty(formBody.name(i), formBody.value(i));
            }

            /**
             * 添加公共入参
             */
            BpApplication application = BpApplication.getInstance();
            if (application != null
                    && application.getCommonParams() != null
                    && !application.getCommonParams().isEmpty()) {
                for (Map.Entry<String, String> entry : application.getCommonParams().entrySet()) {
                    // These go in after the form fields, and addProperty replaces an existing key,
                    // so a common parameter overrides a form field that has the same name.
                    requestJson.addProperty(entry.getKey(), entry.getValue());
                }
            }
            // 最终json使用kv转换成字符串
            String json = requestJson.toString();
            RequestBody body = RequestBody.create(MediaType.get("application/json;charset=UTF-8"), json);
            // The original HTTP method is kept, and only the body and its media type change.
            builder.method(request.method(), body);
        }
        return chain.proceed(builder.build());
    }
}
