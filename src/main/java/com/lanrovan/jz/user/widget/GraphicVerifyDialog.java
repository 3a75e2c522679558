/*
 * Shows an image-captcha dialog. loadCaptcha stores a token and fetches the image through Volley,
 * tapping the image or its placeholder fetches a fresh one with the same token, and OK passes the
 * typed text to the dismiss listener. Two image views share one slot: the placeholder shows a
 * progress or failure drawable while the real image is hidden, and setCaptchaBitmap swaps them
 * once a bitmap arrives. Input is capped at four characters.
 */
package com.lanrovan.jz.user.widget;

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
import com.lanrovan.android.financelib.burypoint.SkylineHelper;
import com.lanrovan.jz.user.R;
import com.lanrovan.android.aappcoin.user.activity.IPopWindowDismissListener;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;

public class GraphicVerifyDialog extends Dialog implements View.OnClickListener {

    private View contentView;

    private ImageView iv_image_verify;
    private EditText et_image_verify;
    private ImageView iv_image_default;
    private Context context;
    private IPopWindowDismissListener mIPopWindowDismissListener;

    /**
     * Set by loadCaptcha and reused by every refresh in onClick; stays null until loadCaptcha
     * receives a non-empty token.
     */
    private String mToken;

    /**
     * Inflates the layout and wires all listeners here, so loadCaptcha can be called right after
     * construction.
     */
    public GraphicVerifyDialog( Context context, IPopWindowDismissListener dismissListener) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.mIPopWindowDismissListener = dismissListener;
        contentView = LayoutInflater.from(context).inflate(R.layout.sl_image_verify_dialog, null);
        setContentView(contentView);
        initView();
    }

    private void initView() {
        contentView.findViewById(R.id.lr_image_verify_cancel).setOnClickListener(this);
        iv_image_default = contentView.findViewById(R.id.lr_verify_image_defaut);
        iv_image_default.setOnClickListener(this);

        iv_image_verify = contentView.findViewById(R.id.lr_verify_image);
        et_image_verify = contentView.findViewById(R.id.lr_image_verify_text);
        et_image_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Limit the captcha input to four characters
                String captcha = et_image_verify.getText().toString();
                // Typing a fifth character into "abcd" gives "abcde": the tail from index 4 is
                // deleted, the field is reset to "abcd" and the cursor moves to its end. The
                // setText call re-enters this watcher, but that pass sees length 4 and stops.
                if(!TextUtils.isEmpty(captcha) && captcha.length() > 4){
                    editable.delete(4, captcha.length());
                    et_image_verify.setText(editable);
                    et_image_verify.setSelection(4);
                }
            }
        });
        iv_image_verify.setOnClickListener(this);

        contentView.findViewById(R.id.lr_image_verify_ok).setOnClickListener(this);


    }

    /**
     * A null or empty token is ignored, leaving the stored token and the views unchanged.
     */
    public void loadCaptcha(String token){
        if(!TextUtils.isEmpty(token)){
            this.mToken = token;
            requestCaptcha(mToken, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    setCaptchaBitmap(bitmap);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    iv_image_default.setVisibility(View.VISIBLE);
                    iv_image_verify.setVisibility(View.GONE);
                    iv_image_default.setBackgroundResource(R.drawable.sl_load_image_failed);
                }
            });
            // The placeholder switches to the progress drawable once the request is queued; the
            // callbacks above later replace it with the bitmap or the failure drawable.
            iv_image_default.setVisibility(View.VISIBLE);
            iv_image_default.setBackgroundResource(com.lanrovan.android.loginregistersdk.R.drawable.lr_anim_progress);
            iv_image_verify.setVisibility(View.GONE);
        }

    }

    private Toast toast = null;

    /**
     * Reuses a single Toast, so repeated empty submits update one message instead of stacking
     * several. The context argument matters only when the Toast is first created.
     */
    private void showToast(Context context, String message, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, message, duration);
        } else {
            toast.setText(message);
            toast.setDuration(duration);
        }
        toast.show();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.lr_image_verify_ok) {
            String captcha = et_image_verify.getText().toString();
            // Only emptiness is checked, and a submit does not dismiss the dialog here.
            if (TextUtils.isEmpty(captcha)) {
                showToast(context, context.getString(R.string.verifycode_cant_be_null), Toast.LENGTH_SHORT);
            } else {
                mIPopWindowDismissListener.onCodeSubmitted(captcha);
            }
        } else if (id == R.id.lr_image_verify_cancel) {
            // Dismisses without calling the listener.
            dismiss();
        } else if (id == R.id.lr_verify_image || id == R.id.lr_verify_image_defaut) {
            SkylineHelper.trackEvent("fund_jimi_login_captchacode_click");
            Response.Listener<Bitmap> captchaListener = new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    setCaptchaBitmap(bitmap);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    iv_image_default.setVisibility(View.VISIBLE);
                    iv_image_verify.setVisibility(View.GONE);
                    iv_image_default.setBackgroundResource(com.lanrovan.android.loginregistersdk.R.drawable.lr_load_image_failed);
                }
            };
            // A refresh reuses the stored token and sets up the same progress state as
            // loadCaptcha.
            requestCaptcha(mToken, captchaListener, errorListener);
            iv_image_default.setVisibility(View.VISIBLE);
            iv_image_default.setBackgroundResource(com.lanrovan.android.loginregistersdk.R.drawable.lr_anim_progress);
            iv_image_verify.setVisibility(View.GONE);
        }
        // Click tracking runs for every view, after that view's branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Called on a successful response; it hides the placeholder and shows the fetched bitmap.
     */
    void setCaptchaBitmap(Bitmap bitmap) {

        iv_image_default.setVisibility(View.GONE);
        iv_image_verify.setVisibility(View.VISIBLE);
        iv_image_verify.setImageBitmap(bitmap);
    }

    private void requestCaptcha(String token, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
        // The host depends on whether the SDK config reports a test environment.
        String host = SDKManager.getInstance().getConfig().isTestEnv() ? "http://user.test.example/" : "https://www.example/validate/";
        // Math.floor returns a double, so a random draw of 0.37 adds the key 37.0, giving
        // "?37.0&token=abc" for token abc. The changing key usually makes each refresh URL differ
        // from the previous one.
        String url = host + "v1/kaptcha/new?" + Math.floor(Math.random() * 100) + "&token=" + token;
        // A maximum width and height of 0 tell Volley not to downscale the decoded image.
        ImageRequest request = new ImageRequest(url, listener, 0, 0,
                ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, errorListener);
        VolleyTools.getDefaultRequestQueue().add(request);
    }

}
