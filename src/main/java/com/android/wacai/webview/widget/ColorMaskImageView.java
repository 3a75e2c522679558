/*
 * Shows images tinted with one stored color. Each drawable passed to setImageDrawable or
 * setImageResource is replaced by a tinted copy, while setMaskColor retints whatever drawable is
 * already shown.
 */
package com.android.wacai.webview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

public   class ColorMaskImageView extends ImageView{
    /**
     * Tint applied to each image set after it is stored; it keeps the int default until
     * setMaskColor is called.
     */
    private int maskColor;

    public ColorMaskImageView(Context context) {
        super(context);
        init();
    }

    public ColorMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorMaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Tints the current drawable in place and redraws; with no drawable yet, the color is only
     * stored and used for the next image.
     */
    public void setMaskColor(int color) {
        maskColor = color;
        if (getDrawable() != null) {
            DrawableCompat.setTint(getDrawable(), maskColor);
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable == null) {
            super.setImageDrawable(drawable);
        } else {
            super.setImageDrawable(tintDrawable(drawable, maskColor));
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The superclass loads the resource first, then it is swapped for a tinted copy through
        // super.setImageDrawable, which bypasses the overridden setter so the tint is not applied
        // a second time.
        if (getDrawable() != null) {
            super.setImageDrawable(tintDrawable(getDrawable(), maskColor));
        }
    }

    private Drawable tintDrawable(Drawable drawable, int color) {
        // A new instance is built from the shared constant state when one exists, and mutate()
        // gives it its own state, so the tint does not spread to other drawables sharing that
        // state; without a constant state the given drawable itself is wrapped.
        Drawable.ConstantState constantState = drawable.getConstantState();
        final Drawable wrappedDrawable = DrawableCompat.wrap(constantState != null ?
                constantState.newDrawable() :
                drawable)
                .mutate();

        DrawableCompat.setTint(wrappedDrawable, color);

        return wrappedDrawable;
    }
}
