/*
 * Share request mapped by Gson from JSON, holding title, description, image, link, channel codes
 * and mini-program data; it exposes getters only. Its static toAuthType and toCode convert between
 * the channel codes 1 to 5 and AuthType, and AuthResult relies on toCode. Unlike ShareData, the
 * getters return fields as parsed, so an absent key reads as null.
 */
package com.soltabex.share;

import com.google.gson.annotations.SerializedName;
import com.lanrovan.android.SDKManager.compiler.annotation.Public;

import java.util.ArrayList;

/**
 * 分享相关数据
 *
 */
@Public
public class ShareJsonData {
    @SerializedName("title")
    private String title;          // 标题
    @SerializedName("description")
    private String description;    // 分享文字描述
    @SerializedName("image")
    private String image;          // 分享图片
    @SerializedName("url")
    private String url;            // 分享链接
    /**
     * No default list exists, so getChannels returns null when the key is missing; entries are
     * codes for toAuthType.
     */
    @SerializedName("channels")
    private ArrayList<Integer> channels;         //分享渠道
    /**
     * Uses the same Gson names as MiniExtraData, so the nested object maps field by field.
     */
    @SerializedName("miniProgram")
    private MiniExtraData miniProgram; // 小程序

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 分享URL
     * @return URL
     */
    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    /**
     * 小程序数据
     */
    public MiniExtraData getMiniProgram() {
        return miniProgram;
    }

    /**
     * 分享跳转到的渠道,多选 (1:微信好友,2:朋友圈,3:微博,4:QQ好友,5:QQ空间)
     */
    public ArrayList<Integer> getChannels() {
        return channels;
    }

    /**
     * 传入code获取AuthType
     * @param typeCode 渠道code
     * @return authType
     */
    public static AuthType toAuthType(int typeCode) {
        // Codes outside 1 to 5, including 0, give null, so callers should check the result before
        // using it: toAuthType(3) gives TYPE_SINA_WEIBO, while toAuthType(6) gives null.
        AuthType authType = null;
        switch (typeCode) {
            case 1:
                authType = AuthType.TYPE_WEIXIN;
                break;
            case 2:
                authType = AuthType.TYPE_WEIXIN_CIRCLE;
                break;
            case 3:
                authType = AuthType.TYPE_SINA_WEIBO;
                break;
            case 4:
                authType = AuthType.TYPE_QQ;
                break;
            case 5:
                authType = AuthType.TYPE_QQ_ZONE;
                break;
        }
        return authType;
    }

    /**
     * 传入authType获取对应的code
     * @param authType 渠道类型
     * @return typeCode
     */
    public static int toCode(AuthType authType) {
        // 0 covers null and any AuthType without a case below. For the five mapped types,
        // toAuthType(toCode(t)) returns t; for any other type, that round trip gives null.
        int typeCode = 0;
        if (null == authType) {
            return typeCode;
        }
        switch (authType) {
            case TYPE_WEIXIN:
                typeCode = 1;
                break;
            case TYPE_WEIXIN_CIRCLE:
                typeCode = 2;
                break;
            case TYPE_SINA_WEIBO:
                typeCode = 3;
                break;
            case TYPE_QQ:
                typeCode = 4;
                break;
            case TYPE_QQ_ZONE:
                typeCode = 5;
                break;
        }
        return typeCode;
    }
}
