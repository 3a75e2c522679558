package com.lanrovan.android.aappcoin.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrovan.android.nativeqs.NativeQS;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutronbridge.NeutronProviders;

import org.json.JSONException;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public final class ShareUtil {

    /**
     * 这里主要处理：wacaimsupermarket、wacaifinance、wacai这三个协议分享
     */
    public static boolean share(Context context, String shareUrl) {

        //只处理activity的分享
        if (!(context instanceof Activity)) {
            // Any non-Activity context, such as an Application, returns false and opens nothing.
            return false;
        }

        Activity activity = (Activity) context;
        String shareParams = null;

        Uri uri = Uri.parse(shareUrl);
        // Schemes are compared ignoring case; any other scheme leaves shareParams null, so share
        // returns false.
        if ("wacaimsupermarket".equalsIgnoreCase(uri.getScheme()) || "wacaifinance".equalsIgnoreCase(uri.getScheme())) {
            shareParams = buildShareParams(uri);
        } else if ("lanrovan".equalsIgnoreCase(uri.getScheme())){
            shareParams = buildShareParamsFromLanrovan(activity, uri);
        }

        if (shareParams == null) {
            return false;
        }

        // The handler reads a query string with NativeQS, so each JSON field travels as one key.
        String neutronUrl;
        try {
            neutronUrl = "nt://sdk-share/unify-share?" + NativeQS.stringify(shareParams);
        } catch (JSONException e) {
            // If encoding fails, nothing is opened and the method reports false.
            return false;
        }
        NeutronProviders.of(activity).open(neutronUrl, activity, new INeutronCallBack() {
            @Override
            public void onDone(String resultData) {
                try {
                    JsonObject jsonObject = new JsonParser().parse(resultData).getAsJsonObject();
                    if ("cancel".equals(jsonObject.get("status").getAsString())) {
                        Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                    } else if ("success".equals(jsonObject.get("status").getAsString())) {
                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, jsonObject.get("status").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NeutronError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // True means the share page was opened, not that sharing succeeded; the outcome arrives
        // only through the callback.
        return true;
    }


    /**
     * supermarket和wacaifinance的调用
     * <p>
     * wacaimsupermarket://share?url=&desc=&title=&image=&sharetype=1
     * <p>
     * wacaifinance://share?url=&desc=&title=&image=&sharetype=1
     */
    private static String buildShareParams(Uri uri) {
        if (uri == null) {
            return null;
        }

        String url = uri.getQueryParameter("url");
        String description = uri.getQueryParameter("desc");
        String title = uri.getQueryParameter("title");
        String imgUrl = uri.getQueryParameter("image");

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("title", TextUtils.isEmpty(title) ? "理财助手" : title);
        jsonObj.put("description", description);
        jsonObj.put("url", url);
        jsonObj.put("image", TextUtils.isEmpty(imgUrl) ? "http://cdn.example/wis/532/fe7c1b6f8c723bb5_512x512.png" : imgUrl);

        int channel = getShareChannel(uri);
        // -1 comes from a missing or non-numeric sharetype or a value outside 0–3, and then all
        // four channels 1, 2, 3, 4 are offered.
        if (-1 == channel) {
            JSONArray array = new JSONArray();
            for (int i = 1; i < 5; i++) {
                array.add(i);
            }
            jsonObj.put("channels", array);
        } else {
            JSONArray array = new JSONArray();
            array.add(channel);
            jsonObj.put("channels", array);
        }

        return jsonObj.toString();
    }

    /**
     * Reads "sharetype" for the first two schemes and "type" for lanrovan. Any other scheme gives -1.
     */
    private static int getShareChannel(Uri uri) {
        if (uri == null) {
            return -1;
        }
        int channel = -1;
        if ("wacaimsupermarket".equalsIgnoreCase(uri.getScheme()) || "wacaifinance".equalsIgnoreCase(uri.getScheme())) {
            String type = uri.getQueryParameter("sharetype");
            channel = mapShareType(type);

        } else if ("lanrovan".equalsIgnoreCase(uri.getScheme())) {
            String type = uri.getQueryParameter("type");
            channel = mapLanrovanType(type);
        }
        return channel;
    }

    /**
     * 0  微信分享
     * 1  朋友圈
     * 2  QQ好友
     * 3  QQ空间
     */
    private static int mapShareType(String code) {

        if (TextUtils.isEmpty(code)) {
            return -1;
        }

        int channel;
        try {
            int innerCode = Integer.valueOf(code);

            //shareParams里0 表示微信好友 1 表示朋友圈 2表示qq好友 3表示qq空间
            switch (innerCode) {
                case 0:
                    channel = 1;
                    break;
                case 1:
                    channel = 2;
                    break;
                case 2:
                    channel = 4;
                    break;
                case 3:
                    channel = 3;
                    break;
                default:
                    channel = -1;
            }


        } catch (Exception e) {
            // A non-numeric code makes Integer.valueOf throw; the error is logged and -1 returned.
            channel = -1;
            Log.e("Exception",e.toString());

        }
        return channel;
    }


    /**
     * lanrovan://share?url=&title=&type=2&imgurl=&content=
     */
    private static String buildShareParamsFromLanrovan(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }

        String url = uri.getQueryParameter("url");
        String title = uri.getQueryParameter("title");
        String imgUrl = uri.getQueryParameter("imgurl");
        String content = "";
        if (!TextUtils.isEmpty(uri.getQueryParameter("content"))) {
            content = uri.getQueryParameter("content");

        }

        String desc = "";
        if (!TextUtils.isEmpty(uri.getQueryParameter("desc"))) {
            desc = uri.getQueryParameter("desc");
        } else {
            desc = content;
        }

        String description = "";
        if (!TextUtils.isEmpty(uri.getQueryParameter("description"))) {
            description = uri.getQueryParameter("description");
        } else {
            description = desc;
        }

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("title", TextUtils.isEmpty(title) ? "理财助手" : title);
        jsonObj.put("description", description);
        jsonObj.put("url", url);
        jsonObj.put("image", TextUtils.isEmpty(imgUrl) ? "http://cdn.example/wis/532/fe7c1b6f8c723bb5_512x512.png" : imgUrl);

        int channel = getShareChannel(uri);
        // Only type 1 or 2 selects a single channel; type=3 or 4, a missing type or a non-number
        // all give [1, 2, 3, 4].
        if (-1 == channel) {
            JSONArray array = new JSONArray();
            //数字代表分享渠道 1表示微信 2表示朋友圈 3QQ空间 4 QQ
            for (int i = 1; i < 5; i++) {
                array.add(i);
            }
            jsonObj.put("channels", array);
        } else {
            JSONArray array = new JSONArray();
            array.add(channel);
            jsonObj.put("channels", array);
        }
        return jsonObj.toString();
    }

    /**
     * lanrovan:
     * 分享渠道 1表示微信 2表示朋友圈 3QQ空间 4 QQ
     */
    private static int mapLanrovanType(String shareType) {

        if (TextUtils.isEmpty(shareType)) {
            return -1;
        }

        int channel;
        try {
            int innerShareType = Integer.parseInt(shareType);

            switch (innerShareType) {
                case 1:
                    channel = 1;
                    break;

                case 2:
                    channel = 2;
                    break;

                default:
                    channel = -1;
                    break;
            }

        } catch (Exception e) {
            channel = -1;
        }

        return channel;
    }

}
