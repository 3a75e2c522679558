/*
 * Builds a full-screen, focusable popup that acts like a dialog. Setters store a title, message,
 * button labels and listeners, and show() copies them into the inflated layout before placing the
 * popup at the center of the activity's decor view. Clicks on both buttons and the close icon all
 * come back to onClick, which tells them apart by the view tag, calls the matching listener and
 * then dismisses. Key events are handled by a listener on the root view, which is why that view is
 * made focusable in touch mode. cancel() and dismiss() both only close the popup window.
 */
package com.android.wacai.webview.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.wacai.webview.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CustomPopupDialog implements DialogInterface, View.OnClickListener {

    private Context context;
    private PopupWindow popupWindow;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private boolean showCancelButton;

    /**
     * When false, every key is consumed unless keyListener is set, so back does not close the
     * popup.
     */
    boolean cancelable = true;
    private ViewGroup expansionView;
    private ViewGroup contentView;
    /**
     * A non-null keyListener takes over all key handling; cancelListener runs only when back
     * closes the popup, not on cancel().
     */
    DialogInterface.OnKeyListener keyListener;
    DialogInterface.OnCancelListener cancelListener;

    public CustomPopupDialog(Context context) {
        // With a null context nothing is built and popupWindow stays null; dismiss() checks for
        // that case.
        if (context == null) {
            return;
        }
        this.context = context;
        // Inflated without a parent because the view becomes the popup's content.
        View view = LayoutInflater.from(context).inflate(R.layout.webv_custom_dialog, null);
        expansionView = view.findViewById(R.id.wv_expansionView);
        contentView = view.findViewById(R.id.wv_contentView);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A caller's key listener decides alone, so the cancelable check and back handling
                // below are skipped.
                if (keyListener != null) {
                    return keyListener.onKey(CustomPopupDialog.this, keyCode, event);
                }
                if (!cancelable) {
                    return true;
                }
                // Acting only on the down event of back means one press cancels and dismisses
                // once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (cancelListener != null) {
                        cancelListener.onCancel(CustomPopupDialog.this);
                    }
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.webv_dialogWindowAnim);
        // Focusable so the popup window receives key events, which reach the root view's key
        // listener.
        popupWindow.setFocusable(true);
        // Every touch is routed through the inflated view's own dispatch and is then reported as
        // handled, so the window does not deliver it to the same view a second time.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                view.dispatchTouchEvent(event);
                return true;
            }
        });
    }


    public void setTitle(int resId) {
        // The text is read at once, so the context must be non-null; the same holds for both
        // button setters.
        title = context.getText(resId);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setPositiveButton(int resId, OnClickListener listener) {
        positiveText = context.getText(resId);
        this.positiveListener = listener;
    }

    public void setNegativeButton(int resId, OnClickListener listener) {
        negativeText = context.getText(resId);
        this.negativeListener = listener;
    }

    public void setExpansionView(View view) {
        // Replaces anything already in the expansion container with the given view; does nothing
        // when the layout has no such container.
        if (expansionView == null) {
            return;
        }
        expansionView.removeAllViews();
        expansionView.addView(view);
    }

    public void show() {
        // Views are looked up from the popup's content, the view inflated in the constructor.
        View contentView = popupWindow.getContentView();
        TextView titleTextView = contentView.findViewById(R.id.wv_title);
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
        TextView messageTextView = contentView.findViewById(R.id.wv_content);
        if (messageTextView != null && message != null && message.length() >= 0) {
            messageTextView.setText(message);
        }
        View cancelView = contentView.findViewById(R.id.wv_ivCancel);
        if (showCancelButton) {
            cancelView.setVisibility(View.VISIBLE);
            // tag 1000 marks the close icon
            cancelView.setTag(1000);
            cancelView.setOnClickListener(this);
        } else {
            cancelView.setVisibility(View.GONE);
        }


        TextView btnYesTextView = contentView.findViewById(R.id.wv_btnOk);
        if (btnYesTextView != null) {
            // The tags are DialogInterface.BUTTON_POSITIVE (-1) and BUTTON_NEGATIVE (-2), the
            // values onClick switches on and passes to the listener as its which argument.
            btnYesTextView.setTag(DialogInterface.BUTTON_POSITIVE);
            // A button with no text is hidden and gets no click listener.
            if (positiveText != null && positiveText.length() > 0) {
                btnYesTextView.setText(positiveText);
                btnYesTextView.setOnClickListener(this);
            } else {
                btnYesTextView.setVisibility(View.GONE);
            }
        }

        TextView btnNoTextView = contentView.findViewById(R.id.wv_btnBack);
        if (btnNoTextView != null) {
            btnNoTextView.setTag(DialogInterface.BUTTON_NEGATIVE);
            if (negativeText != null && negativeText.length() > 0) {
                btnNoTextView.setText(negativeText);
                btnNoTextView.setOnClickListener(this);
            } else {
                btnNoTextView.setVisibility(View.GONE);
            }
        }
        showPopupWindow();
    }

    private void showPopupWindow() {
        // The cast requires the context to be an Activity. The popup is shown only when the decor
        // view exists and the activity is not finishing, since otherwise there is no live window
        // to attach it to.
        final View parent = ((Activity) context).getWindow().peekDecorView();
        if (parent != null && !((Activity) context).isFinishing()) {
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Every view wired to this listener carries an Integer tag set in show(); the cast unboxes
        // it.
        int tag = (int) v.getTag();
        switch (tag) {
            case 1000:
                dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // Each listener runs before dismiss, while the popup is still showing.
                if (positiveListener != null) {
                    positiveListener.onClick(this, tag);
                }
                dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (negativeListener != null) {
                    negativeListener.onClick(this, tag);
                }
                dismiss();
                break;
            default:
        }
        // The click is reported to the analytics SDK after handling, whatever the tag.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void cancel() {
        dismiss();
    }

    @Override
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
