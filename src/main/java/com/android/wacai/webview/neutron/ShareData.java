/*
 * Holds the title, description, image URL and page URL of a share. Every getter returns an empty
 * string in place of null, so callers can pass the values on without null checks.
 */
package com.android.wacai.webview.neutron;

public class ShareData {

    private String title;
    private String description;
    private String imageUrl;
    private String url;

    public String getDescription() {
        return description == null ? "" : description;
    }

    // 分享描述
    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    // 分享网址
    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    // 分享标题
    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    // 分享图片URL
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
