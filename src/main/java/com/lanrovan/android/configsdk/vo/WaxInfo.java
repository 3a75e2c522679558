package com.lanrovan.android.configsdk.vo;

/**
 * Name and version of one module (wax) of the app.
 */
public class WaxInfo {

    public final String name;
    public final String version;

    public WaxInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
