/*
 * Declares the backend calls as Retrofit methods that each return an RxJava Observable. The form
 * fields are rewritten into a JSON body by JsonParamsInterceptor before they are sent. Responses
 * are unwrapped by GsonResponseBodyConverter, so each declared type is the payload inside the
 * server envelope and not the envelope itself.
 */
package com.bp.api;

import com.bp.model.BaseResponseMode;
import com.bp.model.ThemeBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {

    /**
     * The leading slash makes the path resolve from the root of the base URL, not relative to any
     * path the base URL has.
     */
    @POST(value = "/v1/theme/recommend")
    @FormUrlEncoded
    Observable<List<ThemeBean>> getRecommendThemes(@Field("page") int page,
                                            @Field("type") String type,
                                            @Field("pkgName") String pkgName);

    @POST(value = "/v1/theme/detail")
    @FormUrlEncoded
    Observable<ThemeBean> getThemeDetail(@Field("pkgName") String pkgName);

    @POST(value = "/v1/theme/more")
    @FormUrlEncoded
    Observable<List<ThemeBean>> getMoreThemes(@Field("page") int page,
                                       @Field("pkgName") String pkgName);

    /**
     * The multipart body is not a FormBody, so JsonParamsInterceptor passes it on unchanged and it
     * gets no common parameters.
     */
    @POST(value = "/v1/feedback/submit")
    @Multipart
    Observable<BaseResponseMode> submitFeedback(@Part List<MultipartBody.Part> feedbackParams);

    /**
     * 建立fcm账号关联（用于fcm推送）
     */
    @FormUrlEncoded
    @POST(value = "/v1/fcm/relation/")
    Observable<BaseResponseMode> bindFcmRelation(@Field("pkgName") String pkgName,
                                          @Field("uuId") String uuId,
                                          @Field("fcmToken") String fcmToken,
                                          @Field("gid") String gid,
                                          @Field("aid") String aid);

}
