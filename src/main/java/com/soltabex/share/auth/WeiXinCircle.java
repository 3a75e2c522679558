/*
 * Timeline variant of BaseWeiXinShare. fillMessage sends a webpage card with the first image as
 * thumbnail when the share data has a URL, or the first image by path otherwise, and getScene
 * selects the WeChat timeline instead of a chat.
 */
package com.soltabex.share.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.soltabex.share.IAuthInfo;

import java.util.List;

public class WeiXinCircle extends BaseWeiXinShare {

    public WeiXinCircle(Activity activity, IAuthInfo authInfo) {
        super(activity, authInfo);
    }

    @Override protected void fillMessage(WXMediaMessage msg, List<String> imagePaths) {
        String url = getShareData().getUrl();
        // The list must not be empty, and only its first path is used.
        String image = imagePaths.get(0);
        if (!TextUtils.isEmpty(url)) {
            msg.mediaObject = new WXWebpageObject();
            ((WXWebpageObject) msg.mediaObject).webpageUrl = url;
            msg.thumbData = decodeImage(image, false);
        } else {
            msg.mediaObject = new WXImageObject();
            ((WXImageObject) msg.mediaObject).imagePath = image;
        }
    }

    @Override public int getScene() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }
}
