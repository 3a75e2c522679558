/*
 * Builds the native title bar in code, with no layout file: a back label pinned to the start edge
 * and a single-line title centred, both white on the bar's resource background. The back label
 * calls the Activity's back handling when the bar's context is an Activity. Per-domain
 * NavBarOption values reach the bar through apply, which hands the style to the inner Helper.
 * WHITE is the only style that changes anything; it switches the bar to a white background with
 * dark text.
 */
package com.android.wacai.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The native bar above a page: a back button and the page title.
 */
public class NavBar extends FrameLayout {

    /**
     * Stands in where a host has no bar, so callers need no null check. It is never shown.
     */
    public static NavBar EMPTY = new NavBar(WebViewSDK.getInstance().getContext());

    private final TextView backView;
    private final TextView titleView;
    private final Helper helper = new Helper();

    public NavBar(Context context) {
        this(context, null);
    }

    public NavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.webv_navbar_bg));

        backView = new TextView(context);
        backView.setText(R.string.webv_navbar_back);
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        backView.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 12 dp to pixels for the current screen; at a density of 2.0 this gives 24 px of
        // padding on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        backView.setPadding(padding, 0, padding, 0);
        backView.setId(R.id.webv_navbar_back);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the bar was built with a non-Activity context, such as an
                // application context.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        titleView.setId(R.id.webv_navbar_title);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Runs after both views exist, because setTextColor touches each of them; Helper.setStyle
        // may replace the colour later.
        setTextColor(Color.WHITE);
    }

    private void setTextColor(int color) {
        backView.setTextColor(color);
        titleView.setTextColor(color);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public Helper getHelper() {
        return helper;
    }

    /**
     * Applies a per-domain option to the bar of the page in context.
     */
    public void apply(WacWebViewContext context, NavBarOption option) {
        // A null option or a null style leaves the bar as it is.
        if (option != null && option.getStyle() != null) {
            helper.setStyle(option.getStyle());
        }
    }

    /**
     * Non-static so that it can restyle its enclosing bar; a null style changes nothing.
     */
    public class Helper {
        public void setStyle(NavBarOption.Style style) {
            if (style == NavBarOption.Style.WHITE) {
                setBackgroundColor(Color.WHITE);
                setTextColor(getResources().getColor(R.color.webv_navbar_text_dark));
            }
        }
    }
}
