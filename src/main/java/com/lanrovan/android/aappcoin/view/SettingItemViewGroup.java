package com.lanrovan.android.aappcoin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;

import com.lanrovan.android.aappcoin.R;

/**
 * Vertical white container for setting rows that draws dividers between its children and adds a
 * bold header TextView as its first child. The header is created in initViews before attributes
 * are read, so applyAttributes can set its text and visibility. The header's visibility ends up
 * following its text: setHeaderName hides it when the name is empty, which overrides the
 * sivgHeaderHidden flag applied just before.
 */
public class SettingItemViewGroup extends LinearLayoutCompat {

    private TextView headerView;

    public SettingItemViewGroup(Context context) {
        this(context, null);
    }

    public SettingItemViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        applyAttributes(attrs);
    }

    private void initViews() {
        // setup layout
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Dividers are drawn only between children, and the header counts as a child, so a divider
        // also appears below it.
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        // In this vertical layout the padding insets each divider by 20dp on the left and right.
        setDividerPadding(dp2px(20));
        setDividerDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.base_line_divider, null));

        // add header view
        headerView = new TextView(getContext());
        headerView.setBackgroundColor(Color.WHITE);
        headerView.setIncludeFontPadding(false);
        headerView.setTextSize(17f);
        headerView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        headerView.setTextColor(Color.parseColor("#333333"));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // dp2px(-1) truncates toward zero, so at density 3 it gives -3 + 0.5 = -2.5, which becomes
        // -2 pixels. The negative bottom margin makes the next child overlap the header slightly.
        lp.setMargins(dp2px(20), dp2px(20), dp2px(20), dp2px(-1));
        addView(headerView, lp);
    }

    private int dp2px(float dpVal) {
        return (int) (getResources().getDisplayMetrics().density * dpVal + 0.5f);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SettingItemViewGroup);
        // The next line overrides this, because setHeaderName sets visibility from whether the
        // header text is empty.
        setHeaderVisible(ta.getBoolean(R.styleable.SettingItemViewGroup_sivgHeaderHidden, false));

        setHeaderName(ta.getString(R.styleable.SettingItemViewGroup_sivgHeader));
        ta.recycle();
    }

    public void setHeaderName(CharSequence headerName) {
        headerView.setText(headerName);
        // Null or empty text hides the header, and any other text shows it.
        setHeaderVisible(TextUtils.isEmpty(headerName));
    }

    public void setHeaderVisible(boolean hidden) {
        headerView.setVisibility(hidden ? GONE : VISIBLE);
    }
}
