package com.bp.api;

import com.bp.BpApplication;
import com.google.gson.n;

import i.a0;
import i.b0;
import i.c0;
import i.q;
import i.u;
import i.v;

import java.util.Map;

public class JsonParamsInterceptor implements u {

    /**
     * 此处处理出入参的数据，确保每次调用接口时都能携带公用入参。
     *
     * @param chain 请求链
     * @return 最终返回的response
     */
    @Override
    public c0 a(u.a_2 chain) {
        a0 request = chain.j();
        a0.a_2 builder = request.g();

        if (request.a() instanceof q) {
            q formBody = (q) request.a();
            n requestJson = new n();

            /**
             * 遍历现有FormBody键值对，重新封装成Json格式
             */
            for (int i = 0; i < formBody.j(); i++) {
                requestJson.n(formBody.h(i), formBody.i(i));
            }

            /**
             * 添加公共入参
             */
            BpApplication application = BpApplication.getInstance();
            if (application != null
                    && application.getCommonParams() != null
                    && !application.getCommonParams().isEmpty()) {
                for (Map.Entry<String, String> entry : application.getCommonParams().entrySet()) {
                    requestJson.n(entry.getKey(), entry.getValue());
                }
            }
            // 最终json使用kv转换成字符串
            String json = requestJson.toString();
            b0 body = b0.d(v.d("application/json;charset=UTF-8"), json);
            builder.f(request.f(), body);
        }
        return chain.c(builder.b());
    }
}
