package com.bp.api;

import i.a0;
import i.c0;
import i.u;
import i.x;

import java.util.concurrent.TimeUnit;

import retrofit2.r;

public class RetrofitClient {
    private static volatile r retrofit = null;

    public static r getRetrofit() {
        if (retrofit == null) {
            //定制OKHttp
            HttpLogger httpLogger = new HttpLogger();
            i.h0.a_2 httpLoggingInterceptor = new i.h0.a_2(httpLogger);
            //Log信息输出级别
            httpLoggingInterceptor.d(i.h0.a_2.a_3.BODY);
            x.b_2 httpClientBuilder = new x.b_2();
            //加入 header 参数
            httpClientBuilder.a(new JsonParamsInterceptor());
            httpClientBuilder.a(new u() {
                @Override
                public c0 a(u.a_2 chain) {
                    a0 original = chain.j();
                    a0.a_2 requestBuilder = original.g();
                    requestBuilder.a("Content-Type", "application/json;charset=UTF-8");
                    return chain.c(requestBuilder.b());
                }
            });
            //设置OKHttp的超时时间
            httpClientBuilder.e(15, TimeUnit.SECONDS);
            httpClientBuilder.f(180, TimeUnit.SECONDS);
            httpClientBuilder.h(180, TimeUnit.SECONDS);
            httpClientBuilder.b(httpLoggingInterceptor);
            httpClientBuilder.g(false);
            r.b_2 builder = new r.b_2();
            builder.c("http://api.example");
            builder.g(httpClientBuilder.c());
            builder.b(GsonConverterFactory.createDefault());
            builder.a(retrofit2.adapter.rxjava2.g_2.d());
            retrofit = builder.e();
        }
        return retrofit;
    }
}
