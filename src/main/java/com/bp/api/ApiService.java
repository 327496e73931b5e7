package com.bp.api;

import com.bp.model.BaseResponseMode;
import com.bp.model.ThemeBean;

import f.b.i_2;

import i.w;

import java.util.List;

import retrofit2.w.b_2;
import retrofit2.w.d_2;
import retrofit2.w.j_2;
import retrofit2.w.m;
import retrofit2.w.o;

public interface ApiService {

    @m(value = "/v1/theme/recommend")
    @d_2
    i_2<List<ThemeBean>> getRecommendThemes(@b_2("page") int page,
                                            @b_2("type") String type,
                                            @b_2("pkgName") String pkgName);

    @m(value = "/v1/theme/detail")
    @d_2
    i_2<ThemeBean> getThemeDetail(@b_2("pkgName") String pkgName);

    @m(value = "/v1/theme/more")
    @d_2
    i_2<List<ThemeBean>> getMoreThemes(@b_2("page") int page,
                                       @b_2("pkgName") String pkgName);

    @m(value = "/v1/feedback/submit")
    @j_2
    i_2<BaseResponseMode> submitFeedback(@o List<w.b_2> feedbackParams);

    /**
     * 建立fcm账号关联（用于fcm推送）
     */
    @d_2
    @m(value = "/v1/fcm/relation/")
    i_2<BaseResponseMode> bindFcmRelation(@b_2("pkgName") String pkgName,
                                          @b_2("uuId") String uuId,
                                          @b_2("fcmToken") String fcmToken,
                                          @b_2("gid") String gid,
                                          @b_2("aid") String aid);

}
