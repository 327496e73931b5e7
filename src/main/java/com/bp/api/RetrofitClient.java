/*
 * Builds the app's single Retrofit instance on first use and returns the same one afterwards.
 * Requests go through the JSON rewriting interceptor, then the header interceptor, then the
 * network logging interceptor, which records the final request and response bodies. Responses are
 * decoded by the custom Gson converter, and calls are exposed as RxJava2 Observables.
 */
package com.bp.api;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {
    private static volatile Retrofit retrofit = null;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            //定制OKHttp
            HttpLogger httpLogger = new HttpLogger();
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(httpLogger);
            //Log信息输出级别
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            //加入 header 参数
            httpClientBuilder.addInterceptor(new JsonParamsInterceptor());
            httpClientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    Request.Builder requestBuilder = original.newBuilder();
                    // addHeader appends to any headers already present and is applied to every
                    // request, including multipart ones.
                    requestBuilder.addHeader("Content-Type", "application/json;charset=UTF-8");
                    return chain.proceed(requestBuilder.build());
                }
            });
            //设置OKHttp的超时时间
            httpClientBuilder.connectTimeout(15, TimeUnit.SECONDS);
            // Reads and writes may take up to 180 seconds, while opening the connection is limited
            // to 15 seconds.
            httpClientBuilder.readTimeout(180, TimeUnit.SECONDS);
            httpClientBuilder.writeTimeout(180, TimeUnit.SECONDS);
            // As a network interceptor it logs the request after every application interceptor has
            // run, bodies included because of Level.BODY.
            httpClientBuilder.addNetworkInterceptor(httpLoggingInterceptor);
            // Turning this off means a failed connection is reported to the caller instead of
            // being quietly retried by OkHttp.
            httpClientBuilder.retryOnConnectionFailure(false);
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("http://api.example");
            builder.client(httpClientBuilder.build());
            builder.addConverterFactory(GsonConverterFactory.createDefault());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            retrofit = builder.build();
        }
        return retrofit;
    }
}
