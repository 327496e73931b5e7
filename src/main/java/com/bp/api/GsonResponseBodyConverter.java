/*
 * Turns a raw response body into the declared type by first reading it as a JSON envelope with
 * code, result and msg. A zero code with a usable result parses just the result. A zero code with
 * no result parses the whole body. Any other code becomes an ApiException. Parse failures surface
 * as IOException, and the body is closed on every path.
 */
package com.bp.api;

import android.text.TextUtils;

import com.bp.util.Logger;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONObject;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private Type type;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody body) throws IOException {
        T result = null;
        try {

            String response = body.string();
            JSONObject json = new JSONObject(response);
            // optInt returns 0 when "code" is absent, so a body without a code field counts as
            // success.
            int code = json.optInt("code");
            String jsonResult = json.optString("result");
            String msg = json.optString("msg", "");

            Logger.debug("HttpLogInfo result " + " code" + code);
            Logger.debug("HttpLogInfo result " + " result " + response);
            //实体类未包裹返回body返回
            if (code == 0 && (TextUtils.isEmpty(jsonResult) || "null".equalsIgnoreCase(jsonResult))) {
                result = gson.fromJson(response, type);
            } else {
                //实体类包裹了bode 返回
                if (code != 0 || TextUtils.isEmpty(jsonResult)) {
                    body.close();
                    throw new ApiException(code, msg);
                }
                // optString turns a nested object into its JSON text, so
                // {"code":0,"result":{"id":1}} is parsed from {"id":1}.
                result = gson.fromJson(jsonResult, type);
            }
        } catch (ApiException e) {
            // Rethrown first so the server error is not wrapped by the generic handler below.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            // An unparseable body is an error for the caller, not an empty result.
            throw new IOException(e);
        } finally {
            body.close();
        }
        return result;
    }
}
