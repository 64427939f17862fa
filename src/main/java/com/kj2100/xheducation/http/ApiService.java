package com.kj2100.xheducation.http;

import com.kj2100.xheducation.util.UserPrefs;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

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
            .build()
            .create(ApiService.class);

}
