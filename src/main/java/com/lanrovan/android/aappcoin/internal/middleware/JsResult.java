/*
 * Gson-serialized bridge reply holding a string code and a typed payload, e.g.
 * {"code":"0","data":{"image":"..."}}.
 */
package com.lanrovan.android.aappcoin.internal.middleware;

import com.google.gson.annotations.SerializedName;

public class JsResult<T> {
    @SerializedName("code") private String code;
    @SerializedName("data") private T data;

    public JsResult(String code, T data) {
        this.code = code;
        this.data = data;
    }
}
