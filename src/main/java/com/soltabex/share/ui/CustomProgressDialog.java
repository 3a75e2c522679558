/*
 * Dialog over an inflated progress layout whose title and content text default to string
 * resources. setTitle only stores the text. show writes the stored title, message, content and
 * button state into the layout's views before displaying, so a title set while the dialog is
 * showing appears on the next show. Every key except back is consumed while the dialog has focus.
 */
package com.soltabex.share.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.soltabex.share.R;

public class CustomProgressDialog extends Dialog implements DialogInterface {

	/**
	 * Kept to resolve title resource ids in setTitle(int).
	 */
	private Context context;
	private CharSequence title;

	private CharSequence message;

	private CharSequence buttonText;

	private CharSequence content;
	private OnClickListener buttonListener;
	private TextView contentView;

	public CustomProgressDialog(Context context) {
		super(context, R.style.cs_CustomDialog);
		this.context = context;
		title = context.getText(R.string.cs_txtAlertTitleInfo);
		content = context.getText(R.string.cs_promptNeedSecondsGetLog);
		View view = LayoutInflater.from(context).inflate(R.layout.share_progress_around,
				null);
		setContentView(view);
	}

	/**
	 * Overrides Dialog's setTitle so the text goes to the layout's own title view at show time,
	 * not to the window title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
	}

	@Override
	public void setTitle(int titleId) {
		this.title = context.getText(titleId);
	}

	@Override
	public void show() {
		// Each view lookup is null-checked in case the layout lacks it. An empty title keeps the
		// layout's own text.
		TextView titleView = findViewById(R.id.title);
		if (titleView != null) {
			if (title != null && title.length() > 0) {
				titleView.setText(title);
			}
		}
		TextView backButton = findViewById(R.id.btnBack);
		if (backButton != null) {
			// The tag carries BUTTON_NEGATIVE so the click handler can pass it as the which
			// argument.
			backButton.setTag(DialogInterface.BUTTON_NEGATIVE);
			// With no button text, the back button is hidden and no click handler is attached.
			if (buttonText != null && buttonText.length() > 0) {
				backButton.setText(buttonText);
				backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						buttonListener.onClick(
								CustomProgressDialog.this,
								(Integer) v.getTag());
						dismiss();
						// Records the click with the analytics helper after the listener and
						// dismiss have run.
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			} else {
				backButton.setVisibility(View.GONE);
			}
		}

		TextView messageView = findViewById(R.id.tvMessage);
		if(messageView != null) {
			// This code only ever makes the message view visible, never hides it, so with no
			// message the layout's default visibility applies.
			if(message != null && message.length() > 0) {
				messageView.setText(message);
				messageView.setVisibility(View.VISIBLE);
			}
		}

		contentView = findViewById(R.id.content);
		if(contentView != null) {
			// Unlike the title, the content is set even when null or empty.
			contentView.setText(content);
		}

		super.show();
	}

	/**
	 * Returning true marks any non-back key as handled, so it skips Dialog's own handling. Back
	 * goes to Dialog, which cancels the dialog if it is cancelable.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 除返回键外的按键全部拦截
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return super.onKeyDown(keyCode, event);
		default:
			return true;

		}
	}

}
