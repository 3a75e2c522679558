/*
 * WeChat chat variant of BaseWeiXinShare. fillMessage picks a mini-program card, a webpage card or
 * a plain image from the share data, and getScene targets the chat session. launchMiniProgram
 * separately opens a WeChat mini program with the app key from IAuthInfo and reports through an
 * Observable whether the request could be sent.
 */
package com.soltabex.share.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.MiniExtraData;
import com.soltabex.share.R;
import com.soltabex.share.model.NeutronShareResult;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class WeiXin extends BaseWeiXinShare {

    public WeiXin(Activity activity, IAuthInfo authInfo) {
        super(activity, authInfo);
    }

    @Override protected void fillMessage(WXMediaMessage msg, List<String> imagePaths) {

        String url = getShareData().getUrl();
        MiniExtraData miniExtraData = getShareData().getMiniProgram();
        // A non-null mini-program extra overrides the URL and image cases; the URL still goes in
        // as webpageUrl.
        boolean isMiniProgram = miniExtraData != null;
        if (isMiniProgram) {
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.webpageUrl = url;
            miniProgramObject.miniprogramType = MiniExtraData.parseType(miniExtraData.programType);
            miniProgramObject.userName = miniExtraData.programUsername;
            miniProgramObject.path =
                miniExtraData.programPath; //小程序页面路径
            msg.mediaObject = miniProgramObject;
            // With two or more paths the second is the thumbnail, e.g. ["/a.png", "/b.png"] uses
            // "/b.png"; with one path the first is used; an empty list throws.
            String image= imagePaths.size()>1 ? imagePaths.get(1) : imagePaths.get(0);
            msg.thumbData = decodeImage(image, true);
            // Returning here keeps the webpage and image branches below from replacing the
            // mini-program object.
            return;
        }
        String image = imagePaths.get(0);
        // With a URL, the message is a webpage card with the first image as thumbnail; without
        // one, the first image is shared by path.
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
        return SendMessageToWX.Req.WXSceneSession;
    }

    public Observable<AuthResult> launchMiniProgram(final Activity activity, final MiniExtraData extra){
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override public void call(Subscriber<? super AuthResult> subscriber) {


                // Invalid extras fail the stream and close the activity returned by getActivity,
                // not the activity argument.
                if(!MiniExtraData.hasUsername(extra)){
                    subscriber.onError(new Throwable("参数不合法"));
                    getActivity().finish();
                    return;
                }

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = extra.programUsername;
                req.path = extra.programPath;
                req.miniprogramType = MiniExtraData.parseType(extra.programType);

                IAuthInfo authInfo = getAuthInfo();
                // 等于空说明没有初始化
                if (authInfo == null || TextUtils.isEmpty(authInfo.getToken())) {
                    subscriber.onError(new Throwable("app key未注册"));
                    return;
                }
                // The token serves as the WeChat app id both when the API is created and when it
                // is registered.
                IWXAPI api = WXAPIFactory.createWXAPI(activity, authInfo.getToken(), true);
                api.registerApp(authInfo.getToken());

                boolean sendResult = api.sendReq(req);
                // A failed sendReq is split by installation state: if WeChat is not installed the
                // activity is also closed, and if it is installed only the open failure is
                // reported.
                if(!sendResult){
                    if (!api.isWXAppInstalled()) {
                        subscriber.onError(new Throwable(getActivity().getResources().getString(R.string.cs_weixinNotInstalledError)));
                        getActivity().finish();
                    }else{
                        subscriber.onError(new Throwable(getActivity().getResources().getString(R.string.cs_open_mini_fail)));
                    }
                }else{
                    // Success only means the request was handed to WeChat; the result wraps an
                    // empty AuthResult with status "success".
                    NeutronShareResult result = new NeutronShareResult(new AuthResult());
                    result.setStatus("success");
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }
            }
        });
    }
}
