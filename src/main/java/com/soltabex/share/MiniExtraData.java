/*
 * Serializable mini-program parameters, filled from JSON through the Gson names below and passed
 * as an Intent extra.
 */
package com.soltabex.share;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MiniExtraData implements Serializable{

    @SerializedName("programUsername")
    public String programUsername;

    @SerializedName("programPath")
    public String programPath;

    @SerializedName("programImagePath")
    public String programImagePath;

    @SerializedName("programType")
    public String programType;

    /**
     * Null data and an empty or null username both count as having no username.
     */
    public static boolean hasUsername(MiniExtraData data) {
        if (null == data) {
            return false;
        }else {
            return !TextUtils.isEmpty(data.programUsername);
        }
    }

    /**
     * Returns 0, after logging, when stype is null or not an integer: "2" gives 2, while "x" gives
     * 0.
     */
    public static Integer parseType(String stype) {
        int type = 0;
        try {
            type = Integer.parseInt(stype);
        } catch (Exception e) {
            Log.e(MiniExtraData.class.getSimpleName(), "type 解析出错");
        }
        return type;
    }

}
