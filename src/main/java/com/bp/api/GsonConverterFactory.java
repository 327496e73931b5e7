package com.bp.api;

import androidx.annotation.Nullable;

import com.google.gson.f_2;
import com.google.gson.s;

import i.b0;
import i.d0;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.r;

/**
 * API返回结果转换的 converter 利用GSON
 *
 */
public class GsonConverterFactory extends retrofit2.f_2.a_2 {

    /**
     * Create an instance using a default Gson instance for conversion.
     */
    public static GsonConverterFactory createDefault() {
        return create(new f_2());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonConverterFactory create(f_2 gson) {
        return new GsonConverterFactory(gson);
    }

    private final f_2 gson;

    private GsonConverterFactory(f_2 gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Nullable
    @Override
    public retrofit2.f_2<?, b0> c(
            Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, r retrofit) {
        return super.c(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public retrofit2.f_2<d0, ?> d(
            Type type, Annotation[] annotations, r retrofit) {
        s adapter = gson.l(com.google.gson.v.a_2.b(type));
        return new GsonResponseBodyConverter<>(gson, adapter, type);
    }
}
