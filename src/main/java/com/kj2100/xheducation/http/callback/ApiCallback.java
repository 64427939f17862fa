/*
 * Adapts Retrofit callbacks to the ApiResponse envelope. Code "0" calls onSuccess with data, and
 * any other code calls onError. An empty body or a network failure calls onFailure(code, msg).
 * Subclasses override only the hooks they need. With a LoadingLayout the default hooks drive it;
 * without one they show the message as a toast.
 */
package com.kj2100.xheducation.http.callback;

import android.view.View;

import com.kj2100.xheducation.http.ApiResponse;
import com.kj2100.xheducation.util.ToastHelper;
import com.kj2100.xheducation.view.LoadingLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 解析统一返回格式; 传入LoadingLayout时由它显示加载中, 服务器消息和加载失败
 */
public abstract class ApiCallback<T> implements Callback<ApiResponse<T>> {

    private LoadingLayout loadingLayout;

    public ApiCallback() {
    }

    public ApiCallback(LoadingLayout loadingLayout) {
        this.loadingLayout = loadingLayout;
        // Creating the callback shows the loading state at once, before the request is even sent.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.showLoading();
    }

    @Override
    public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        ApiResponse<T> body = response.body();
        if (body == null) {
            // Example: an HTTP 500 with no parsable body becomes onFailure("500", "服务器异常(500)").
            onFailure(String.valueOf(response.code()), "服务器异常(" + response.code() + ")");
        } else if ("0".equals(body.code)) {
            if (loadingLayout != null) {
                // The layout is hidden only on success, before onSuccess runs; on errors it stays
                // visible.
                loadingLayout.setVisibility(View.GONE);
            }
            onSuccess(body.data);
        } else {
            onError(body.code, body.msg);
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
        // The throwable is discarded, so every transport error becomes code "-1" with one fixed
        // message.
        onFailure("-1", "网络连接失败,请检查网络");
    }

    public void onSuccess(T data) {
    }

    /** 服务器返回的错误; 未覆写时交给 onFailure(code, msg) */
    public void onError(String code, String msg) {
        // Runs onFailure first and then puts the server message on the layout. Without a layout,
        // the toast from onFailure is the only feedback.
        onFailure(code, msg);
        if (loadingLayout != null) {
            loadingLayout.setLoadFail(msg);
        }
    }

    /** 请求失败 */
    public void onFailure(String code, String msg) {
        if (loadingLayout != null) {
            loadingLayout.showLoadFail();
        } else {
            ToastHelper.showToast(msg);
        }
    }
}
