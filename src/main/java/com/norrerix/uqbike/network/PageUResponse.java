/*
 * Gson target for paged replies, holding a result status, error code, message, generic payload and
 * total count.
 */
package com.norrerix.uqbike.network;

import com.google.gson.annotations.SerializedName;

public class PageUResponse<T> {

    @SerializedName(value = "ret", alternate = "res")
    private Integer resultCode = -1; // 结果字段
    /**
     * Initialised from resultCode at construction, so it starts at -1; Gson overwrites it only
     * when the reply carries a code key.
     */
    @SerializedName("code")
    private Integer errCode = resultCode; // 错误代码
    @SerializedName("msg")
    private String message; // 错误信息
    @SerializedName("data")
    private T data; // 数据列表
    @SerializedName("total")
    private int total; // 总数

    public Integer getResultCode() {
        return resultCode;
    }

    public Integer getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public Integer getTotal() {
        return total;
    }
}
