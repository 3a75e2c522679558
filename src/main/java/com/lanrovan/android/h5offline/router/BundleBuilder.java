/*
 * Builds the router's two data sets from storage. loadBundles reads the cached route file from the
 * per-user cache directory, decrypts it with TrinityKey and parses offlinePkgList. When that
 * yields nothing, it falls back to the repository's wax info list. buildEffectiveBundle looks up
 * one installed package by name in the resource policy's repository and reads its config.json for
 * pathMap and resourceId. In those two methods, read or parse failures are printed and end in null
 * or empty data instead of exceptions.
 */
package com.lanrovan.android.h5offline.router;

import com.lanrovan.android.h5offline.H5OfflineManager;
import com.lanrovan.android.resource.AndroidFile;
import com.lanrovan.android.resource.resource.IWaxResourceHolder;
import com.lanrovan.android.trinitymanage.TrinityKey;
import com.lanrovan.android.trinitymanage.TrinityManage;
import com.lanrovan.android.trinitymanage.utils.EncryptUtils;
import com.lanrovan.android.trinitymanage.utils.Utils;
import com.lanrovan.android.trinitymanage.vo.H5Bundle;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BundleBuilder {

    /**
     * RouterManager writes the dispatch reply under this same name in the same cache directory
     * that loadBundles reads.
     */
    static String infoFileName = "offline-info.json";

    /**
     * Returns null when the repository has no package of that name or its file is missing.
     * Otherwise the bundle always has a path map, which is empty when config.json or its pathMap
     * is absent.
     */
    public EffectiveBundle buildEffectiveBundle(String name) {

        EffectiveBundle bundle = null;
        IWaxResourceHolder resource = H5OfflineManager.getInstance().getResourcePolicy().getResourceRepository().get(name);

        if (resource == null || !resource.exists()) return null;

        bundle = new EffectiveBundle();
        bundle.setWaxResource(resource.getResource());
        bundle.setLocalPkg(resource.getFile());

        // readConfig returns null on any failure, and both the path-map step and the resourceId
        // step accept that.
        JSONObject config = readConfig(resource.getFile());
        bundle.setPathMap(parsePathMap(config));
        try {
            // A missing resourceId leaves it null, and RouterManager then stores the package
            // directory under a null key.
            if (config != null) bundle.setResourceId(config.getString("resourceId"));
        } catch (JSONException ignored) {

        }


        return bundle;
    }

    /**
     * 加载路由表
     *
     * @return 离线包列表
     */
    public synchronized List<H5Bundle> loadBundles() {
        List<H5Bundle> bundles = null;
        try {
            // A missing file makes readFile return null and parseBundles return null. That case,
            // like a decryption or parse error, ends in the repository fallback below.
            String content = FileUtils.readFile(FileUtils.getCacheDir() + "/" + infoFileName);
            bundles = parseBundles(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bundles == null) {
            // The fallback is the repository's own package list as it stands now.
            bundles = TrinityManage.getInstance().getWaxRepository().getWaxInfo().getOfflinePkgList();
        }

        return bundles;
    }

    public List<H5Bundle> parseBundles(String content) throws UnsupportedEncodingException, IllegalAccessException, InstantiationException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        List<H5Bundle> bundles = null;
        // Null or empty content returns null instead of throwing, which loadBundles treats as no
        // cached list.
        if (content != null && content.length() != 0) {

            // The stored text is ciphertext and is decrypted before JSON parsing. The cache file
            // holds exactly the text the dispatch service returned, because RouterManager writes
            // that reply unchanged.
            content = EncryptUtils.decrypt(content, TrinityKey.getKey());
            JSONObject json = new JSONObject(content);
            JSONArray list = json.getJSONArray("offlinePkgList");
            // Each element of offlinePkgList becomes one H5Bundle, in the same order.
            bundles = Utils.parseList(list, H5Bundle.class);
        }
        return bundles;
    }

    /**
     * Treats the package path as a directory and reads config.json from its root.
     */
    private JSONObject readConfig(AndroidFile h5Package) {
        JSONObject result = null;
        try {
            String content = FileUtils.readString(AndroidFile.fromPath(h5Package.getPath() + "/config.json").openStream());
            result = new JSONObject(content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    private Map<String, String> parsePathMap(JSONObject config) {
        Map<String, String> pathMap = new HashMap<>();
        if (config == null) return pathMap;

        // A missing pathMap key leaves the map empty; an error partway through keeps the entries
        // already copied.
        try {
            JSONObject map = config.getJSONObject("pathMap");
            Iterator<String> keys = map.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                pathMap.put(key, map.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pathMap;
    }
}
