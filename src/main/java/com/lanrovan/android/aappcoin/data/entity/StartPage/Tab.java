/*
 * Gson-mapped tab entry from the manifest, with on and off icons, a title, on and off colors, a
 * URL, an event and a login flag.
 */
package com.lanrovan.android.aappcoin.data.entity.StartPage;

import com.google.gson.annotations.SerializedName;
import com.lanrovan.android.aappcoin.data.entity.BaseEntity;

public class Tab extends BaseEntity {
    @SerializedName("iconOn")
    private String iconOn;
    @SerializedName("iconOff")
    private String iconOff;
    @SerializedName("title")
    private String title;
    @SerializedName("colorOn")
    private String colorOn;
    @SerializedName("colorOff")
    private String colorOff;
    @SerializedName("url")
    private String url;
    @SerializedName("event")
    private String event;
    /**
     * An absent needLogin key leaves the primitive default, false.
     */
    @SerializedName("needLogin")
    private boolean needLogin;

    /**
     * Colors are normalized on every read through generateColor: "ff0000" comes back as "#ff0000",
     * and a null or empty value comes back as null.
     */
    public String getColorOff() {
        return generateColor(colorOff);
    }

    public String getColorOn() {
        return generateColor(colorOn);
    }

    public String getEvent() {
        return event;
    }

    public String getIconOff() {
        return iconOff;
    }

    public String getIconOn() {
        return iconOn;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean getNeedLogin() {
        return needLogin;
    }
}
