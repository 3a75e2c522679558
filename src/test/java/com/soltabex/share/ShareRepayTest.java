/*
 * Checks RePayController.pay when the host supplies repayment credentials. init registers an
 * IRePayInfo returning the given auth info and an empty share map. The test installs a WeChat
 * package whose signature matches the constant the OpenSDK checks, read by reflection. It also
 * mounts RecordingProvider under the SDK's provider authority so the SDK's launch query is
 * captured instead of reaching a real app. It then asserts on the pay result, the provider URI
 * queried, and the repay page address, including its sign.
 */
package com.soltabex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.soltabex.share.pay.IPayListener;
import com.soltabex.share.pay.IRePayInfo;
import com.soltabex.share.pay.RePayController;
import com.soltabex.share.pay.data.RePaymentAuthInfo;
import com.soltabex.share.pay.data.RepaymentInfo;
import com.soltabex.share.pay.data.Result;
import com.soltabex.share.util.MD5;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Credit-card repayment through RePayController.pay.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareRepayTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Filled in call order by the listener, so results.get(0) is the first result.
     */
    private final List<Result> results = new ArrayList<>();
    /**
     * onStart is ignored; only results are checked.
     */
    private final IPayListener payListener = new IPayListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(Result result) {
            results.add(result);
        }
    };

    /**
     * All fields are strings; card_name is sent in the body but not checked in the page query
     * below.
     */
    private static RepaymentInfo card() throws Exception {
        return new RepaymentInfo(new JSONObject("{\"bank_alias\":\"CMB\",\"card_tail\":\"1234\","
                + "\"card_name\":\"Li\",\"amount\":\"100\",\"time_stamp\":\"1500000000\",\"partner_id\":\"p1\"}"));
    }

    /**
     * The empty map registers no share channels, since only repayment is exercised.
     */
    private void init(final RePaymentAuthInfo authInfo) {
        ShareController.init(activity.getApplication(), new IRePayInfo() {
            @Override
            public RePaymentAuthInfo getAuthInfo() {
                return authInfo;
            }
        }, new HashMap<AuthType, IAuthInfo>());
    }

    @Test
    public void withCredentialsTheSignedRepayPageIsOpenedInWeChat() throws Exception {
        RePaymentAuthInfo authInfo = new RePaymentAuthInfo();
        authInfo.appId = "wx-repay";
        authInfo.appSecret = "secret";
        init(authInfo);
        // Reads the SDK's private static WX_APP_SIGNATURE so the fake package passes the SDK's
        // signature check.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // Installs the package through the shadow package manager so the SDK finds WeChat
        // installed.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        // Registers the provider under WeChat's SDK authority; RecordingProvider keeps the last
        // query's uri and args in static fields.
        Robolectric.setupContentProvider(ShareWeChatTest.RecordingProvider.class, "com.tencent.mm.sdk.comm.provider");

        // The result is read right after pay returns, so here it is delivered before pay returns.
        RePayController.pay(card(), payListener);

        assertTrue(results.get(0).isSuccess);
        assertEquals("content://com.tencent.mm.sdk.comm.provider/openWebview", ShareWeChatTest.RecordingProvider.uri.toString());
        // The SDK passes the app id and the URL-encoded page address.
        Uri page = Uri.parse(Uri.decode(ShareWeChatTest.RecordingProvider.args.get(1)));
        assertEquals("wx-credit-repay.tenpay.com", page.getHost());
        assertEquals("CMB", page.getQueryParameter("bank_alias"));
        assertEquals("p1", page.getQueryParameter("partner_id"));
        // Signed fields in name order, partner_id left out.
        assertEquals(MD5.md5("amount=100&bankAlias=CMB&cardName=Li&cardTail=1234&channelId=8&timeStamp=1500000000&key=YOUR_SIGN_KEY").toUpperCase(),
                page.getQueryParameter("sign"));
    }
}
