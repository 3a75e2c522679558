package com.lanrovan.jz.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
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

import com.android.wacai.webview.WebViewSDK;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanrovan.android.financelib.burypoint.SkylineHelper;
import com.lanrovan.android.loginregistersdk.utils.NetUtils;
import com.lanrovan.android.nativeqs.NativeQS;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.android.aappcoin.user.activity.IPopWindowDismissListener;
import com.lanrovan.jz.user.R;
import com.lanrovan.jz.user.base.LanrovanBaseActivity;
import com.lanrovan.jz.user.model.Agreement;
import com.lanrovan.jz.user.model.LoginAgreementsInfo;
import com.lanrovan.jz.user.model.LoginAgreementsResult;
import com.lanrovan.android.aappcoin.user.model.LoginMethod;
import com.lanrovan.jz.user.widget.GraphicVerifyDialog;
import com.lanrovan.android.aappcoin.user.widget.NoUnderlineClickableSpan;
import com.lanrovan.android.aappcoin.user.widget.PLLoadingDialog;
import com.lanrovan.android.aappcoin.user.widget.SimpleTextWatcher;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JZLoginActivity extends LanrovanBaseActivity implements View.OnClickListener, IPopWindowDismissListener {
    private EditText accountEdit; //用户名编辑框
    private EditText phoneEdit;   //手机号编辑框
    private EditText verifyCodeEdit;   //验证码编辑框
    private TextView sendVerifyCodeButton; //发送验证码按钮
    private EditText passwordEdit;  //密码编辑框
    private ImageView weixinIcon, qqIcon;
    private CheckBox agreementCheckBox;//协议的checkbox
    private RelativeLayout passwordLayout;
    private LinearLayout blurView;
    private RelativeLayout passwordInputLayout; // 密码登录
    private RelativeLayout smsInputLayout; // 验证码登录
    private PLLoadingDialog loadingDialog;
    private GraphicVerifyDialog graphicVerifyDialog;   //图像验证码弹窗
    private TextView verifyCodeSwitch;  //验证码登录入口
    private TextView passwordLoginSwitch;//密码登录入口
    private Button loginButton;
    private TextView protocolText;//协议
    private TimeCounter verifyCodeTimer;   //短信验证码倒计时
    /**
     * Set from each imgVercode reply and sent with later password logins and SMS-code requests;
     * null until the first such reply arrives.
     */
    private String tips; //验证码提示信息
    /**
     * Code of the last login method, compared with LoginMethod codes in initViews; it holds the
     * int default 0 until the router reply sets it.
     */
    private int lastLoginMethod;
    private String errorMsg; //密码错误信息
    private Toast toast = null; //toast提示

    private static final int SELECT_USER_REQUEST = 1;

    private static final int LOGIN_MODE_PWD = 0;
    private static final int LOGIN_MODE_SMS = 1;
    /**
     * Written in initViews and switchLoginMode; onClick and onCodeSubmitted read it to decide
     * which login request to send.
     */
    private int loginMode = LOGIN_MODE_SMS;//默认调到验证码登录

    /**
     * Built lazily the first time it is needed and then kept; nothing sets it back to null, so it
     * is never rebuilt.
     */
    PopupWindow accountPopup;
    /**
     * Replaced as a whole by the history callback; the popup shows only its last three entries.
     */
    private ArrayList<String> historyAccounts;


    private String defaultTag = "chuanxingbingxing";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views, and bindClickListeners runs
        // after initViews because it uses the fields initViews assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jz_login_act);
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        // Starts as an empty list so the size checks in onClick, AccountTextWatcher and
        // buildAccountPopup work before the history callback replaces it, and still work if that
        // call fails.
        historyAccounts = new ArrayList<>();
        loadHistoryAccounts();
        accountEdit = findViewById(R.id.jz_etAccount);
        accountEdit.addTextChangedListener(new AccountTextWatcher());
        accountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Pressing Next only closes an open history popup and consumes the action;
                // otherwise returning false leaves the default Next handling to move focus.
                if (actionId == EditorInfo.IME_ACTION_NEXT && accountPopup != null && accountPopup.isShowing()) {
                    accountPopup.dismiss();
                    handled = true;
                }
                return handled;
            }
        });
        phoneEdit = findViewById(R.id.sl_etPhoneNum);
        verifyCodeEdit = findViewById(R.id.sl_etVerifyCode);
        sendVerifyCodeButton = findViewById(R.id.tv_send_verifycode);
        sendVerifyCodeButton.setOnClickListener(this);
        passwordLayout = findViewById(R.id.pl_rl_etPassword);//密码布局
        blurView = findViewById(R.id.pl_blurView);//高斯模糊背景
        weixinIcon = findViewById(R.id.iv_weixin);
        qqIcon = findViewById(R.id.iv_qq);
        ViewGroup rootRelativeLayout = findViewById(R.id.root_rl_pl);//全屏根布局
        passwordInputLayout = findViewById(R.id.rl_ed_password);//密码登录输入框
        smsInputLayout = findViewById(R.id.rl_ed_sms);//验证码登录输入框
        passwordEdit = findViewById(R.id.jz_etPassword);
        protocolText = findViewById(R.id.tvProtocol);
        loginButton = findViewById(R.id.jz_btn_login);
        verifyCodeSwitch = findViewById(R.id.tv_verify_code);//验证码登录入口
        passwordLoginSwitch = findViewById(R.id.tv_passsword_login);//密码登录入口
        // 60000 ms in total with a 1000 ms tick gives a 60-second countdown on the send button,
        // updated once a second.
        verifyCodeTimer = new TimeCounter(60000, 1000);
        agreementCheckBox = findViewById(R.id.pl_checkbox_agreement);

        //键盘前往键的响应
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // An empty image code marks a first attempt, the same call the login button
                    // makes in password mode.
                    loginWithPassword("");
                    handled = true;
                }
                return handled;
            }
        });
        //键盘前往键的响应
        verifyCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    loginWithSms();
                    handled = true;
                }
                return handled;
            }
        });

        // These loads are router calls whose callbacks write fields later; updateAgreementState
        // styles the button from the checkbox as it is at this moment.
        loadAgreements();
        updateAgreementState();
        loadLastLoginMethod();
        // lastLoginMethod is only written in the callback of loadLastLoginMethod, so this choice
        // uses whatever the field holds now, 0 if no reply has arrived. USERNAME, MOBILE or EMAIL
        // opens password mode; any other value, third-party methods included, opens SMS mode.
        if (lastLoginMethod == LoginMethod.USERNAME.getCode() ||
                lastLoginMethod == LoginMethod.MOBILE.getCode() ||
                lastLoginMethod == LoginMethod.EMAIL.getCode()) {
            loginMode = LOGIN_MODE_PWD;
        } else {
            loginMode = LOGIN_MODE_SMS;
        }

        switchLoginMode(loginMode);
        //第三方登录的标识
        if (lastLoginMethod == LoginMethod.WEIXIN.getCode()) {
            findViewById(R.id.hint_weixin).setVisibility(View.VISIBLE);
        } else if (lastLoginMethod == LoginMethod.QQ.getCode()) {
            findViewById(R.id.hint_qq).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps which input row is visible and shows the link to the other mode, carrying a typed
     * number across so it need not be typed again. Only all-digit text is carried; other text
     * clears the target field, and empty source text leaves the target untouched.
     */
    private void switchLoginMode(int mode) {
        if (mode == LOGIN_MODE_PWD) {
            passwordInputLayout.setVisibility(View.VISIBLE);
            smsInputLayout.setVisibility(View.GONE);
            passwordLoginSwitch.setVisibility(View.INVISIBLE);
            verifyCodeSwitch.setVisibility(View.VISIBLE);
            String strCurSMSNum = phoneEdit.getText().toString();

            // All-digit phone text becomes the account with the cursor at its end; for example
            // '12345678901' is copied, while 'abc' clears the account field.
            if (strCurSMSNum != null && strCurSMSNum.length() > 0) {
                if (isNumeric(strCurSMSNum)) {
                    accountEdit.setText(strCurSMSNum);
                    accountEdit.setSelection(strCurSMSNum.length());
                } else {
                    accountEdit.setText("");
                }
            }
            String strCurPwdNum = passwordEdit.getText().toString();
            passwordEdit.setText(strCurPwdNum);
            loginMode = LOGIN_MODE_PWD;
        } else if (mode == LOGIN_MODE_SMS) {
            passwordInputLayout.setVisibility(View.GONE);
            smsInputLayout.setVisibility(View.VISIBLE);
            passwordLoginSwitch.setVisibility(View.VISIBLE);
            verifyCodeSwitch.setVisibility(View.INVISIBLE);
            String strCurAccountNum = accountEdit.getText().toString();
            if (strCurAccountNum != null && strCurAccountNum.length() > 0) {
                // The phone field takes at most 11 characters: a 15-digit account
                // '123456789012345' is cut to '12345678901', while a 6-digit one is copied whole.
                if (isNumeric(strCurAccountNum)) {
                    if (strCurAccountNum.length() > 11) {
                        phoneEdit.setText(strCurAccountNum.substring(0, 11));
                        phoneEdit.setSelection(strCurAccountNum.substring(0, 11).length());
                    } else {
                        phoneEdit.setText(strCurAccountNum);
                        phoneEdit.setSelection(strCurAccountNum.length());
                    }
                } else {
                    phoneEdit.setText("");
                }
            }
            String strCurCodeNum = verifyCodeEdit.getText().toString();
            verifyCodeEdit.setText(strCurCodeNum);
            loginMode = LOGIN_MODE_SMS;
        }
    }

    /**
     * Changes only the look: in both branches the login button stays enabled and both icons stay
     * clickable, dimmed to 0.3 alpha when unchecked and at full alpha when checked. The real block
     * on an unchecked agreement is the isChecked test inside each login method.
     */
    private void updateAgreementState() {
        if (!agreementCheckBox.isChecked()) {
            loginButton.setEnabled(true);
            loginButton.setTextColor(0xffd9d9d9);
            loginButton.setBackgroundResource(R.drawable.jz_login_button_red_ineffect);//无效
            weixinIcon.setClickable(true);
            weixinIcon.setAlpha(0.3f);
            qqIcon.setClickable(true);
            qqIcon.setAlpha(0.3f);
        } else {
            loginButton.setEnabled(true);
            loginButton.setTextColor(Color.parseColor("#FFFFFF"));
            loginButton.setBackgroundResource(R.drawable.jz_login_button_red);//有效
            weixinIcon.setClickable(true);
            weixinIcon.setAlpha(1.0f);
            qqIcon.setClickable(true);
            qqIcon.setAlpha(1.0f);
        }
    }

    /**
     * The account field gets a click listener too, which onClick uses to open or close the history
     * popup.
     */
    private void bindClickListeners() {
        findViewById(R.id.pl_back).setOnClickListener(this);
        verifyCodeSwitch.setOnClickListener(this);
        passwordLoginSwitch.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        findViewById(R.id.jz_etAccount).setOnClickListener(this);
        findViewById(R.id.iv_forget_password).setOnClickListener(this);
        protocolText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        agreementCheckBox.setOnClickListener(this);
    }


    private void loadHistoryAccounts() {
        // The reply's accounts member is itself a JSON string holding an array of strings, so it
        // is parsed twice: first into a JsonObject, then by Gson into an ArrayList. On error the
        // list keeps its empty start value and no popup is shown.
        NeutronProviders.of(this).call("nt://sdk-user/getHistoryAccounts", this, new INeutronCallBack() {
            @Override
            public void onDone(String s) {
                JsonObject historyConfigInfoResult = new JsonParser().parse(s).getAsJsonObject();
                String accountsStr = historyConfigInfoResult.get("accounts").getAsString();

                //gson解析
                Gson gson = new Gson();
                historyAccounts = gson.fromJson(accountsStr, new TypeToken<ArrayList<String>>() {
                }.getType());
            }

            @Override
            public void onError(NeutronError neutronError) {

                //没有数据，就不显示
                neutronError.printStackTrace();
            }
        });

    }

    /**
     * Takes the last three entries of historyAccounts in reverse order: with five entries the rows
     * come from indices 4, 3 and 2, with one entry only from index 0, and with none the list is
     * empty.
     */
    private PopupWindow buildAccountPopup() {
        ListView listView = new ListView(this);
        ArrayList<String> recentAccounts = new ArrayList<String>();
        int size = historyAccounts.size();
        if (size >= 1) {
            recentAccounts.add(historyAccounts.get(size - 1));
        }
        if (size >= 2) {
            recentAccounts.add(historyAccounts.get(size - 2));
        }
        if (size >= 3) {
            recentAccounts.add(historyAccounts.get(size - 3));
        }

        AccountConfigAdapter adapter = new AccountConfigAdapter(recentAccounts, this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setFocusableInTouchMode(true);

        // The width is the account field's width when the popup is built; because the popup is
        // reused, later changes to historyAccounts do not reach its rows.
        final PopupWindow window = new PopupWindow(listView, accountEdit.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.popback));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Outside touches dismiss the popup, and these input settings let it stay up next to the
        // soft keyboard.
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        return window;
    }

    /**
     * 图形验证码输入完成,继续发送短信验证码或登录
     */
    @Override
    public void onCodeSubmitted(String verifyCode) {
        // loginMode at the moment of submission decides which request is repeated with the code,
        // and tips from the earlier imgVercode reply goes along with it.
        if (loginMode == LOGIN_MODE_SMS) {
            //就验证码登录
            requestSmsCode(verifyCode);
        } else if (loginMode == LOGIN_MODE_PWD) {
            loginWithPassword(verifyCode);
        }
        SkylineHelper.trackEvent("fund_jimi_login_verificationbutton_click");
        // The dialog closes as soon as the retry is sent, before its reply comes back.
        graphicVerifyDialog.dismiss();
    }

    /**
     * Checks run in a fixed order: account, password, then the agreement. The first failing check
     * shows a toast and nothing is sent. verifyCode is empty on the first attempt and holds the
     * image code when this is called again from onCodeSubmitted.
     */
    private void loginWithPassword(String verifyCode) {
        // final so the multipleUser branch of the callback can hand the account to chooseUser.
        final String account = accountEdit.getText().toString();

        if (TextUtils.isEmpty(account)) {
            showToast(this, getString(R.string.jz_lr_account), Toast.LENGTH_SHORT);
            return;
        }

        String pwd = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showToast(this, getString(R.string.jz_lr_empty_pwd), Toast.LENGTH_SHORT);
            return;
        }

        if (!agreementCheckBox.isChecked()) {
            showToast(this, getString(R.string.jz_login_uncheck_agreement), Toast.LENGTH_SHORT);
            return;
        }

        // The loading dialog opened here is closed in both onDone and onError.
        showLoading();
        String url = "nt://sdk-user/loginWithUsernameAndPassword";
        JSONObject params = new JSONObject();
        try {
            params.put("key", "value");
            params.put("username", account);
            params.put("password", pwd);
            // tips is null on a first attempt and afterwards holds the value from the last
            // imgVercode reply; it stays set for later requests.
            params.put("tips", tips);
            params.put("imgVercode", verifyCode);
            // NativeQS.stringify turns the JSON object into a query string after '?'. If building
            // it throws, the exception is only printed and the call goes to the bare URL.
            url += "?" + NativeQS.stringify(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NeutronProviders.of(this).call(url, this, new INeutronCallBack() {
            @Override
            public void onDone(String s) {
                dismissLoading();
                // status picks the branch; any status other than these four only closes the
                // loading dialog.
                JsonObject result = new JsonParser().parse(s).getAsJsonObject();
                String status = result.get("status").getAsString();
                if (status.equals("success")) {
                    onLoginSuccess();
                } else if (status.equals("imgVercode")) {
                    // tips is stored so the retry from onCodeSubmitted can send it, and a new
                    // dialog is made each time so it loads the captcha for this tips value.
                    tips = result.get("tips").getAsString();
                    //弹出验证码框,params传输
                    graphicVerifyDialog = new GraphicVerifyDialog(JZLoginActivity.this, JZLoginActivity.this);
                    graphicVerifyDialog.loadCaptcha(tips);
                    graphicVerifyDialog.show();
                } else if (status.equals("authFailed")) {
                    errorMsg = result.get("msg").getAsString();
                    showToast(JZLoginActivity.this, errorMsg, Toast.LENGTH_SHORT);

                } else if (status.equals("multipleUser")) {
                    // The reply lists several users for one account; chooseUser sends them back
                    // through the router so one can be picked.
                    JsonArray resultArray = result.get("users").getAsJsonArray();
                    chooseUser(account, resultArray);
                }
            }

            @Override
            public void onError(NeutronError neutronError) {
                // Falls back to the generic authorize-error string when the error carries no
                // message.
                String message = neutronError != null && !TextUtils.isEmpty(neutronError.getMessage()) ?
                        neutronError.getMessage() : getString(R.string.pl_third_authorize_error);
                showToast(JZLoginActivity.this, message, Toast.LENGTH_SHORT);
                dismissLoading();
                neutronError.printStackTrace();
            }
        });
    }

    /**
     * Only the agreement is checked here; there are no field checks. The tracking switch covers
     * only WEIXIN and QQ, and any other method skips tracking but still makes the call.
     */
    private void loginWithThirdParty(LoginMethod loginMethod) {
        if (!agreementCheckBox.isChecked()) {
            showToast(this, getString(R.string.jz_login_uncheck_agreement), Toast.LENGTH_SHORT);
            return;
        }
        switch (loginMethod) {
            case WEIXIN:
                SkylineHelper.trackEvent("fund_jimi_login_weixin_click");
                break;
            case QQ:
                SkylineHelper.trackEvent("fund_jimi_login_qq_click");
                break;
        }

        // The method's integer code is passed in the query as thirdMethod.
        String url = "nt://sdk-user/loginWithThirdMethod?thirdMethod=" + loginMethod.getCode();
        NeutronProviders.of(this).call(url, this, new INeutronCallBack() {
            @Override
            public void onDone(String s) {
                // No loading dialog is opened before this call; a showLoadingUI reply opens one,
                // and dismissLoading at the start of each onDone or onError closes any that is
                // open.
                dismissLoading();
                JsonObject result = new JsonParser().parse(s).getAsJsonObject();
                String status = result.get("status").getAsString();
                if (status.equals("success")) {
                    onLoginSuccess();

                } else if (status.equals("showLoadingUI")) {
                    showLoading();
                }
            }

            @Override
            public void onError(NeutronError neutronError) {
                String message = neutronError != null && !TextUtils.isEmpty(neutronError.getMessage()) ?
                        neutronError.getMessage() : getString(R.string.pl_third_authorize_error);
                showToast(JZLoginActivity.this, message, Toast.LENGTH_SHORT);
                dismissLoading();
                neutronError.printStackTrace();
            }
        });
    }

    /**
     * Second step after a multipleUser reply: sends the account name and the user array from that
     * reply back through the router. Only success is acted on; any other status just closes the
     * loading dialog.
     */
    private void chooseUser(String userName, JsonArray resultArray) {
        showLoading();
        String url = "nt://sdk-user/chooseUser";
        JSONObject params = new JSONObject();
        try {
            params.put("username", userName);
            params.put("users", resultArray);
            url += "?" + NativeQS.stringify(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NeutronProviders.of(this).call(url, this, new INeutronCallBack() {
            @Override
            public void onDone(String s) {
                dismissLoading();
                JsonObject result = new JsonParser().parse(s).getAsJsonObject();
                String status = result.get("status").getAsString();
                if (status.equals("success")) {
                    onLoginSuccess();
                }
            }

            @Override
            public void onError(NeutronError neutronError) {
                String message = neutronError != null && !TextUtils.isEmpty(neutronError.getMessage()) ?
                        neutronError.getMessage() : getString(R.string.pl_third_authorize_error);
                showToast(JZLoginActivity.this, message, Toast.LENGTH_SHORT);
                dismissLoading();
                neutronError.printStackTrace();
            }
        });
    }

    /**
     * A null reply, a reply with no agreements, or an error all hide the row and pre-check the
     * box, so login is not blocked. When agreements exist the box starts in the state given by the
     * reply's focus flag.
     */
    private void loadAgreements() {
        NeutronProviders.of(this).call("nt://sdk-user/getAgreements", this, new INeutronCallBack() {
            @Override
            public void onDone(String s) {
                if (s == null) {
                    hideAgreements();
                } else {
                    JsonObject result = new JsonParser().parse(s).getAsJsonObject();
                    // The same string is mapped onto LoginAgreementsResult, whose data member
                    // holds the agreement list and the focus flag.
                    LoginAgreementsResult loginAgreementsResult = new Gson().fromJson(s, LoginAgreementsResult.class);
                    LoginAgreementsInfo loginAgreementsInfo = loginAgreementsResult.data;

                    boolean hasAgreements = (loginAgreementsInfo.agreements != null &&
                            loginAgreementsInfo.agreements.size() >= 1);

                    if (hasAgreements) {
                        protocolText.setText(buildAgreementText(loginAgreementsInfo.agreements));
                        // A transparent highlight stops a tapped link from showing a colored
                        // background, and LinkMovementMethod makes the spans respond to taps.
                        protocolText.setHighlightColor(getResources().getColor(android.R.color.transparent));
                        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
                        agreementCheckBox.setChecked(loginAgreementsInfo.focus);
                        findViewById(R.id.ll_Protocol).setVisibility(View.VISIBLE);
                    } else {
                        hideAgreements();
                    }
                }
            }

            @Override
            public void onError(NeutronError neutronError) {
                //默认没有协议
                hideAgreements();
                neutronError.printStackTrace();
            }
        });
    }

    /**
     * The row is made INVISIBLE, not GONE, so it keeps its space. With no agreement shown there is
     * nothing to agree to, so the checkbox is checked.
     */
    private void hideAgreements() {
        findViewById(R.id.ll_Protocol).setVisibility(View.INVISIBLE);
        agreementCheckBox.setChecked(true);
    }

    /**
     * Builds '同意' followed by each agreement name and a space, recording where each name starts
     * and ends so it can become a link. With names 'Terms' and 'Privacy' the text is '同意Terms
     * Privacy ' and the link ranges are 2 to 7 and 8 to 15. An agreement with an empty URL keeps
     * its text but gets no link, and exclusive span flags keep text inserted at the edges out of
     * the link.
     */
    private SpannableString buildAgreementText(List<Agreement> agreements) {
        StringBuilder sb = new StringBuilder();
        sb.append("同意");
        int[] linkStartPoints = new int[agreements.size()];
        int[] linkEndPoints = new int[agreements.size()];

        for (int i = 0; i < agreements.size(); i++) {
            linkStartPoints[i] = sb.length();
            sb.append(agreements.get(i).agreementName);
            linkEndPoints[i] = sb.length();
            sb.append(" ");
        }

        SpannableString spannableString = new SpannableString(sb);
        for (int i = 0; i < linkStartPoints.length; i++) {
            // final so the click handler keeps the agreement from this pass of the loop.
            final Agreement agreement = agreements.get(i);
            if (!TextUtils.isEmpty(agreement.agreementUrl)) {
                spannableString.setSpan(new MyClickableSpan() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View widget) {
                        // The online URL is opened when there is no offline path or the network is
                        // available; the offline copy is used only when the network is down and an
                        // offline path is set.
                        if (TextUtils.isEmpty(agreement.offlinePath) || NetUtils.isNetworkAvailable()) {
                            WebViewSDK.open(JZLoginActivity.this, agreement.agreementUrl);
                        } else {
                            WebViewSDK.open(JZLoginActivity.this, agreement.offlinePath);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                }, linkStartPoints[i], linkEndPoints[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    /**
     * No callback is passed, so nothing here handles the outcome of the forgot-password flow.
     */
    private void forgetPassword() {
        NeutronProviders.of(this).call("nt://sdk-user/forgetPassword", this, null);
    }

    /**
     * Sets lastLoginMethod only when the reply has that key; otherwise the field keeps its
     * previous value, and errors are only printed.
     */
    private void loadLastLoginMethod() {
        NeutronProviders.of(this).call("nt://sdk-user/getLastUserModel", this, new INeutronCallBack() {
            @Override
            public void onDone(String s) {
                JsonObject result = new JsonParser().parse(s).getAsJsonObject();
                if (result.has("lastLoginMethod")) {
                    lastLoginMethod = result.get("lastLoginMethod").getAsInt();
                }
            }

            @Override
            public void onError(NeutronError neutronError) {
                neutronError.printStackTrace();
            }
        });
    }

    /**
     * Creates the dialog lazily. If it is already showing, its message is left unchanged. While
     * the activity is finishing the show is skipped, but a non-empty message is still set on the
     * dialog.
     */
    protected void showLoadingWithMessage(String message) {
        if (loadingDialog == null) {
            loadingDialog = new PLLoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            if (!isFinishing()) {
                loadingDialog.show();
            }
            if (!TextUtils.isEmpty(message)) {
                loadingDialog.setMessage(message);
            }
        }
    }

    protected void showLoading() {
        showLoadingWithMessage("");
    }

    /**
     * Clearing the field after dismissing means the next showLoading builds a fresh dialog; when
     * no dialog is showing this only clears the field.
     */
    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * A single dispatcher, keyed by view id, for every view bound in bindClickListeners and
     * initViews. The login button routes by loginMode, the two switch links change mode, and the
     * checkbox only restyles through updateAgreementState.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.jz_btn_login == id) {//登录按钮
            if (loginMode == LOGIN_MODE_PWD) {
                loginWithPassword("");
            } else if (loginMode == LOGIN_MODE_SMS) {
                loginWithSms();
            }
        } else if (R.id.iv_weixin == id) {
            loginWithThirdParty(LoginMethod.WEIXIN);
        } else if (R.id.iv_qq == id) {
            loginWithThirdParty(LoginMethod.QQ);
        } else if (R.id.pl_back == id) {//回退
            onBackPressed();
            SkylineHelper.trackEvent("fund_jimi_login_back_click");
        } else if (R.id.tv_verify_code == id) {
            SkylineHelper.trackEvent("fund_jimi_login_button_click");
            switchLoginMode(LOGIN_MODE_SMS);
        } else if (R.id.tv_passsword_login == id) {
            SkylineHelper.trackEvent("fund_jimi_login_keybutton_click");
            switchLoginMode(LOGIN_MODE_PWD);
        } else if (R.id.tvProtocol == id) {
            // 协议的点击由文字中的链接处理
        } else if (R.id.iv_forget_password == id) {
            forgetPassword();
            SkylineHelper.trackEvent("fund_jimi_login_forgotkey_click");
        } else if (R.id.tv_send_verifycode == id) {
            // An empty image code asks for the SMS code without a captcha; if the reply asks for
            // one, the flow returns through onCodeSubmitted.
            requestSmsCode("");
            SkylineHelper.trackEvent("fund_jimi_login_verificationcode_click");
        } else if (R.id.pl_checkbox_agreement == id) {
            //点击checkbox
            updateAgreementState();

        } else if (R.id.jz_etAccount == id) {
            //点击username
            if (historyAccounts.size() == 0) {
                // With no history there is no popup. If text is present and the popup was built,
                // it is closed; otherwise it is built on first use and dropped down under the
                // field. The early returns call trackViewOnClick themselves because they skip the
                // call at the end.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (accountEdit.getText().length() > 0 && accountPopup != null) {
                accountPopup.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (accountPopup == null) {
                accountPopup = buildAccountPopup();
            }
            accountPopup.showAsDropDown(findViewById(R.id.jz_etAccount));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reached from the keyboard Go action, the login button in SMS mode, and the -2 result from
     * ConfirmAccountActivity. The checks run in order: phone, code, then agreement, and the first
     * failure shows a toast and returns.
     */
    public void loginWithSms() {
        final String strNumber = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(strNumber)) {
            showToast(this, getString(R.string.jz_lr_account_sms), Toast.LENGTH_SHORT);
            return;
        }

        final String strVerifyCode = verifyCodeEdit.getText().toString();
        if (TextUtils.isEmpty(strVerifyCode)) {
            showToast(this, getString(R.string.jz_lr_verifycode_sms), Toast.LENGTH_SHORT);
            return;
        }
        if (!agreementCheckBox.isChecked()) {
            showToast(this, getString(R.string.jz_login_uncheck_agreement), Toast.LENGTH_SHORT);
            return;
        }

        String url = "nt://sdk-user/loginWithSMSVercode";
        JSONObject params = new JSONObject();
        try {
            params.put("mobNum", strNumber);
            params.put("smsVercode", strVerifyCode);
            params.put("activeR360", false);
            url += "?" + NativeQS.stringify(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NeutronProviders.of(this).call(url, this, new INeutronCallBack() {
            @Override
            public void onDone(String s) {
                dismissLoading();
                JsonObject result = new JsonParser().parse(s).getAsJsonObject();
                String status = result.get("status").getAsString();
                if (status.equals("success")) {
                    onLoginSuccess();
                } else if (status.equals("oldUser")) {
                    Intent intent = new Intent(JZLoginActivity.this, ConfirmAccountActivity.class);
                    intent.putExtra("extra_user_name", strNumber);
                    startActivityForResult(intent, SELECT_USER_REQUEST);
                }
            }

            @Override
            public void onError(NeutronError neutronError) {
                dismissLoading();
                // The error's own message is shown as it is, with no fallback string.
                showToast(JZLoginActivity.this, neutronError.getMessage(), Toast.LENGTH_SHORT);

                neutronError.printStackTrace();
            }
        });

    }

    /**
     * 请求验证码
     *
     * @param verifyCode 图形验证码
     */
    private void requestSmsCode(String verifyCode) {
        // The phone field must hold exactly 11 characters, so a 10-character entry fails with the
        // phone-number error. On success the send button is disabled and the 60-second timer
        // starts, and TimeCounter.onFinish enables the button again.
        final String strNumber = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(strNumber)) {
            showToast(this, getString(R.string.jz_lr_account_sms), Toast.LENGTH_SHORT);
            return;
        }
        if (strNumber.length() != 11) {
            showToast(this, getString(R.string.jz_lr_phonenum_error), Toast.LENGTH_SHORT);
            return;
        }
        String url = "nt://sdk-user/getLoginSMSVercode";
        JSONObject params = new JSONObject();
        try {
            params.put("mobNum", strNumber);
            params.put("imgVercode", verifyCode);
            params.put("tips", tips);
            url += "?" + NativeQS.stringify(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NeutronProviders.of(this).call(url, this, new INeutronCallBack() {
            @Override
            public void onDone(String s) {
                dismissLoading();
                JsonObject result = new JsonParser().parse(s).getAsJsonObject();
                String status = result.get("status").getAsString();
                if (status.equals("success")) {
                    showToast(JZLoginActivity.this, getString(R.string.getVerifyCodeSucc), Toast.LENGTH_SHORT);
                    // The null check matters after onBackPressed, which cancels the timer and sets
                    // the field to null.
                    if (verifyCodeTimer != null) {
                        verifyCodeTimer.start();
                    }
                    sendVerifyCodeButton.setEnabled(false);
                } else if (status.equals("imgVercode")) {
                    tips = result.get("tips").getAsString();
                    graphicVerifyDialog = new GraphicVerifyDialog(JZLoginActivity.this, JZLoginActivity.this);
                    graphicVerifyDialog.loadCaptcha(tips);
                    graphicVerifyDialog.show();
                }
            }

            @Override
            public void onError(NeutronError neutronError) {
                dismissLoading();
                showToast(JZLoginActivity.this, neutronError.getMessage(), Toast.LENGTH_SHORT);
                neutronError.printStackTrace();
            }
        });

    }

    /**
     * Handles the ConfirmAccountActivity result. RESULT_OK switches to the mode in the
     * extra_login_mode extra, or SMS if it is missing; RESULT_CANCELED clears the SMS code field;
     * result code -2 retries the SMS login with the current fields. Any other code does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_USER_REQUEST:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        switchLoginMode(data.getIntExtra("extra_login_mode", LOGIN_MODE_SMS));
                        break;
                    case Activity.RESULT_CANCELED:
                        verifyCodeEdit.setText("");
                        break;
                    case -2:
                        // 继续短信登录
                        loginWithSms();
                        break;
                }
                break;
        }
    }

    //帮助方法-------------------------------------------------------------------------------------
    private void showToast(Context context, String message, int duration) {
        // One Toast is kept and reused, so a new message replaces the one on screen instead of
        // queuing behind it; context is used only when the Toast is first made.
        if (toast == null) {
            toast = Toast.makeText(context, message, duration);
        } else {
            toast.setText(message);
            toast.setDuration(duration);
        }
        toast.show();
    }

    /**
     * Hides the keyboard using the focused view's window token; nothing happens when no view has
     * focus.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            View focusView = getCurrentFocus();
            if (focusView != null) {
                inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The timer is cancelled before leaving so its ticks stop updating the send button, and
        // the cancelled event tells listeners the login ended without success before the default
        // back handling finishes the activity.
        hideKeyboard();
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
            verifyCodeTimer = null;
        }
        //通知用户取消登录
        EventBus.getDefault().post(new JZLoginObserver("cancelled"));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog so it is not left attached to the destroyed window.
        super.onDestroy();
        dismissLoading();
    }

    /**
     * 判断字符串是否为纯数字
     */
    private boolean isNumeric(String strNum) {
        // The pattern must match the whole string, so '' and '12a' give false and '0123' gives
        // true.
        return strNum.matches("[0-9]+");
    }
    //帮助方法-------------------------------------------------------------------------------------

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked on every resume, so coming back from another screen counts again.
        SkylineHelper.trackEvent("fund_jimi_login_page");
    }

    /**
     * Posts the success event, shows a toast, returns RESULT_OK to the caller and finishes.
     */
    private void onLoginSuccess() {
        //通知登录成功
        EventBus.getDefault().post(new JZLoginObserver("success"));
        showToast(this, getString(R.string.txtSucLogin), Toast.LENGTH_SHORT);
        setResult(RESULT_OK);
        finish();
    }

    //内部类----------------------------------------------------------------------------------------
    //适配器
    class AccountConfigAdapter extends BaseAdapter {

        /**
         * Backs the history popup; buildAccountPopup passes it at most three names.
         */
        private ArrayList<String> accounts;
        private LayoutInflater inflater;

        public AccountConfigAdapter(ArrayList<String> accounts, Context ctx) {
            this.accounts = accounts;
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return (accounts == null ? 0 : accounts.size());
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            if (position < 0 || position >= getCount()) {
                return null;
            }
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        /**
         * A new row uses the bottom layout when it is at the last position and the normal layout
         * otherwise; a recycled row keeps the layout it was made with and only has its text
         * rebound. Tapping a row copies its shown text into the account field, puts the cursor at
         * the end and shows the password layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (convertView == null) {
                if (position == getCount() - 1) {
                    v = inflater.inflate(R.layout.jz_login_popwin_item_bottom, null);
                } else {
                    v = inflater.inflate(R.layout.jz_login_popwin_item, null);
                }
                blurView = v.findViewById(R.id.item_blurView);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        String strAccount = ((TextView) v.findViewById(R.id.tv)).getText().toString();
                        accountEdit.setText(strAccount);
                        accountEdit.setSelection(accountEdit.getText().length());
                        passwordLayout.setVisibility(View.VISIBLE);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            TextView userNameView = v.findViewById(R.id.tv);
            userNameView.setText((String) (getItem(position)));
            return v;
        }
    }


    //帮助类监听
    private class AccountTextWatcher extends SimpleTextWatcher {
        /**
         * When history exists, typing into the account field builds the popup if needed and hides
         * it, while clearing the field shows it again under the field, but only if it was built
         * before. With no history it does nothing.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (historyAccounts == null || historyAccounts.size() == 0) {
                return;
            }
            if (s.length() > 0) {
                if (accountPopup == null) {
                    accountPopup = buildAccountPopup();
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

    //点击监听
    abstract class MyClickableSpan extends NoUnderlineClickableSpan {

        /**
         * Link text takes its color and size from resources, after the base class has set up the
         * rest of the drawing.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.agreem_text_color));
            float textSize = getResources().getDimension(R.dimen.agreem_text);
            ds.setTextSize(textSize);
        }
    }

    /**
     * Drives the send button's label during the countdown started by a successful SMS-code
     * request.
     */
    protected class TimeCounter extends CountDownTimer {

        public TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, rounded down; for example 59999 ms shows 59.
            sendVerifyCodeButton.setText(String.format(getString(R.string.verifycode_count), String.valueOf(millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores the send label so a new code can be requested.
            sendVerifyCodeButton.setEnabled(true);
            sendVerifyCodeButton.setText(R.string.send_verifycode);
        }
    }
//内部类----------------------------------------------------------------------------------------
}
