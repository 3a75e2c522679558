/*
 * Shows a non-cancelable dialog with a title, a message and either a cancel and confirm pair or a
 * single confirm button, chosen by isLonely at construction. The constructor looks up all views,
 * wires the three buttons to onClick and fills in the text. onClick forwards the choice to an
 * optional DialogClick listener and then dismisses. The listener must be set through
 * setClickListener before a button is pressed for the callback to arrive.
 */
package com.android.wacai.webview.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.wacai.webview.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanrovan.lib.common.utils.ViewUtils;

/**
 * Wac 自定义Dialog
 */
public class WacCustomDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private LinearLayout contentLayout;
    private TextView cancelView;
    private TextView confirmView;
    private TextView confirmLonelyView;
    private View lonelyLayout;
    private View happyLayout;
    private final LayoutInflater inflater;
    private View divider;
    private DialogClick clickListener;

    public WacCustomDialog(Context context, String title, String tips, boolean isLonely) {
        // Every findViewById call below depends on this layout being set first.
        super(context, R.style.webv_CustomDialog);
        setContentView(R.layout.webv_dig_kuaidai_authority);
        titleView = findViewById(R.id.webv_tvTitle);
        contentView = findViewById(R.id.webv_tvContent);
        contentLayout = findViewById(R.id.webv_llContent);
        cancelView = findViewById(R.id.webv_tvCancel);
        confirmView = findViewById(R.id.webv_tvConfime);
        confirmLonelyView = findViewById(R.id.webv_tvConfimeLonely);
        lonelyLayout = findViewById(R.id.webv_llLonely);
        happyLayout = findViewById(R.id.webv_llHappy);
        divider = findViewById(R.id.webv_dig_divider);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        confirmLonelyView.setOnClickListener(this);

        // Back and outside touches do not close it; the buttons dismiss it after their callback.
        setCancelable(false);

        //窗口宽
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = display.getWidth();//设置窗口宽度为屏幕宽度
        setTitle(title);//提示标题
        setContent(tips);//提示内容
        // The two-button layout is shown by default; isLonely swaps it for the single-button one.
        if (isLonely) {
            ViewUtils.hide(happyLayout);
            ViewUtils.show(lonelyLayout);
        }
        // Runs after setTitle, which always makes the title and divider visible, so a null title
        // ends up hidden.
        if (title == null) {
            ViewUtils.hide(titleView);
            ViewUtils.hide(divider);
        }
    }

    /**
     * Also re-shows the title and divider, undoing the null-title hiding done in the constructor.
     */
    public void setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setClickListener(DialogClick listener) {
        clickListener = listener;
    }

    public void setContent(String content) {
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(content);
    }

    /**
     * 设置确定按钮文本
     */
    public void setConfirmText(String text) {
        // Only the two-button confirm is relabeled; the single confirm keeps its layout text.
        confirmView.setText(text);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Both confirm buttons report onConfirm, and each branch calls the listener before
        // dismiss; other ids are only tracked.
        int i = v.getId();
        if (i == R.id.webv_tvCancel) {
            if (clickListener != null) {
                clickListener.onCancel();
            }
            dismiss();

        } else if (i == R.id.webv_tvConfime) {
            if (clickListener != null) {
                clickListener.onConfirm();
            }
            dismiss();

        } else if (i == R.id.webv_tvConfimeLonely) {
            if (clickListener != null) {
                clickListener.onConfirm();
            }
            dismiss();

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 回调接口
     */
    public interface DialogClick {
        /**
         * Called when cancel is pressed, before the dialog is dismissed.
         */
        void onCancel();

        /**
         * Called for either confirm button, before the dialog is dismissed.
         */
        void onConfirm();
    }
}
