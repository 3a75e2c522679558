/*
 * Reads startup state from StorageManager: the APP_MANIFEST JSON seeded and updated by
 * SdkInitHelper, and a guide-shown flag that defaults to false.
 */
package com.lanrovan.android.aappcoin.util;

import com.google.gson.Gson;
import com.lanrovan.android.aappcoin.data.StorageManager;
import com.lanrovan.android.aappcoin.data.entity.StartPage.Manifest;

public class startManager {

    public static Manifest getManifest() {
        String data = StorageManager.getString("APP_MANIFEST", "");
        // An empty stored string makes Gson return null rather than throw, so callers must handle
        // a null Manifest.
        return new Gson().fromJson(data, Manifest.class);
    }

    public static Boolean isGuideShown() {
        return StorageManager.getBoolean("IS_GUID_SHOWED1.0",false);
    }

}
