/*
 * Serializable share content: title, description, image, link and optional mini-program data. The
 * four text getters return "" when a field is unset, whereas getMiniProgram can return null.
 */
package com.soltabex.share;

import com.lanrovan.android.SDKManager.compiler.annotation.Public;

import java.io.Serializable;

/**
 * 分享相关数据
 *
 */
@Public
public class ShareData implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 2L;
    private String title;          // 标题
    private String description;    // 分享文字描述
    private String image;          // 分享图片
    private String url;            // 分享链接
    private MiniExtraData miniProgram; // 小程序信息

    public String getTitle() {
        // A null title comes back as "", so callers can use the text without a null check; the
        // same holds for the other three text getters.
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMiniProgram(MiniExtraData miniProgram) {
        this.miniProgram = miniProgram;
    }

    public MiniExtraData getMiniProgram(){
        return miniProgram;
    }
}
