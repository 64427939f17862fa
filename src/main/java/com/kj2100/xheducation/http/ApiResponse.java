/*
 * Gson envelope for every API reply. ApiCallback checks the code and then passes on either data or
 * msg. data is null when the reply has no Data.
 */
package com.kj2100.xheducation.http;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器返回的统一格式: {"Code":"0","Msg":"...","Data":...}, Code为"0"表示成功
 */
public class ApiResponse<T> {
    @SerializedName("Code")
    public String code;
    @SerializedName("Msg")
    public String msg;
    @SerializedName("Data")
    public T data;
}
