/*
 * Builds the customer-center entry URL from one shared configuration held in a lazily created
 * singleton. setConfiguration must run before buildUrl. buildUrl validates the configuration,
 * picks a base address and adds a query separator. It then assembles the entranceId, platform,
 * appVersion, phoneModel, systemVersion and optional data parameters and percent-encodes them in
 * one pass.
 */
package com.lanrovan.android.customcentersdk;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class CustomCenterManager {

    /**
     * Shared by every caller of the singleton; each setConfiguration replaces it whole, so the
     * last call wins.
     */
    private CustomCenterConfiguration configuration;

    private CustomCenterManager(){}

    public static CustomCenterManager getInstance(){
        return Holder.instance;
    }

    /**
     * The nested holder is initialized on the first getInstance, and JVM class initialization
     * creates exactly one instance without explicit locking.
     */
    private static class Holder{
       static CustomCenterManager instance = new CustomCenterManager();
    }

    public void setConfiguration(CustomCenterConfiguration configuration){
        this.configuration = configuration;
    }

    /**
     * Throws RuntimeException when no configuration is set or domain or entranceId is empty;
     * domain is required even when isDebug means it is not used.
     */
    public String buildUrl(Context context){
        // 检查当前配置是否合法
        checkConfiguration();

        StringBuilder builder = new StringBuilder();
        StringBuilder paramsExcludeUrl = new StringBuilder();

        // build url
        builder.append(configuration.isDebug ? "http://openapi.customer.k2.test.vendor.example/help/customerCenter/common/entrance?" : configuration.domain);
        final String question = "?";
        final String and = "&";
        // Separator rule: a base without a question mark gets one; a base with a question mark not
        // at the end gets an ampersand; a base ending in a question mark is left as it is.
        if (! builder.toString().contains(question)) {
            builder.append(question);
        } else {
            if (! builder.toString().endsWith(question)) {
                builder.append(and);
            }
        }

        // build params exclude domain
        paramsExcludeUrl.append("entranceId=");
        paramsExcludeUrl.append(configuration.entranceId);

        try {
            int platform = AppUtil.getPlatform(context);
            // Platform is added only when positive; an exception is logged and the parameter
            // dropped, and the URL is still built.
            if (platform > 0) {
                paramsExcludeUrl.append("&platform=");
                paramsExcludeUrl.append(platform);
            }
        } catch (Exception e) {
            Log.e(CustomCenterManager.class.getSimpleName(), "platform获取失败", e);
        }

        try {
            String appVersion = AppUtil.getAppVersion(context);
            if (!TextUtils.isEmpty(appVersion)) {
                paramsExcludeUrl.append("&appVersion=");
                paramsExcludeUrl.append(appVersion);
            }
        } catch (Exception e) {
            Log.e(CustomCenterManager.class.getSimpleName(), "appversion获取失败", e);
        }

        // phoneModel is always present, as brand and model joined by an underscore.
        paramsExcludeUrl.append("&phoneModel=");
        paramsExcludeUrl.append(Build.BRAND);
        paramsExcludeUrl.append("_");
        paramsExcludeUrl.append(Build.MODEL);

        final String systemVersion = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(systemVersion)) {
            paramsExcludeUrl.append("&systemVersion=");
            paramsExcludeUrl.append(systemVersion);
        }

        // 如果传了额外data就合并
        if (!TextUtils.isEmpty(configuration.extraData) && isValidJson(configuration.extraData)) {
            paramsExcludeUrl.append("&data=");
            paramsExcludeUrl.append(configuration.extraData);
        }

        // Only the parameter part is encoded, and the base address is kept as given.
        builder.append(encodeParams(paramsExcludeUrl.toString()));

        return builder.toString();
    }

    private String encodeParams(String origin) {
        try {
            // Ampersand and equals are left as they are so the separators survive; other unsafe
            // characters are percent-encoded, e.g. a model "X 1" becomes X%201, and braces and
            // quotes in data are escaped.
            return Uri.encode(origin, "&=");
        } catch (Exception e) {
            // Falls back to the unencoded string on any exception.
            return origin;
        }
    }

    private boolean isValidJson(String json){
        try {
            new JSONObject(json);
            return true;
        }catch (Exception e){
            return false;
        }

    }

    private void checkConfiguration(){
        CustomCenterConfiguration config = this.configuration;
        if (config == null) {
            throw new RuntimeException("请先初始化");
        }
        checkNotEmpty(config.domain, "请初始化域名");
        checkNotEmpty(config.entranceId, "请设置entranceID");
    }

    private void checkNotEmpty(String value, String info){
        if (TextUtils.isEmpty(value)) {
            throw new RuntimeException(info);
        }
    }

    /**
     * The fields are private, but the enclosing manager reads them directly because this class is
     * nested.
     */
    public static class CustomCenterConfiguration{
        private boolean isDebug = false;
        private String domain;
        private String entranceId;
        private String extraData; // json格式

        public CustomCenterConfiguration(boolean isDebug, String domain, String entranceId, String extraData) {
            this.isDebug = isDebug;
            this.domain = domain;
            this.entranceId = entranceId;
            this.extraData = extraData;
        }
    }


}
