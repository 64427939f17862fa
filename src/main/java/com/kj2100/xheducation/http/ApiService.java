package com.kj2100.xheducation.http;

import android.os.Handler;
import android.os.Looper;

import com.kj2100.xheducation.bean.LoginResponseBean;
import com.kj2100.xheducation.bean.UpdateBean;
import com.kj2100.xheducation.bean.YearCoursesBean;
import com.kj2100.xheducation.util.UserPrefs;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.POST;

/**
 * 接口请求, 每个请求都带上当前用户的 UserID, UnionID 和 YearNum
 */
public interface ApiService {

    ApiService INSTANCE = new Retrofit.Builder()
            .baseUrl(HttpUrlParams.HOST)
            .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                HttpUrl url = chain.request().url().newBuilder()
                        .addQueryParameter("UserID", UserPrefs.getSid())
                        .addQueryParameter("UnionID", String.valueOf(UserPrefs.getUnionId()))
                        .addQueryParameter("YearNum", UserPrefs.getYearNum())
                        .build();
                return chain.proceed(chain.request().newBuilder().url(url).build());
            }).build())
            .addConverterFactory(GsonConverterFactory.create())
            // 回调在主线程 (Android上Retrofit的默认; 这里写明, 测试的JVM上也一样)
            .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
            .build()
            .create(ApiService.class);

    /** 检查新版本 */
    @FormUrlEncoded
    @POST(HttpUrlParams.UPDATE)
    Call<ApiResponse<List<UpdateBean>>> checkUpdate(@Field("UpdateVersion") String version, @Field("Key") String key);

    /** 安装包大小 (Content-Length) */
    @HEAD(HttpUrlParams.APPDOWNLOAD)
    Call<Void> getFileLenght();

    /** 登录 */
    @FormUrlEncoded
    @POST(HttpUrlParams.LOGIN_NEW)
    Call<ApiResponse<List<LoginResponseBean>>> login(@Field("JsonParameter") String json);

    /** 用户的年度课程 */
    @GET(HttpUrlParams.YEARCOURSES)
    Call<ApiResponse<YearCoursesBean>> getYearCourses();

}
