package com.lanrovan.android.aappcoin.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.android.wacai.webview.WebViewSDK;
import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.agreement.AgreementClickListener;
import com.lanrovan.android.aappcoin.agreement.UserAgreementHelper;
import com.lanrovan.android.aappcoin.user.base.LanrovanBaseActivity;
import com.lanrovan.android.aappcoin.user.model.AgreementBean;
import com.lanrovan.android.aappcoin.user.model.LoginAgreementsInfo;
import com.lanrovan.android.aappcoin.user.model.LoginAgreementsResult;
import com.lanrovan.android.aappcoin.user.model.LoginMethod;
import com.lanrovan.android.aappcoin.user.widget.GraphicVerifyDialog;
import com.lanrovan.android.aappcoin.user.widget.NoUnderlineClickableSpan;
import com.lanrovan.android.aappcoin.user.widget.PLLoadingDialog;
import com.lanrovan.android.aappcoin.user.widget.SimpleTextWatcher;
import com.lanrovan.android.aappcoin.util.SdkInitHelper;
import com.lanrovan.android.financelib.burypoint.SkylineHelper;
import com.lanrovan.android.loginregistersdk.utils.NetUtils;
import com.lanrovan.android.nativeqs.NativeQS;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.lib.common.sdk.SDKManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JZLoginActivity extends LanrovanBaseActivity implements View.OnClickListener,IPopWindowDismissListener  {

    /**
     * Code of the previous login method, compared with LoginMethod codes; stays 0 until the
     * getLastUserModel callback assigns it.
     */
    private int loginMethod;
    /**
     * Request code for the ConfirmAccountActivity launch; onActivityResult acts only on results
     * that carry it.
     */
    private static final int REQUEST_CODE_CONFIRM_ACCOUNT = 1;
    /**
     * The two values loginMode and switchLoginMode accept; a switchLoginMode argument outside them
     * changes nothing.
     */
    private static final int LOGIN_VIA_PASSWORD = 0;
    private static final int LOGIN_VIA_SMS = 1;
    /**
     * One Toast reused by showToast, so a new message replaces the text of the one on screen
     * instead of queueing behind it.
     */
    private Toast toast = null;

    private EditText accountInput;
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private TextView sendCodeText;
    private RelativeLayout passwordLayout;
    private EditText passwordInput;
    private TextView protocolText;
    private CheckBox agreementCheckBox;
    private Button loginButton;

    /**
     * Accounts from the history route; the popup lists at most three of them, taken from the end
     * of the list.
     */
    private ArrayList<String> historyAccounts;
    private PopupWindow accountPopup;

    private LinearLayout blurView;
    private ImageView weixinIcon;
    private ImageView qqIcon;
    private RelativeLayout passwordContainer;
    private RelativeLayout smsContainer;
    /**
     * Starts as SMS; initViews overwrites it from loginMethod before the user can act.
     */
    private int loginMode = LOGIN_VIA_SMS;
    private TextView passwordLoginText;
    private TextView verifyCodeLabel;

    private TimeCounter timeCounter;
    private PLLoadingDialog loadingDialog;
    private GraphicVerifyDialog graphicVerifyDialog;
    /**
     * Captcha token from the latest "imgVercode" response, sent back as "tips" by both the
     * password login and the SMS-code request; null until the first captcha arrives.
     */
    private String imgVerifyTips;
    private String authMessage;
    private String defaultTag = "chuanxingbingxing";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before bindClickListeners, which uses fields such as verifyCodeLabel
        // and loginButton that initViews assigns; reversed, those calls would dereference null.
        setContentView(R.layout.user_jz_login_act);
        initViews();
        bindClickListeners();
        //协议初始化处理
        showAgreementDialog();
    }

    /**
     * Returns at once when SDKManager reports earlier consent. Otherwise agreeing records consent
     * and starts tracking, and declining leaves through onBackPressed, which also cancels the
     * countdown and posts the "cancelled" event.
     */
    private void showAgreementDialog() {
        if (SDKManager.getInstance().isAgreed()) {
            return;
        }
        UserAgreementHelper.showAgreementDialog(this, new AgreementClickListener() {
            @Override
            public void onAgree() {
                UserAgreementHelper.markAgreed();
                SdkInitHelper.initTracking(getApplication());
                //添加打点
                SkylineHelper.trackEvent("finance_wcb_guide_agreepolicy_click");
            }

            @Override
            public void onDisagree() {
                onBackPressed();
                //添加打点
                SkylineHelper.trackEvent("finance_wcb_guide_rejectpolicy_click");
            }
        });
    }

    /**
     * Finds the views, wires the editor actions, starts the three route calls and selects the
     * starting login mode and the last-used third-party hint.
     */
    private void initViews() {

        // The empty list exists before loadHistoryAccounts returns, so size() in onClick and in
        // AccountTextWatcher sees 0 instead of null until the callback replaces it.
        historyAccounts = new ArrayList<String>();
        loadHistoryAccounts();

        accountInput = this.findViewById(R.id.jz_etAccount);
        TextWatcher accountTextWatcher = new AccountTextWatcher();
        accountInput.addTextChangedListener(accountTextWatcher);
        accountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the NEXT action, so the first NEXT press with the popup
                // open only closes it and focus stays put; the next press returns false and focus
                // moves on as usual.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (accountPopup != null && accountPopup.isShowing()) {
                        accountPopup.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        phoneInput = this.findViewById(R.id.sl_etPhoneNum);
        verifyCodeInput = this.findViewById(R.id.sl_etVerifyCode);
        sendCodeText = this.findViewById(R.id.tv_send_verifycode);
        sendCodeText.setOnClickListener(this);

        passwordLayout = this.findViewById(R.id.pl_rl_etPassword);

        blurView = this.findViewById(R.id.pl_blurView);
        weixinIcon = this.findViewById(R.id.iv_weixin);
        qqIcon = this.findViewById(R.id.iv_qq);
        ViewGroup passwordRootView = this.findViewById(R.id.root_rl_pl);
        passwordContainer = this.findViewById(R.id.rl_ed_password);
        smsContainer = this.findViewById(R.id.rl_ed_sms);
        passwordInput = this.findViewById(R.id.jz_etPassword);
        protocolText = this.findViewById(R.id.tvProtocol);
        loginButton = this.findViewById(R.id.jz_btn_login);
        verifyCodeLabel = findViewById(R.id.tv_verify_code);
        passwordLoginText = this.findViewById(R.id.tv_passsword_login);
        // A 60000 ms countdown ticking every 1000 ms; TimeCounter turns each tick into whole
        // seconds for the send-code label.
        timeCounter = new TimeCounter(60000,1000);
        agreementCheckBox = findViewById(R.id.pl_checkbox_agreement);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // GO on the password field submits like the login button, with an empty
                    // captcha code.
                    loginWithPassword("");
                    return true;
                }
                return false;
            }
        });
        verifyCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // GO on the code field submits the SMS login directly, with no captcha
                    // argument.
                    loginWithSms();
                    return true;
                }
                return false;
            }
        });
        loadAgreements();
        updateLoginButtonState();
        loadLastLoginMethod();
        // Reads loginMethod as it stands when this line runs. Username, mobile or email codes
        // start in password mode; any other value, including the initial 0 unless that matches one
        // of them, starts in SMS mode.
        if (loginMethod == LoginMethod.USERNAME.getCode()
                || loginMethod == LoginMethod.MOBILE.getCode()
                || loginMethod == LoginMethod.EMAIL.getCode()) {
            loginMode = LOGIN_VIA_PASSWORD;
        } else {
            loginMode = LOGIN_VIA_SMS;
        }
        switchLoginMode(loginMode);
        // Marks the third-party method used last; no hint is shown for other methods.
        if (loginMethod == LoginMethod.WEIXIN.getCode()) {
            findViewById(R.id.hint_weixin).setVisibility(View.VISIBLE);
        } else if (loginMethod == LoginMethod.QQ.getCode()){
            findViewById(R.id.hint_qq).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows one input container, hides the other and carries an all-digit entry across. Empty
     * source text leaves the target field as it is; a non-digit entry such as "bob" clears it.
     */
    private void switchLoginMode(int mode) {
        switch (mode) {
            case LOGIN_VIA_PASSWORD:
                //切换成密码登陆
                passwordContainer.setVisibility(View.VISIBLE);
                smsContainer.setVisibility(View.GONE);
                //点击后文本变成短信登录
                passwordLoginText.setVisibility(View.INVISIBLE);
                verifyCodeLabel.setVisibility(View.VISIBLE);
                String inputPhone = phoneInput.getText().toString();

                // toString never returns null, so in practice only the length test decides.
                if (inputPhone != null && inputPhone.length() > 0) {
                    if (isPhoneNumber(inputPhone)) {
                        accountInput.setText(inputPhone);
                        accountInput.setSelection(inputPhone.length());
                    } else {
                        accountInput.setText("");
                    }
                }
                passwordInput.setText(passwordInput.getText().toString());
                loginMode = LOGIN_VIA_PASSWORD;
                break;

            case LOGIN_VIA_SMS:
                //切换成验证码登陆
                passwordContainer.setVisibility(View.GONE);
                smsContainer.setVisibility(View.VISIBLE);
                //点击后文本变成密码登录
                passwordLoginText.setVisibility(View.VISIBLE);
                verifyCodeLabel.setVisibility(View.INVISIBLE);
                String inputAccount = accountInput.getText().toString();
                if (inputAccount != null && inputAccount.length() > 0) {
                    if (isPhoneNumber(inputAccount)) {
                        // Cuts longer digit strings to the 11 digits requestSmsCode accepts:
                        // "13800000000123" becomes "13800000000".
                        if (inputAccount.length() > 11) {
                            phoneInput.setText(inputAccount.substring(0, 11));
                            phoneInput.setSelection(inputAccount.substring(0, 11).length());
                        } else {
                            phoneInput.setText(inputAccount);
                            phoneInput.setSelection(inputAccount.length());
                        }
                    } else {
                        phoneInput.setText("");
                    }
                }
                verifyCodeInput.setText(verifyCodeInput.getText().toString());
                loginMode = LOGIN_VIA_SMS;
                break;
        }
    }

    /**
     * Both branches leave the button and icons enabled and clickable; an unchecked box only dims
     * them (grey text, faded background, 0.3 alpha). The refusal itself happens inside the login
     * methods, which show a toast and stop.
     */
    private void updateLoginButtonState() {
        if (!agreementCheckBox.isChecked()) {
            loginButton.setEnabled(true);
            loginButton.setTextColor(0xffd9d9d9);
            loginButton.setBackgroundResource(R.drawable.user_jz_login_button_red_ineffect);

            weixinIcon.setClickable(true);
            weixinIcon.setAlpha(0.3f);
            qqIcon.setClickable(true);
            qqIcon.setAlpha(0.3f);

        } else {
            loginButton.setEnabled(true);
            loginButton.setTextColor(Color.parseColor("#FFFFFF"));
            loginButton.setBackgroundResource(R.drawable.user_jz_login_button_red);

            weixinIcon.setClickable(true);
            weixinIcon.setAlpha(1.0f);
            qqIcon.setClickable(true);
            qqIcon.setAlpha(1.0f);
        }
    }

    private void bindClickListeners() {
        findViewById(R.id.pl_back).setOnClickListener(this);
        verifyCodeLabel.setOnClickListener(this);
        passwordLoginText.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        findViewById(R.id.jz_etAccount).setOnClickListener(this);
        findViewById(R.id.iv_forget_password).setOnClickListener(this);
        protocolText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        agreementCheckBox.setOnClickListener(this);
    }

    /**
     * The response is parsed twice: the outer object by JsonParser, then the "accounts" value,
     * itself a JSON array held as a string, by Gson. {"accounts":"[\"a\",\"b\"]"} yields [a, b].
     */
    private void loadHistoryAccounts() {
        NeutronProviders.of(this).call("nt://sdk-user/getHistoryAccounts", this, new INeutronCallBack() {
            @Override
            public void onDone(String s) {
                JsonElement jsonElement = new JsonParser().parse(s);
                JsonObject jsonObject = jsonElement.getAsJsonObject();

                String accountsString = jsonObject.get("accounts").getAsString();
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<String>>(){}.getType();
                historyAccounts = gson.fromJson(accountsString, type);
            }

            @Override
            public void onError(NeutronError neutronError) {
                neutronError.printStackTrace();
            }
        });
    }

    /**
     * Builds the list from the end of historyAccounts backwards: [a, b, c, d] gives d, c, b; with
     * one entry only that entry appears.
     */
    private PopupWindow createAccountPopup() {
        ListView listView = new ListView(this);
        ArrayList<String> favoriteAccounts = new ArrayList<String>();
        int count = historyAccounts.size();
        if (count >= 1) {
            favoriteAccounts.add(historyAccounts.get(count - 1));
        }
        if (count >= 2) {
            favoriteAccounts.add(historyAccounts.get(count - 2));
        }
        if (count >= 3) {
            favoriteAccounts.add(historyAccounts.get(count - 3));
        }
        AccountConfigAdapter adapter = new AccountConfigAdapter(favoriteAccounts, this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setFocusableInTouchMode(true);
        // Width is taken from the account field at creation time and is not updated if the field
        // is resized later.
        PopupWindow popup = new PopupWindow(listView, accountInput.getWidth(),
                WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setTouchable(true);
        // Outside taps dismiss the popup, and INPUT_METHOD_NEEDED keeps the soft keyboard usable
        // while the list is open.
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popback));
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        return popup;
    }

    @Override
    public void onCodeSubmitted(String code) {
        if (loginMode == LOGIN_VIA_SMS) {
            requestSmsCode(code);
        } else if (loginMode == LOGIN_VIA_PASSWORD) {
            loginWithPassword(code);
        }
        //添加打点：
        SkylineHelper.trackEvent("fund_jimi_login_verificationbutton_click");
        // graphicVerifyDialog is the instance created when the captcha status arrived, so it is
        // set before this callback can run.
        graphicVerifyDialog.dismiss();
    }

    /**
     * Checks username, password and agreement in that order and stops at the first failure with a
     * toast. It then shows the loading dialog and sends the fields as a query string built by
     * NativeQS.stringify.
     */
    private void loginWithPassword(final String imgVercode) {
        String username = accountInput.getText().toString();
        if (TextUtils.isEmpty(username)) {
            showToast(this, getString(R.string.jz_lr_account), Toast.LENGTH_SHORT);
            return;
        }
        final String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast(this, getString(R.string.jz_lr_empty_pwd), Toast.LENGTH_SHORT);
            return;
        }
        if (!agreementCheckBox.isChecked()) {
            showToast(this, getString(R.string.jz_login_uncheck_agreement), Toast.LENGTH_SHORT);
            return;
        }
        showLoadingDefault();
        String url = "nt://sdk-user/loginWithUsernameAndPassword";
        JSONObject data = new JSONObject();
        try
        {
            data.put("key", "value");
            data.put("username", username);
            data.put("password", password);
            // On a first attempt imgVerifyTips is null, and org.json's put with a null value
            // leaves that key out of the object.
            data.put("tips", imgVerifyTips);
            data.put("imgVercode", imgVercode);
            // If building the query fails, the exception is printed and the bare route is called
            // without parameters.
            url += "?" + NativeQS.stringify(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        NeutronProviders.of(this).call(url, this, new INeutronCallBack() {
            @Override
            public void onDone(String s) {
                // The loading dialog is hidden before any status is handled, so the captcha dialog
                // or the account chooser does not appear under it.
                hideLoading();
                JsonElement jsonElement = new JsonParser().parse(s);
                JsonObject jsonObject = jsonElement.getAsJsonObject();

                String status = jsonObject.get("status").getAsString();
                if (status.equals("success")) {
                    onLoginSuccess();
                } else if (status.equals("imgVercode")) {
                    // Saved so that the retry through onCodeSubmitted returns the same token.
                    imgVerifyTips = jsonObject.get("tips").getAsString();
                    graphicVerifyDialog = new GraphicVerifyDialog(JZLoginActivity.this, JZLoginActivity.this);
                    graphicVerifyDialog.loadCaptcha(imgVerifyTips);
                    graphicVerifyDialog.show();
                } else if (status.equals("authFailed")) {
                    authMessage = jsonObject.get("msg").getAsString();
                    showToast(JZLoginActivity.this, authMessage, Toast.LENGTH_SHORT);
                } else if (status.equals("multipleUser")) {
                    JsonArray users = jsonObject.get("users").getAsJsonArray();
                    // Several accounts share this username; chooseUser hands them to the route and
                    // finishes the login from its reply.
                    chooseUser(username, users);
                }
            }

            @Override
            public void onError(NeutronError neutronError) {
                // Falls back to a stock string when the error is null or has no message.
                String errorMessage;
                if (neutronError != null &&
                        !TextUtils.isEmpty(neutronError.getMessage())) {
                    errorMessage = neutronError.getMessage();
                } else {
                    errorMessage = getString(R.string.pl_third_authorize_error);
                }
                showToast(JZLoginActivity.this, errorMessage, Toast.LENGTH_SHORT);
                hideLoading();
                neutronError.printStackTrace();
            }
        });
    }

    /**
     * Checks the agreement, records a click event for WeChat or QQ and passes the method's code as
     * thirdMethod. onDone first hides any loading dialog and shows it again only for the status
     * "showLoadingUI".
     */
    private void loginWithThirdParty(LoginMethod loginMethod) {
        if (!agreementCheckBox.isChecked()) {
            showToast(this, getString(R.string.jz_login_uncheck_agreement),Toast.LENGTH_SHORT);
            return;
        }
        switch (loginMethod) {
            case WEIXIN:
                SkylineHelper.trackEvent("fund_jimi_login_weixin_click");
                break;
            case QQ:
                SkylineHelper.trackEvent("fund_jimi_login_qq_click");
                break;
            default:
                break;
        }
        String url = "nt://sdk-user/loginWithThirdMethod?thirdMethod=" + loginMethod.getCode();
        NeutronProviders.of(this).call(url, this, new INeutronCallBack() {
            @Override
            public void onDone(String s) {
                hideLoading();
                JsonElement jsonElement = new JsonParser().parse(s);
                JsonObject jsonObject = jsonElement.getAsJsonObject();

                String status = jsonObject.get("status").getAsString();
                if (status.equals("success")) {
                    onLoginSuccess();
                } else if (status.equals("showLoadingUI")) {
                    showLoadingDefault();
                }
            }

            @Override
            public void onError(NeutronError neutronError) {
                String errorMessage;
                if (neutronError != null &&
                        !TextUtils.isEmpty(neutronError.getMessage())) {
                    errorMessage = neutronError.getMessage();
                } else {
                    errorMessage = getString(R.string.pl_third_authorize_error);
                }
                showToast(JZLoginActivity.this, errorMessage,Toast.LENGTH_SHORT);
                hideLoading();
                neutronError.printStackTrace();
            }
        });
    }

    /**
     * Shows the loading dialog and sends the original username with the accounts array. Only
     * "success" is acted on; any other status just leaves the dialog hidden.
     */
    private void chooseUser(final String username, JsonArray users) {
        showLoadingDefault();

        String url = "nt://sdk-user/chooseUser";
        JSONObject data = new JSONObject();
        try
        {
            data.put("username", username);
            data.put("users", users);
            url += "?" + NativeQS.stringify(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        NeutronProviders.of(this).call(url, this, new INeutronCallBack() {
            @Override
            public void onDone(String s) {
                hideLoading();
                JsonElement jsonElement = new JsonParser().parse(s);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                String status = jsonObject.get("status").getAsString();
                if (status.equals("success")) {
                    onLoginSuccess();
                }
            }

            @Override
            public void onError(NeutronError neutronError) {
                String errorMessage;
                if (neutronError != null &&
                        !TextUtils.isEmpty(neutronError.getMessage())) {
                    errorMessage = neutronError.getMessage();
                } else {
                    errorMessage = getString(R.string.pl_third_authorize_error);
                }
                showToast(JZLoginActivity.this, errorMessage,Toast.LENGTH_SHORT);
                hideLoading();
                neutronError.printStackTrace();
            }
        });
    }

    /**
     * A null reply, an error or an empty agreement list hides the row through hideAgreements.
     * Otherwise the row shows clickable agreement names, and the box starts in the state of the
     * server's focus flag.
     */
    private void loadAgreements() {
        NeutronProviders.of(this).call("nt://sdk-user/getAgreements", this, new INeutronCallBack() {
            @Override
            public void onDone(String result) {
                if (result == null) {
                    hideAgreements();
                    return;
                }
                JsonElement jsonElement = new JsonParser().parse(result);
                JsonObject jsonObject = jsonElement.getAsJsonObject();

                Gson gson = new Gson();
                LoginAgreementsResult loginAgreementsResult = gson.fromJson(result, LoginAgreementsResult.class);
                LoginAgreementsInfo loginAgreementsInfo = loginAgreementsResult.data;
                if (loginAgreementsInfo.agreements == null || loginAgreementsInfo.agreements.size() < 1) {
                    hideAgreements();
                    return;
                }
                protocolText.setText(buildAgreementText(loginAgreementsInfo.agreements));
                // A transparent highlight stops a tapped link from painting a background, and
                // LinkMovementMethod is what lets the ClickableSpans receive taps at all.
                protocolText.setHighlightColor(JZLoginActivity.this.getResources().getColor(android.R.color.transparent));
                protocolText.setMovementMethod(LinkMovementMethod.getInstance());
                agreementCheckBox.setChecked(loginAgreementsInfo.focus);
                findViewById(R.id.ll_Protocol).setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(NeutronError neutronError) {
                hideAgreements();
                neutronError.printStackTrace();
            }
        });
    }

    /**
     * INVISIBLE keeps the row's space in the layout. With no agreement shown there is nothing to
     * agree to, so the hidden box is checked and the login paths go on.
     */
    private void hideAgreements() {
        findViewById(R.id.ll_Protocol).setVisibility(View.INVISIBLE);
        agreementCheckBox.setChecked(true);
    }

    /**
     * Writes "同意" and then each agreement name followed by a space, noting each name's start and
     * end offsets. For names "A" and "BC" the text is "同意A BC " with spans [2,3) and [4,6).
     */
    private SpannableString buildAgreementText(List<AgreementBean> agreements) {
        StringBuilder text = new StringBuilder("同意");
        int[] starts = new int[agreements.size()];
        int[] ends = new int[agreements.size()];
        for (int i = 0; i < agreements.size(); i++) {
            starts[i] = text.length();
            text.append(agreements.get(i).agreementName);
            ends[i] = text.length();
            text.append(" ");
        }
        SpannableString spannableString = new SpannableString(text);
        for (int i = 0; i < starts.length; i++) {
            final AgreementBean bean = agreements.get(i);
            // Names without a URL stay plain text, while the offsets of every name are still
            // recorded.
            if (!TextUtils.isEmpty(bean.agreementUrl)) {
                spannableString.setSpan(new MyClickableSpan() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View widget) {
                        // open the offline copy only when there is one and the network is unavailable
                        if (!TextUtils.isEmpty(bean.offlinePath) && !NetUtils.isNetworkAvailable()) {
                            WebViewSDK.open(JZLoginActivity.this, bean.offlinePath);
                        } else {
                            WebViewSDK.open(JZLoginActivity.this, bean.agreementUrl);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                }, starts[i], ends[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    private void forgetPassword() {
        // Passes a null callback, so nothing here observes the route's result.
        NeutronProviders.of(this).call("nt://sdk-user/forgetPassword", this, null);

    }

    /**
     * Assigns loginMethod only when the reply contains "lastLoginMethod"; otherwise the previous
     * value stays.
     */
    private void loadLastLoginMethod() {
        NeutronProviders.of(this).call("nt://sdk-user/getLastUserModel", this, new INeutronCallBack() {
            @Override
            public void onDone(String result) {
                JsonElement jsonElement = new JsonParser().parse(result);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                if (jsonObject.has("lastLoginMethod")) {
                    loginMethod = jsonObject.get("lastLoginMethod").getAsInt();
                }
            }

            @Override
            public void onError(NeutronError neutronError) {
                neutronError.printStackTrace();
            }
        });
    }

    /**
     * Supplies the popup rows; tapping a row copies its account into the account field, puts the
     * cursor at the end and shows the password layout.
     */
    class AccountConfigAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private ArrayList<String> items;

        public AccountConfigAdapter(ArrayList<String> accounts, Context context) {
            items = accounts;
            inflater = LayoutInflater.from(context);
        }

        /**
         * A null list counts as empty, so the ListView draws no rows.
         */
        public int getCount() {
            if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        /**
         * Out-of-range positions give null instead of throwing.
         */
        public Object getItem(int position) {
            if (position >= 0 && position < getCount()) {
                return items.get(position);
            } else {
                return null;
            }
        }

        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * The bottom layout is chosen only when a new row is inflated; a recycled convertView
         * keeps its layout, and only its text is refreshed.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            View menuItem = convertView;
            if (menuItem == null) {
                if (position == getCount() - 1) {
                    menuItem = inflater.inflate(R.layout.user_jz_login_popwin_item_bottom, null);
                } else {
                    menuItem = inflater.inflate(R.layout.user_jz_login_popwin_item, null);
                }
                blurView = menuItem.findViewById(R.id.item_blurView);
                // The listener reads the row's text at click time, so a recycled row still copies
                // the account it currently shows.
                menuItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        accountInput.setText(((TextView) (v.findViewById(R.id.tv))).getText());
                        accountInput.setSelection(accountInput.getText().length());
                        passwordLayout.setVisibility(View.VISIBLE);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            TextView menuItemText = menuItem.findViewById(R.id.tv);
            menuItemText.setText((String)getItem(position));

            return menuItem;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dispatches by view id; every branch then reaches the auto-tracking call at the end.
        int id =  v.getId();

        if (R.id.jz_btn_login == id) {
            if (loginMode == LOGIN_VIA_PASSWORD) {
                loginWithPassword("");
            } else if (loginMode == LOGIN_VIA_SMS) {
                loginWithSms();
            }
        } else if (R.id.iv_weixin == id) {
            loginWithThirdParty(LoginMethod.WEIXIN);
        } else if (R.id.iv_qq == id) {
            loginWithThirdParty(LoginMethod.QQ);
        } else if (R.id.pl_back == id) {
            onBackPressed();
            //添加打点
            SkylineHelper.trackEvent("fund_jimi_login_back_click");
        } else if (R.id.tv_verify_code == id) {
            // 切换成验证码登录
            //添加打点
            SkylineHelper.trackEvent("fund_jimi_login_button_click");
            switchLoginMode(LOGIN_VIA_SMS);
        } else if (R.id.tv_passsword_login == id) {
            // 切换成密码登录
            //添加打点
            SkylineHelper.trackEvent("fund_jimi_login_keybutton_click");
            switchLoginMode(LOGIN_VIA_PASSWORD);
        } else if (R.id.tvProtocol == id) {
            // nothing to do for the protocol text itself
        } else if (R.id.iv_forget_password == id) {
            forgetPassword();
            //添加打点
            SkylineHelper.trackEvent("fund_jimi_login_forgotkey_click");
        } else if (R.id.tv_send_verifycode == id) {
            // 发送验证码
            requestSmsCode("");
            //添加打点
            SkylineHelper.trackEvent("fund_jimi_login_verificationcode_click");
        } else if (R.id.pl_checkbox_agreement == id) {
            // 协议勾选
            updateLoginButtonState();
        } else if (R.id.jz_etAccount == id) {
            // Acts only when there are history accounts. The popup is created on first use and
            // shown when the field is empty or no popup exists yet; with text present and a popup
            // already made, the click dismisses it.
            if (historyAccounts.size() != 0) {
                if (accountInput.getText().length() <= 0 || accountPopup == null) {
                    if (accountPopup == null) {
                        accountPopup = createAccountPopup();
                    }
                    accountPopup.showAsDropDown(findViewById(R.id.jz_etAccount));
                } else {
                    accountPopup.dismiss();
                }
            }
        }
        //sensors analytics
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Also reached from the code field's GO action and from onActivityResult. It checks phone,
     * code and agreement in that order and shows no loading dialog itself; "oldUser" sends the
     * phone to ConfirmAccountActivity, whose result comes back in onActivityResult.
     */
    public void loginWithSms() {
        final String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(this, getString(R.string.jz_lr_account_sms),Toast.LENGTH_SHORT);
            return;
        }
        String verifyCode = verifyCodeInput.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            showToast(this, getString(R.string.jz_lr_verifycode_sms),Toast.LENGTH_SHORT);
            return;
        }
        if (!agreementCheckBox.isChecked()) {
            showToast(this, getString(R.string.jz_login_uncheck_agreement),Toast.LENGTH_SHORT);
            return;
        }
        String url = "nt://sdk-user/loginWithSMSVercode";
        JSONObject data = new JSONObject();
        try
        {
            data.put("mobNum", phone);
            data.put("smsVercode", verifyCode);
            data.put("activeR360", false);
            url += "?" + NativeQS.stringify(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        NeutronProviders.of(this).call(url, this, new INeutronCallBack() {
            @Override
            public void onDone(String result) {
                hideLoading();
                JsonElement jsonElement = new JsonParser().parse(result);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                String status = jsonObject.get("status").getAsString();
                if (status.equals("success")) {
                    onLoginSuccess();
                } else if (status.equals("oldUser")) {
                    Intent intent = new Intent(JZLoginActivity.this, ConfirmAccountActivity.class);
                    intent.putExtra("extra_user_name", phone);
                    // The result arrives in onActivityResult under REQUEST_CODE_CONFIRM_ACCOUNT.
                    startActivityForResult(intent, REQUEST_CODE_CONFIRM_ACCOUNT);
                }
            }

            @Override
            public void onError(NeutronError neutronError) {
                hideLoading();
                showToast(JZLoginActivity.this, neutronError.getMessage(),Toast.LENGTH_SHORT);
                neutronError.printStackTrace();
            }
        });
    }

    /**
     * Only emptiness and a length of exactly 11 are checked here, not that the characters are
     * digits. imgVercode is empty from the send button and holds the typed code when it comes from
     * onCodeSubmitted.
     */
    private void requestSmsCode(final String imgVercode) {
        final String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(this, getString(R.string.jz_lr_account_sms), Toast.LENGTH_SHORT);
            return;
        }
        if (phone.length() != 11) {
            showToast(this, getString(R.string.jz_lr_phonenum_error), Toast.LENGTH_SHORT);
            return;
        }
        String url = "nt://sdk-user/getLoginSMSVercode";
        JSONObject data = new JSONObject();
        try
        {
            data.put("mobNum", phone);
            data.put("imgVercode", imgVercode);
            data.put("tips", imgVerifyTips);
            url += "?" + NativeQS.stringify(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        NeutronProviders.of(this).call(url, this, new INeutronCallBack() {
            @Override
            public void onDone(String result) {
                hideLoading();
                JsonElement jsonElement = new JsonParser().parse(result);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                String status = jsonObject.get("status").getAsString();
                if (status.equals("success")) {
                    showToast(JZLoginActivity.this, getString(R.string.getVerifyCodeSucc), Toast.LENGTH_SHORT);
                    // The send button stays disabled while counting down; TimeCounter.onFinish
                    // enables it again. After back was pressed there is no countdown to start.
                    if (timeCounter != null) {
                        timeCounter.start();
                    }
                    // The label stays disabled until TimeCounter.onFinish enables it again.
                    sendCodeText.setEnabled(false);
                } else if (status.equals("imgVercode")) {
                    imgVerifyTips = jsonObject.get("tips").getAsString();
                    graphicVerifyDialog = new GraphicVerifyDialog(JZLoginActivity.this, JZLoginActivity.this);
                    graphicVerifyDialog.loadCaptcha(imgVerifyTips);
                    graphicVerifyDialog.show();
                }
            }

            @Override
            public void onError(NeutronError neutronError) {
                hideLoading();
                showToast(JZLoginActivity.this, neutronError.getMessage(), Toast.LENGTH_SHORT);
                neutronError.printStackTrace();
            }
        });

    }

    /**
     * Creates the dialog on first use. A call while it is already showing returns early and does
     * not change its message, and nothing is shown once the activity is finishing.
     */
    protected void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new PLLoadingDialog(this);
        }
        if (loadingDialog.isShowing()) {
            return;
        }
        if (!isFinishing()) {
            loadingDialog.show();
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The message is set after show() and only when one was given; showLoadingDefault passes
        // "" and keeps the dialog's default text.
        loadingDialog.setMessage(msg);
    }

    protected void showLoadingDefault() {
        showLoading("");
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Dropping the reference makes the next showLoading build a fresh dialog.
        loadingDialog = null;
    }

    /**
     * Keeps the history popup open only while the account field is empty: the first typed
     * character dismisses it, creating it first if needed, and clearing the field shows it again
     * if it exists.
     */
    private class AccountTextWatcher extends SimpleTextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (historyAccounts == null || historyAccounts.size() == 0) {
                return;
            }
            if (s.length() > 0) {
                if (accountPopup == null) {
                    accountPopup = createAccountPopup();
                }
                if (accountPopup.isShowing()) {
                    accountPopup.dismiss();
                }
            } else {
                if (accountPopup != null && !accountPopup.isShowing()) {
                    accountPopup.showAsDropDown(findViewById(R.id.jz_etAccount));
                }
            }
        }

    }

    /**
     * Drives the send-code label: each tick writes the remaining seconds into the verifycode_count
     * format, and the finish restores the send text and enables the label.
     */
    protected class TimeCounter extends CountDownTimer {

        public TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 59500 ms left shows 59.
            sendCodeText.setText(String.format(getString(R.string.verifycode_count),
                    String.valueOf(millisUntilFinished / 1000)));

        }

        @Override
        public void onFinish() {
            sendCodeText.setEnabled(true);
            sendCodeText.setText(R.string.send_verifycode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result of the ConfirmAccountActivity launch in loginWithSms.
        if (requestCode == REQUEST_CODE_CONFIRM_ACCOUNT) {
            // -2 repeats the SMS login with the fields unchanged, RESULT_OK switches to the mode
            // in "extra_login_mode" (SMS by default), and a cancel clears the entered code.
            switch (resultCode) {
                case -2:
                    loginWithSms();
                    break;
                case RESULT_OK:
                    switchLoginMode(data.getIntExtra("extra_login_mode", LOGIN_VIA_SMS));
                    break;
                case RESULT_CANCELED:
                    verifyCodeInput.setText("");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With a toast already made, its text and duration are updated and it is shown again; the
     * context is used only the first time.
     */
    private void showToast(Context context, String content, int showTime) {
        if (toast == null) {
            toast = Toast.makeText(context, content, showTime);
        } else {
            toast.setText(content);
            toast.setDuration(showTime);
        }
        toast.show();
    }

    private void hideKeyboard() {
        //隐藏软键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the IME manager is active and a view holds focus.
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            View view = this.getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        if(timeCounter!=null){
            timeCounter.cancel();
            timeCounter = null;
        }
        EventBus.getDefault().post(new JZLoginObserver("cancelled"));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a loading dialog that is still open, since it belongs to this activity's
        // window.
        super.onDestroy();

        hideLoading();
    }

    /**
     * True only for one or more ASCII digits with no length limit: "123" passes, "" and
     * "+8613800000000" do not.
     */
    private boolean isPhoneNumber(String input) {
        String numRegex = "[0-9]+";
        return input.matches(numRegex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //添加打点
        SkylineHelper.trackEvent("fund_jimi_login_page");
    }

    private void onLoginSuccess() {
        // Posts the event and sets RESULT_OK before finish(), so both the subscribers and the
        // caller see the success.
        EventBus.getDefault().post(new JZLoginObserver("success"));
        showToast(this, getString(R.string.txtSucLogin),Toast.LENGTH_SHORT);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Abstract because each agreement link supplies its own onClick; drawing runs the base
     * no-underline styling first, then applies the agreement colour and text size.
     */
    abstract class MyClickableSpan extends NoUnderlineClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(JZLoginActivity.this.getResources().getColor(R.color.agreem_text_color));
            ds.setTextSize(JZLoginActivity.this.getResources().getDimension(R.dimen.agreem_text));
        }
    }

}
