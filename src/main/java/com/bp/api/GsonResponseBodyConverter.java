package com.bp.api;

import android.text.TextUtils;

import com.bp.util.Logger;
import com.google.gson.f_2;
import com.google.gson.s;

import i.d0;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class GsonResponseBodyConverter<T> implements retrofit2.f_2<d0, T> {
    private final f_2 gson;
    private Type type;

    GsonResponseBodyConverter(f_2 gson, s<T> adapter, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T a(d0 ResponseBody) {
        T result = null;
        try {

            String response = ResponseBody.w();
            JSONObject json = new JSONObject(response);
            int code = json.optInt("code");
            String jsonResult = json.optString("result");
            String msg = json.optString("msg", "");

            Logger.debug("HttpLogInfo result " + " code" + code);
            Logger.debug("HttpLogInfo result " + " result " + response);
            //实体类未包裹返回body返回
            if (code == 0 && (TextUtils.isEmpty(jsonResult) || "null".equalsIgnoreCase(jsonResult))) {
                result = gson.k(response, type);
            } else {
                //实体类包裹了bode 返回
                if (code != 0 || TextUtils.isEmpty(jsonResult)) {
                    ResponseBody.close();
                    throw new ApiException(code, msg);
                }
                result = gson.k(jsonResult, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ResponseBody.close();
        }
        return result;
    }
}
