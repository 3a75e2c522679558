/*
 * Gson-mapped splash settings with an image, a timeout and a URL, read through getters; an absent
 * timeout key leaves zero.
 */
package com.lanrovan.android.aappcoin.data.entity.StartPage;

import com.google.gson.annotations.SerializedName;

public class SplashContent {
    @SerializedName("img")
    private String img;
    @SerializedName("timeout")
    private int timeout;
    @SerializedName("url")
    private String url;

    public String getImg() {
        return img;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUrl() {
        return url;
    }
}
