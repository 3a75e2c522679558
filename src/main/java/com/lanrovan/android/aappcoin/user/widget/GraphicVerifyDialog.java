/*
 * Dialog that shows a captcha image for a token, lets the user type a code of at most four
 * characters and passes the code to the listener on OK. loadCaptcha stores the token and starts
 * the image request. requestCaptcha builds the URL and queues an ImageRequest on the default
 * Volley queue. While loading, the default view shows a progress drawable. Success swaps in the
 * bitmap view, and failure shows a failed-load drawable. Tapping either image reloads with the
 * stored token. Cancel dismisses the dialog; OK does not dismiss it.
 */
package com.lanrovan.android.aappcoin.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.user.activity.IPopWindowDismissListener;
import com.lanrovan.android.financelib.burypoint.SkylineHelper;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;

public class GraphicVerifyDialog extends Dialog implements View.OnClickListener{

    /**
     * Kept for the toast and string lookup shown when OK is pressed with an empty field.
     */
    private Context context;
    private EditText verifyEditText;
    private ImageView defaultImageView;
    private ImageView verifyImageView;

    private View contentView;

    private IPopWindowDismissListener dismissListener;
    private String token;

    /**
     * A single Toast reused for every message, so repeated warnings update one toast instead of
     * creating a new one each time.
     */
    private Toast toast = null;

    /**
     * listener is called without a null check when OK is pressed with a code entered.
     */
    public GraphicVerifyDialog(Context context,  IPopWindowDismissListener listener){
        super(context, R.style.CustomDialog);
        this.context = context;
        this.dismissListener = listener;
        contentView = LayoutInflater.from(context).inflate(R.layout.user_sl_image_verify_dialog, null);
        setContentView(contentView);
        initViews();
    }

    private void initViews(){
        contentView.findViewById(R.id.lr_image_verify_cancel).setOnClickListener(this);
        defaultImageView = contentView.findViewById(R.id.lr_verify_image_defaut);
        defaultImageView.setOnClickListener(this);
        verifyImageView = contentView.findViewById(R.id.lr_verify_image);
        verifyEditText = contentView.findViewById(R.id.lr_image_verify_text);
        verifyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = verifyEditText.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    // Truncates longer input. Typing "abcde" deletes index 4 to 5, which leaves
                    // "abcd", writes it back and puts the cursor at position 4.
                    if (content.length()>4){
                        editable.delete(4, content.length());
                        // setText fires this watcher again, but the text now has four characters,
                        // so the second pass changes nothing and the recursion stops.
                        verifyEditText.setText(editable);
                        verifyEditText.setSelection(4);
                    }
                }
            }
        });
        verifyImageView.setOnClickListener(this);
        contentView.findViewById(R.id.lr_image_verify_ok).setOnClickListener(this);
    }

    public void loadCaptcha(String token){
        // A null or empty token returns early and leaves the stored token and the current image
        // unchanged.
        if(TextUtils.isEmpty(token)){
            return;
        }
        this.token = token;
        // The request is only queued here. Volley calls these callbacks later on the main thread,
        // so the loading state set below shows first until a callback replaces it.
        requestCaptcha(token,new Response.Listener(){

            @Override
            public void onResponse(Object response) {
                showImage((Bitmap)response);
            }

            public void showImage(Bitmap bitmap) {
                defaultImageView.setVisibility(View.GONE);
                verifyImageView.setVisibility(View.VISIBLE);
                verifyImageView.setImageBitmap(bitmap);
            }},
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        defaultImageView.setVisibility(View.VISIBLE);
                        verifyImageView.setVisibility(View.GONE);
                        // This failure uses user_sl_load_image_failed, while a refresh started
                        // from onClick uses lr_load_image_failed.
                        defaultImageView.setBackgroundResource(R.drawable.user_sl_load_image_failed);
                    }
                });


        // Loading state: the progress drawable shows in the default view and the bitmap view is
        // hidden.
        defaultImageView.setVisibility(View.VISIBLE);
        defaultImageView.setBackgroundResource(R.drawable.lr_anim_progress);
        verifyImageView.setVisibility(View.GONE);
    }

    private void showToast(Context context, String msg, int type){
        if (null == toast) {
            toast = Toast.makeText(context, msg, type);
        } else {
            toast.setText(msg);
            toast.setDuration(type);
        }
        toast.show();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if(view.getId() == R.id.lr_image_verify_ok){
            String code = verifyEditText.getText().toString();
            // An empty field shows a warning toast and leaves the dialog open. A non-empty code
            // goes to the listener, which decides what happens next.
            if(TextUtils.isEmpty(code)){
                showToast(context,context.getString(R.string.verifycode_cant_be_null),Toast.LENGTH_SHORT);
            }else{
                dismissListener.onCodeSubmitted(code);
            }
        }else if(view.getId() == R.id.lr_image_verify_cancel){
            dismiss();
        } else if(view.getId() == R.id.lr_verify_image ||view.getId() == R.id.lr_verify_image_defaut){
            //统计验证码不清楚，点击了刷新验证码
            SkylineHelper.trackEvent("fund_jimi_login_captchacode_click");
            // The same handlers as in loadCaptcha except for the failed-load drawable. They are
            // created again on every tap.
            final Response.Listener listener = new Response.Listener(){

                @Override
                public void onResponse(Object response) {
                    showImage((Bitmap)response);
                }

                public void showImage(Bitmap bitmap) {
                    defaultImageView.setVisibility(View.GONE);
                    verifyImageView.setVisibility(View.VISIBLE);
                    verifyImageView.setImageBitmap(bitmap);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    defaultImageView.setVisibility(View.VISIBLE);
                    verifyImageView.setVisibility(View.GONE);

                    defaultImageView.setBackgroundResource(R.drawable.lr_load_image_failed);
                }
            };
            // Uses the token last stored by loadCaptcha. Before any load the token is null, and it
            // is concatenated into the URL as the text "null".
            requestCaptcha(token,listener,errorListener);



            defaultImageView.setVisibility(View.VISIBLE);
            defaultImageView.setBackgroundResource(R.drawable.lr_anim_progress);
            verifyImageView.setVisibility(View.GONE);

        }

        // Tracked for every click, including clicks that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void requestCaptcha(String token,Response.Listener listener,Response.ErrorListener errorListener){
        // The host is chosen on each call from the SDK config, so a change of environment applies
        // to the next request.
        String imgUrl = SDKManager.getInstance().getConfig().isTestEnv() ?
                "http://captcha-test.example/v1/kaptcha/new?" :
                "https://captcha.example/validate/v1/kaptcha/new?";

        // Math.floor returns a double, so a random 37 is appended as "37.0". The URL then ends
        // like "new?37.0&token=abc", and the changing number, from 0.0 to 99.0, gives repeated
        // requests different URLs.
        imgUrl += Math.floor(100 * Math.random());
        imgUrl += "&";
        imgUrl = imgUrl + "token" + "=" + token;
        // A maximum width and height of 0 leave the decoded bitmap unscaled. ARGB_8888 decodes it
        // in full color.
        ImageRequest imageRequest = new ImageRequest(imgUrl, listener,
                0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, errorListener);
        VolleyTools.getDefaultRequestQueue()
                .add(imageRequest);

    }

}
