/*
 * Custom title bar made of a back icon, a title and a subtitle, inflated from base_toolbar_layout
 * into this frame. The constructor reads the Toolbar styled attributes to set the icon, both texts
 * and their colors, and whether the back icon is hidden. Each of these falls back to what the
 * layout already defines. ButterKnife fills the three view fields, so binding must finish before
 * any attribute is applied. Tapping the back icon finishes the hosting activity when the context
 * is one.
 */
package com.lanrovan.android.aappcoin.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.lanrovan.android.aappcoin.R;

/**
 * A bar with a back arrow, a title and a subtitle, set from styled attributes.
 */
public class Toolbar extends FrameLayout {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_sub_title)
    TextView tvSubTitle;

    public Toolbar(@NonNull Context context) {
        this(context, null);
    }

    public Toolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Toolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A background given in XML or by a style is kept; the bar is made white only when none is
        // set.
        if (this.getBackground() == null) {
            this.setBackgroundColor(Color.WHITE);
        }
        inflate(context, R.layout.base_toolbar_layout, this);
        // Fills the BindView fields; the inflate above must come first, because the ids are looked
        // up among the inflated children.
        ButterKnife.bind(this);


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Toolbar);
        Drawable backIcon = typedArray.getDrawable(R.styleable.Toolbar_barIconBack);
        // Without the attribute, the icon the layout already set is kept.
        ivBack.setImageDrawable(backIcon == null ? ivBack.getDrawable() : backIcon);

        String title = typedArray.getString(R.styleable.Toolbar_barCaption);
        setTitle(title);
        // The layout's current text color is the fallback, so an unset color attribute leaves the
        // title color unchanged.
        int currentTextColor = tvTitle.getCurrentTextColor();
        int titleColor = typedArray.getColor(R.styleable.Toolbar_barColorTitle, currentTextColor);
        tvTitle.setTextColor(titleColor);

        String subTitle = typedArray.getString(R.styleable.Toolbar_barCaptionSub);
        setSubTitle(subTitle);
        currentTextColor = tvSubTitle.getCurrentTextColor();
        titleColor = typedArray.getColor(R.styleable.Toolbar_barColorTitleSub, currentTextColor);
        tvSubTitle.setTextColor(titleColor);

        // The attribute defaults to false, which leaves the back icon visible.
        boolean backInvisible =
                typedArray.getBoolean(R.styleable.Toolbar_hideBackIcon, false);
        setBackVisible(backInvisible);

        ivBack.setOnClickListener(view -> {
            // Only an Activity context can be finished; with any other context, such as a wrapped
            // one, the tap is only reported to analytics.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Recycled last, after every attribute has been read, because a TypedArray must not be
        // read after recycle.
        typedArray.recycle();
    }

    /**
     * Passing true removes the icon from the layout with GONE; passing false shows it.
     */
    public void setBackVisible(boolean hidden){
        ivBack.setVisibility(hidden?GONE:VISIBLE);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setSubTitle(CharSequence title) {
        tvSubTitle.setText(title);
    }

    public void setTitle(@StringRes int titleResId) {
        tvTitle.setText(titleResId);
    }

    public void setOnSubTitleClickListener(OnClickListener listener) {
        tvSubTitle.setOnClickListener(listener);
    }
}
