/*
 * Full-screen agreement dialog with two arrangements of the same views: a first-time prompt that
 * cannot be cancelled and links to both the user agreement and the privacy policy, and an update
 * prompt that can be cancelled and links only to the privacy policy. The constructor builds the
 * first-time content and showUpdateMode rebuilds it in update form. Setters return this for
 * chaining, and link URLs are read only when a link is tapped, so they may be set after the mode
 * is chosen. Agree, close and disagree dismiss the dialog and then forward to the
 * AgreementClickListener.
 */
package com.lanrovan.android.aappcoin.agreement;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.wacai.webview.WebViewSDK;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.util.StatusBarUtil;
import com.lanrovan.android.financelib.util.ColorUtil;

class UserAgreementDialog extends Dialog {

    public static UserAgreementDialog create(Context context) {
        return new UserAgreementDialog(context);
    }

    private UserAgreementDialog(Context context) {
        // The status bar style is applied before the content view is set; initViews has to run in
        // the constructor because every setter and updateContent use the views it finds.
        super(context, R.style.Dialog_Fullscreen);
        StatusBarUtil.setStatusBarStyle(getWindow());
        initViews();
    }

    /**
     * Null until setListener; while it is null the buttons only record the click and leave the
     * dialog open.
     */
    private AgreementClickListener listener;
    private TextView disallowButton;
    private TextView agreeButton;
    private TextView titleText;
    private ImageButton closeButton;
    private TextView messageText;
    private TextView privacyText;
    /**
     * Both URLs are read each time a link is tapped, not when the spans are built.
     */
    private String privacyUrl;
    private String userAgreementUrl;

    public UserAgreementDialog showUpdateMode() {
        updateContent(true);
        return this;
    }

    public UserAgreementDialog setListener(AgreementClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Null or empty leaves the layout's own message; otherwise the text is parsed as HTML, so tags
     * in message are rendered, not shown.
     */
    public UserAgreementDialog setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return this;
        }

        messageText.setText(Html.fromHtml(message));
        return this;
    }

    public UserAgreementDialog setPrivacyUrl(String url) {
        this.privacyUrl = url;
        return this;
    }

    public UserAgreementDialog setUserAgreementUrl(String url) {
        this.userAgreementUrl = url;
        return this;
    }

    @Override
    public void show() {
        // Any Throwable from showing, such as an invalid window token, is swallowed, so the dialog
        // may simply not appear.
        try {
            super.show();
        } catch (Throwable ignored) {
        }
    }

    private void initViews() {
        setContentView(R.layout.privacy_agreement_dialog);
        disallowButton = findViewById(R.id.tv_disallow);
        agreeButton = findViewById(R.id.tv_agree);
        privacyText = findViewById(R.id.tv_privacy);
        titleText = findViewById(R.id.tvPrivacyTitle);
        closeButton = findViewById(R.id.ib_close);
        messageText = findViewById(R.id.tvPrivacyText);
        // Builds the first-time content before the click handlers are wired; showUpdateMode can
        // replace it later.
        updateContent(false);
        agreeButton.setOnClickListener(this::onAgreeClick);
        closeButton.setOnClickListener(this::onCloseClick);
        disallowButton.setOnClickListener(this::onDisagreeClick);
    }

    @SensorsDataInstrumented
    private void onAgreeClick(View view) {
        // dismiss runs before the callback, so whatever the listener opens appears after this
        // dialog is gone.
        if (listener != null) {
            dismiss();
            listener.onAgree();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        // Closing counts as disagreeing; the close button is only visible in update mode.
        if (listener != null) {
            dismiss();
            listener.onDisagree();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onDisagreeClick(View view) {
        if (listener != null) {
            dismiss();
            listener.onDisagree();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void updateContent(boolean isUpdateMode) {
        SpannableString spannable;
        if (isUpdateMode) {
            // Update mode lets the back key cancel the dialog; such a cancel does not reach the
            // listener, since only the buttons call it.
            setCancelable(true);
            titleText.setText("个人信息保护政策更新");
            // Only update mode sets the agree label; the first-time mode keeps whatever the layout
            // defines.
            agreeButton.setText("确认并继续");
            disallowButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            spannable = new SpannableString("请阅读《个人信息保护政策》了解详细内容，我们将按此政策收集、使用和保护您的信息");
            ClickableSpan privacySpan = new ClickableSpan() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View widget) {

                    WebViewSDK.open(UserAgreementDialog.this.getContext(), privacyUrl);
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    // Links drop the underline and use #079cff; each span repeats this styling.
                    ds.setColor(ColorUtil.parseColor("#079cff"));
                }
            };
            // Indices 3 to 13 cover 《个人信息保护政策》 with both brackets: 《 sits at 3, 》 at 12, and the
            // end is exclusive. Changing the sentence means recomputing them.
            spannable.setSpan(privacySpan, 3, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Not cancelable, so the user must press agree or disagree; INVISIBLE hides the close
            // button while keeping its layout space.
            setCancelable(false);
            titleText.setText("个人信息保护政策提示");
            disallowButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.INVISIBLE);
            spannable = new SpannableString("请阅读《用户注册协议》《个人信息保护政策》了解详细内容");
            ClickableSpan userAgreementSpan = new ClickableSpan() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View widget) {
                    WebViewSDK.open(UserAgreementDialog.this.getContext(), userAgreementUrl);
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(ColorUtil.parseColor("#079cff"));
                }
            };
            // Range 3 to 11 spans 《用户注册协议》: six characters plus two brackets, with 《 at 3 and 》 at
            // 10.
            spannable.setSpan(userAgreementSpan, 3, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan privacySpan = new ClickableSpan() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View widget) {
                    WebViewSDK.open(UserAgreementDialog.this.getContext(), privacyUrl);
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(ColorUtil.parseColor("#079cff"));
                }
            };
            // The privacy link starts right after, at 11: ten characters with brackets, ending
            // before index 21.
            spannable.setSpan(privacySpan, 11, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        privacyText.setText(spannable);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the text
        // would only be styled.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
