/*
 * Declares the app's REST endpoints as Retrofit calls and builds the single shared client in
 * INSTANCE. Every request passes through an interceptor that appends the current user's IDs and
 * year. The Gson converter turns the JSON envelope into ApiResponse. Callbacks are posted to the
 * main thread, so ApiCallback subclasses can update views directly. Callers take a Call from
 * INSTANCE and enqueue it with an ApiCallback.
 */
package com.kj2100.xheducation.http;

import android.os.Handler;
import android.os.Looper;

import com.kj2100.xheducation.bean.AddressBean;
import com.kj2100.xheducation.bean.ForInvoiceBean;
import com.kj2100.xheducation.bean.InvoiceBean;
import com.kj2100.xheducation.bean.OrderIdBean;
import com.kj2100.xheducation.bean.OrderStateBean;
import com.kj2100.xheducation.bean.PostModeBean;
import com.kj2100.xheducation.bean.UnionYearClassBean;
import com.kj2100.xheducation.bean.WXOrderBean;
import com.kj2100.xheducation.bean.ZFBOrderBean;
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
import retrofit2.http.Query;

/**
 * 接口请求, 每个请求都带上当前用户的 UserID, UnionID 和 YearNum
 */
public interface ApiService {

    /**
     * Built once, the first time the interface's static field is read. Relative paths below
     * resolve against HttpUrlParams.HOST.
     */
    ApiService INSTANCE = new Retrofit.Builder()
            .baseUrl(HttpUrlParams.HOST)
            .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                // UserPrefs is read on every request, not once when the client is built, so IDs
                // saved after login or year selection apply to the next call. Example:
                // getOrderList("Completed") is sent as
                // GetOrderList?OrderState=Completed&UserID=…&UnionID=…&YearNum=…, with the three
                // added after the declared query. POST requests also get them in the URL, next to
                // the form body.
                HttpUrl url = chain.request().url().newBuilder()
                        .addQueryParameter("UserID", UserPrefs.getSid())
                        .addQueryParameter("UnionID", String.valueOf(UserPrefs.getUnionId()))
                        .addQueryParameter("YearNum", UserPrefs.getYearNum())
                        .build();
                // Rebuilds the request with the new URL while keeping its method, headers and
                // body.
                return chain.proceed(chain.request().newBuilder().url(url).build());
            }).build())
            .addConverterFactory(GsonConverterFactory.create())
            // 回调在主线程 (Android上Retrofit的默认; 这里写明, 测试的JVM上也一样)
            .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
            .build()
            .create(ApiService.class);

    // 公开课, 订单, 支付, 收货地址, 发票
    @GET("OpenCourse.asmx/GetUnionYearClass")
    Call<ApiResponse<UnionYearClassBean>> getOpenCourses();

    /** 按填写的分数计算的年度课程价格 */
    @GET("OpenCourse.asmx/GetYearCourseMoneyByScore")
    Call<ApiResponse<String>> getScorePrice(@Query("CourseYearNum") String yearNum, @Query("YearCourseID") String yearCourseID, @Query("Score") String score);

    @GET("Order.asmx/GetPostMethods")
    Call<ApiResponse<List<PostModeBean>>> getPostModes();

    @GET("Order.asmx/GetPostAddress")
    Call<ApiResponse<List<AddressBean>>> getAddressList();

    /** 新增或修改地址, 返回保存后的地址 */
    @FormUrlEncoded
    @POST("Order.asmx/UpdatePostAddress")
    Call<ApiResponse<List<AddressBean>>> updateAddress(@Field("parameter") String json);

    @FormUrlEncoded
    @POST("Order.asmx/DeletePostAddress")
    Call<ApiResponse<String>> deleteAddress(@Field("ID") String addressID);

    /**
     * The order details go as one JSON string in the parameter field, as in updateAddress and
     * openInvoice.
     */
    @FormUrlEncoded
    @POST("Order.asmx/SubmitOrder")
    Call<ApiResponse<OrderIdBean>> getOrderId(@Field("parameter") String json);

    /**
     * Returns the WeChat parameters signed by the server for the order ID that getOrderId
     * returned.
     */
    @FormUrlEncoded
    @POST("Pay.asmx/WXPayOrder")
    Call<ApiResponse<WXOrderBean>> WXPay(@Field("OrderID") String orderId);

    /**
     * Returns the signed Alipay order string for the same kind of order ID.
     */
    @FormUrlEncoded
    @POST("Pay.asmx/ZFBPayOrder")
    Call<ApiResponse<ZFBOrderBean>> ZFBPay(@Field("OrderID") String orderId);

    /** 订单状态: PendingPayment, Completed, Cancel */
    @GET("Order.asmx/GetOrderList")
    Call<ApiResponse<List<OrderStateBean>>> getOrderList(@Query("OrderState") String state);

    /** type: Cancel 取消, Del 删除 */
    @FormUrlEncoded
    @POST("Order.asmx/CancelOrDelOrder")
    Call<ApiResponse<String>> cancelOrDelOrder(@Field("Type") String type, @Field("IDs") String ids);

    /**
     * Takes all the order IDs in a single query string.
     */
    @GET("Invoice.asmx/GetOrderInfoForInvoice")
    Call<ApiResponse<List<ForInvoiceBean>>> getOrderInfoForInvoice(@Query("OrderIDs") String orderIds);

    @FormUrlEncoded
    @POST("Invoice.asmx/OpenInvoice")
    Call<ApiResponse<String>> openInvoice(@Field("parameter") String json);

    @GET("Invoice.asmx/GetInvoiceList")
    Call<ApiResponse<List<InvoiceBean>>> getInvoiceList();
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
