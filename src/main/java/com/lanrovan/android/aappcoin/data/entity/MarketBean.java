/*
 * Gson-mapped entity that Api.getPopup fetches and that Api.saveAgreementTrace is declared to
 * return. Each field is bound to the JSON key named in its SerializedName annotation and has a
 * plain getter and setter. Keys absent from the JSON leave strings null and ints zero.
 */
package com.lanrovan.android.aappcoin.data.entity;

import com.google.gson.annotations.SerializedName;

public class MarketBean extends BaseEntity {
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("landingPageUrl")
    private String landingPageUrl;
    @SerializedName("type")
    private String type;
    /**
     * Api.clickPopup takes the creative id as a String, so this int has to be converted before it
     * is passed there.
     */
    @SerializedName("creativeId")
    private int creativeId;
    @SerializedName("content")
    private String content;
    /**
     * templateCode and version match the two parameters that Api.saveAgreementTrace sends.
     */
    @SerializedName("templateCode")
    private String templateCode;
    @SerializedName("version")
    private int version;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getType() {
        return type;
    }

    public int getCreativeId() {
        return creativeId;
    }

    public String getContent() {
        return content;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public int getVersion() {
        return version;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCreativeId(int creativeId) {
        this.creativeId = creativeId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
