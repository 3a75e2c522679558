/*
 * Gson-mapped start page entry with a picture URL and a forward URL, both read through getters.
 */
package com.lanrovan.android.aappcoin.data.entity;

import com.google.gson.annotations.SerializedName;

public class StartPageEntity extends BaseEntity {
    @SerializedName("picUrl")
    private String picUrl;
    @SerializedName("forwardUrl")
    private String forwardUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }
}
