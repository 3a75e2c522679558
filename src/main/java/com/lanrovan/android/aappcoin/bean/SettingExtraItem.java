/*
 * Carries one string value, read only through getValue.
 */
package com.lanrovan.android.aappcoin.bean;

public class SettingExtraItem {
    private String value;

    public String getValue() {
        return value;
    }
}
