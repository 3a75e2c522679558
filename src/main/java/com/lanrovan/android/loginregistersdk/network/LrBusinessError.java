package com.lanrovan.android.loginregistersdk.network;

import com.lanrovan.lib.wacvolley.builder.JsonObjectRequestBuilder;

/**
 * A user-server answer with a non-zero code: the code, the server's message, the captcha token
 * ({@code tips}) when the server wants an image code, and the answer's {@code data} as text.
 */
public class LrBusinessError extends JsonObjectRequestBuilder.BusinessError {

    private final String tips;
    private final String data;

    public LrBusinessError(int code, String message, String tips, String data) {
        super(code, message);
        this.tips = tips;
        this.data = data;
    }

    public String getTips() {
        return tips;
    }

    public String getData() {
        return data;
    }
}
