package com.lanrovan.android.aappcoin.agreement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrovan.android.aappcoin.agreement.bean.Agreement;
import com.lanrovan.android.aappcoin.agreement.bean.AgreementData;
import com.lanrovan.android.aappcoin.user.model.LoginAgreementsInfo;
import com.lanrovan.android.loginregistersdk.Agreements;
import com.lanrovan.android.loginregistersdk.utils.NetUtils;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutronbridge.NeutronProviders;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AgreementGetUtilInternal {


    //  ==============================================================================
    //_________________ 获取 agreements
    //  ------------------------------------------------------------------------------

    static void fetchAgreements(@NonNull Context context, OnAgreementGet get) {
        // Offline skips the router call and goes straight to the SDK's bundled agreements.
        boolean offline = !NetUtils.isNetworkAvailable();
        if (offline) {
            fetchAgreementsFromSdk(get);
        } else {
            // Online mode needs the context to be an Activity; any other Context throws
            // ClassCastException here.
            final Activity activity = (Activity) context;
            NeutronProviders.of(activity).call("nt://sdk-user/getAgreements", activity, new INeutronCallBack() {
                @Override
                public void onDone(String result) {
                    // A finishing activity drops the result, so get is never called in that case.
                    if (activity.isFinishing()) return;

                    // Unreadable results parse to null, which hasAgreements treats like an empty
                    // list, sending them to the SDK fallback.
                    LoginAgreementsInfo loginAgreementsInfo = parseAgreementsInfo(result);
                    if (hasAgreements(loginAgreementsInfo)) {
                        //取得 agreements
                        get.onGet(AgreementData.fromLoginAgreements(loginAgreementsInfo));
                    } else {
                        //未取得agreements，使用SDK中的协议
                        fetchAgreementsFromSdk(get);
                    }
                }

                @Override
                public void onError(NeutronError error) {
                    if (activity.isFinishing()) return;
                    //neutron异常，使用SDK中的协议
                    fetchAgreementsFromSdk(get);
                }
            });
        }

    }


    @SuppressLint("CheckResult")
    static void fetchAgreementsFromSdk(OnAgreementGet get) {
        // getAgreementsJson runs on the io scheduler; a thrown error, or a null from fromCallable
        // or either map step (RxJava 2 rejects nulls with NullPointerException), reaches
        // fallbackAgreements. So a parse that yields null ends in the hard-coded defaults, not in
        // dispatchAgreements.
        Single.fromCallable(Agreements::getAgreementsJson)
                .map(AgreementGetUtilInternal::patchOfflinePaths)
                .map(AgreementGetUtilInternal::parseAgreementsInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginInfo -> dispatchAgreements(get, loginInfo), throwable -> fallbackAgreements(get, throwable));
    }

    private static void dispatchAgreements(OnAgreementGet get, LoginAgreementsInfo loginInfo) {
        // Non-null info whose agreements list is missing or empty still falls through to the
        // defaults.
        if (hasAgreements(loginInfo))
            get.onGet(AgreementData.fromLoginAgreements(loginInfo));
        else provideDefaultAgreements(get);
    }

    private static void fallbackAgreements(OnAgreementGet get, Throwable throwable) {
        // The error is discarded; any failure on the SDK path yields the built-in agreements.
        provideDefaultAgreements(get);
    }

    private static boolean hasAgreements(LoginAgreementsInfo info) {
        // Null info, a null list and an empty list all count as having no agreements.
        return info != null && info.agreements != null && !info.agreements.isEmpty();
    }

    /**
     * Adds local file paths under data.agreements: type "1" gets the privacy policy path and type
     * "2" the user agreement path, other types are untouched. If data or agreements is missing or
     * any JSON step fails, the original input string is returned, so patches already made to the
     * parsed copy are lost.
     */
    private static String patchOfflinePaths(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("agreements");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject agreement = jsonArray.getJSONObject(i);
                // optString never returns null, so a missing agreementType just matches neither
                // branch.
                String type = agreement.optString("agreementType");
                if ("1".equals(type)) {
                    agreement.put("offlinePath", Agreements.getPrivacyPolicyPath());
                } else if ("2".equals(type)) {
                    agreement.put("offlinePath", Agreements.getUserAgreementPath());
                }
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            return result;
        }
    }

    static LoginAgreementsInfo parseAgreementsInfo(String result) {
        LoginAgreementsInfo agreementsInfo = null;
        try {
            // Expects an object whose "data" member holds the LoginAgreementsInfo fields; a
            // missing "data" makes get return null and toString throw, which is caught so the
            // method returns null.
            JsonObject resultData = new JsonParser().parse(result).getAsJsonObject();
            String dataJson = resultData.get("data").toString();
            Gson gson = new Gson();
            agreementsInfo = gson.fromJson(dataJson, LoginAgreementsInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return agreementsInfo;
    }

    /**
     * serviceAgreement is type 0 (online trading service), privacyAgreement is type 1 (privacy)
     * and userAgreement is type 2 (user registration).
     */
    private static void provideDefaultAgreements(OnAgreementGet get) {

        // Each default has a fixed type, URL and display name; types "1" and "2" match the ones
        // patchOfflinePaths assigns to the privacy and user agreements.
        Agreement serviceAgreement = new Agreement();
        serviceAgreement.setAgreementType("0");
        serviceAgreement.setAgreementUrl("https://fund.finance-portal.example/ikebana/contract/2DB2CE94C9B298C81C49EF7BF6584A74");
        serviceAgreement.setAgreementName("《网上交易服务协议》");

        Agreement userAgreement = new Agreement();
        userAgreement.setAgreementType("2");
        userAgreement.setAgreementUrl("https://fund.finance-portal.example/ikebana/contract/2CDE5F8C1E43AD85EBE697CA232E6DE5");
        userAgreement.setAgreementName("《用户注册协议》");

        Agreement privacyAgreement = new Agreement();
        privacyAgreement.setAgreementType("1");
        privacyAgreement.setAgreementUrl("https://fund.finance-portal.example/ikebana/contract/1481692437B840B014ABC4906AE4111D");
        privacyAgreement.setAgreementName("《个人信息保护政策》");
        // The privacy agreement gets an offline path only when the current policy file exists on
        // disk; otherwise that field stays unset.
        String currentPath = Agreements.getPrivacyPolicyPath();
        File file = new File(currentPath);
        //判断当前版本协议文件是否存在
        if (file.exists()) {
            privacyAgreement.setOfflinePath(currentPath);
        }

        AgreementData agreementData = new AgreementData();
        agreementData.serviceAgreement = serviceAgreement;
        agreementData.userAgreement = userAgreement;
        agreementData.privacyAgreement = privacyAgreement;
        // Runs on the caller's thread, which on the SDK path is the main thread.
        get.onGet(agreementData);
    }
}
