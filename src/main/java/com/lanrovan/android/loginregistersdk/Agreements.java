/*
 * Keeps the agreement list JSON in shared preferences and the two agreement pages as files under
 * the app's files dir. init creates the directory, and load and every path or copy call init first
 * while dir is still null, so callers need not call it. saveAgreements stores the server's JSON,
 * and getAgreementsJson and getVersion read it back, falling back to the bundled asset when
 * nothing is stored. The page paths are returned whether or not load has copied the files yet.
 */
package com.lanrovan.android.loginregistersdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The agreement list: the last one the server sent, else the copy bundled in the assets
 * ({@code lr_agreements/}). load() copies the bundled privacy policy and user agreement pages to
 * files, which are the offline paths of agreement types "1" and "2".
 */
public final class Agreements {

    private static final String TAG = "Agreements";
    private static final String ASSET_DIR = "lr_agreements";
    private static final String BUNDLED_JSON = "agreements.json";
    private static final String PRIVACY_POLICY = "privacy_policy.html";
    private static final String USER_AGREEMENT = "user_agreement.html";
    private static final String PREFS = "lr_agreements";
    private static final String KEY_CACHED = "agreements";

    /**
     * Set by init and shared by load, the copies and the path getters.
     */
    private static File dir;

    private Agreements() {
    }

    public static void init() {
        dir = new File(LrApplication.getContext().getFilesDir(), ASSET_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Copies the bundled pages to the offline directory.
     */
    public static void load() {
        // Lets load run before any explicit init.
        if (dir == null) {
            init();
        }
        copyAsset(PRIVACY_POLICY);
        copyAsset(USER_AGREEMENT);
    }

    public static void saveAgreements(String json) {
        // Null or empty JSON is ignored, so an empty reply never replaces the stored list.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // apply writes to disk asynchronously, but later reads through prefs see the new value at
        // once.
        prefs().edit().putString(KEY_CACHED, json).apply();
    }

    /**
     * The last list the server sent, else the bundled one.
     */
    public static String getAgreementsJson() {
        String cached = prefs().getString(KEY_CACHED, "");
        // An empty stored value falls through to the bundled asset just like a missing one.
        if (!TextUtils.isEmpty(cached)) {
            return cached;
        }
        return readAsset(BUNDLED_JSON);
    }

    public static String getPrivacyPolicyPath() {
        return new File(getDir(), PRIVACY_POLICY).getAbsolutePath();
    }

    public static String getUserAgreementPath() {
        return new File(getDir(), USER_AGREEMENT).getAbsolutePath();
    }

    /**
     * The version of the agreement list ({@code data.version}), 0 when there is none.
     */
    public static int getVersion() {
        try {
            // For example, {"data":{"version":3}} gives 3, and a data object without version gives
            // 0 through optInt. Unparseable JSON, such as the empty text readAsset returns on
            // failure, or a missing data object throws and also yields 0.
            return new JSONObject(getAgreementsJson()).getJSONObject("data").optInt("version");
        } catch (Exception e) {
            return 0;
        }
    }

    private static File getDir() {
        if (dir == null) {
            init();
        }
        return dir;
    }

    private static SharedPreferences prefs() {
        return LrApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void copyAsset(String name) {
        // FileOutputStream overwrites any earlier copy, so each load refreshes the page from the
        // bundled asset.
        File target = new File(getDir(), name);
        try (InputStream in = LrApplication.getContext().getAssets().open(ASSET_DIR + "/" + name);
             FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A failed copy is only logged, so load goes on to the next page.
            Log.e(TAG, "copy " + name + " failed", e);
        }
    }

    private static String readAsset(String name) {
        try (InputStream in = LrApplication.getContext().getAssets().open(ASSET_DIR + "/" + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "read " + name + " failed", e);
            // This empty text on failure is what makes getVersion fall back to 0.
            return "";
        }
    }
}
