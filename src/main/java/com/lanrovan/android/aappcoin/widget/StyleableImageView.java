/*
 * Image view that swaps its picture between a selected and an unselected look whenever its
 * selected state changes. Each state can come from a drawable set through the
 * TabStyleableImageView attributes or from a URL given later to setImageUrl. A non-empty URL takes
 * priority and is loaded asynchronously through ImageUtil and Glide; otherwise the drawable is
 * shown. Both setSelected and setImageUrl go through updateImage, and the constructor shows the
 * unselected image at once.
 */
package com.lanrovan.android.aappcoin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.util.ImageUtil;

/**
 * 可根据状态自动改变选中和反选中图片
 */
public class StyleableImageView extends AppCompatImageView {
    /**
     * Fallback images read from XML attributes, used whenever the matching URL is empty; either
     * may be null if its attribute is absent.
     */
    protected Drawable selectedDrawable;
    protected Drawable normalDrawable;
    /**
     * Remote image addresses set by setImageUrl; while they are null or empty, the drawable fields
     * are used instead.
     */
    protected String selectedUrl;
    protected String normalUrl;

    public StyleableImageView(Context context) {
        this(context, null);
    }

    public StyleableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyleableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context
                .obtainStyledAttributes(attrs, R.styleable.TabStyleableImageView);
        selectedDrawable = a.getDrawable(R.styleable.TabStyleableImageView_tabSelectedIcon);
        normalDrawable = a.getDrawable(R.styleable.TabStyleableImageView_tabUnselectedIcon);
        a.recycle();
        // A new view starts unselected, so the unselected image is applied before the view is
        // first drawn.
        updateImage(false);
    }

    @Override
    public void setSelected(boolean selected) {
        // The framework state is updated first, so that isSelected agrees with the image chosen
        // below.
        super.setSelected(selected);
        updateImage(selected);
    }

    /**
     * Chooses a URL or a drawable for the given state. A URL load sets the image only in
     * onResourceReady, so the previous image stays on screen until the download is ready.
     */
    protected void updateImage(boolean selected) {
        if (!selected) {
            if (!TextUtils.isEmpty(normalUrl)) {
                ImageUtil.loadImage(getContext(), normalUrl, new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable drawable,
                            GlideAnimation<? super GlideDrawable> glideAnimation) {
                        StyleableImageView.this.setImageDrawable(drawable);
                    }
                }, null);
            } else {
                setImageDrawable(normalDrawable);
            }

        } else {
            if (!TextUtils.isEmpty(selectedUrl)) {
                ImageUtil.loadImage(getContext(), selectedUrl, new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable drawable,
                            GlideAnimation<? super GlideDrawable> glideAnimation) {
                        StyleableImageView.this.setImageDrawable(drawable);
                    }
                }, null);
            } else {
                setImageDrawable(selectedDrawable);
            }

        }
    }

    /**
     * 设置图片
     *
     * @param normalUrl   正常图片
     * @param selectedUrl 选中图片
     */
    public void setImageUrl(String normalUrl, String selectedUrl) {
        this.normalUrl = normalUrl;
        this.selectedUrl = selectedUrl;
        // Reapplies with the current selected state so the new URLs take effect at once; passing
        // empty strings falls back to the attribute drawables.
        updateImage(isSelected());
    }

}
