/*
 * Gson-mapped tip banner with text, two colors, an id, a fade timeout and a click-to-fade flag.
 * The two color getters turn the stored strings into ARGB ints with Color.parseColor.
 */
package com.lanrovan.android.aappcoin.data.entity.StartPage;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;
import com.lanrovan.android.aappcoin.data.entity.BaseEntity;

public class Tips extends BaseEntity {
    @SerializedName("text")
    private String text;
    @SerializedName("backgroundColor")
    private String backgroundColor;
    @SerializedName("color")
    private String color;
    @SerializedName("id")
    private int id;
    @SerializedName("fadeTimeout")
    private int fadeTimeout;
    @SerializedName("clickToFade")
    private boolean clickToFade;

    /**
     * Falls back to opaque white. A null or empty field, or a string Color.parseColor rejects,
     * ends in the catch and yields 0xFFFFFFFF. The string "336699" becomes "#336699" and parses to
     * 0xFF336699.
     */
    public int getBackgroundColor() {
        try {
            if (generateColor(backgroundColor).isEmpty()) {
                return 0xFFFFFFFF;
            }
            return Color.parseColor(generateColor(backgroundColor));
        } catch (Exception e) {
            return 0xFFFFFFFF;
        }
    }

    /**
     * Follows the same flow as getBackgroundColor, but the fallback is opaque black, 0xFF000000.
     */
    public int getColor() {
        try {
            if (generateColor(color).isEmpty()) {
                return 0xFF000000;
            }
            return Color.parseColor(generateColor(color));
        } catch (Exception e) {
            return 0xFF000000;
        }
    }

    public int getFadeTimeout() {
        return fadeTimeout;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean getClickToFade() {
        return clickToFade;
    }
}
