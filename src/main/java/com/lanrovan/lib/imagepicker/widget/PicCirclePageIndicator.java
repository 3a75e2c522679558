/*
 * Draws a row of outlined white dots, one per adapter page, plus a filled dot at the current
 * position, and redraws when the attached ViewPager reports page changes. setViewPager registers
 * this view as the pager's listener. The scroll and select callbacks update currentPage and
 * pageOffset, then call invalidate so onDraw reads the new values. The snap flag decides which of
 * the two callbacks may update that state.
 */
package com.lanrovan.lib.imagepicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * One dot per page, the current page's dot filled. Without snap the filled dot follows the
 * swipe; with snap it jumps when a page is selected.
 */
public class PicCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private boolean snap;
    private int currentPage;
    private float pageOffset;

    public PicCirclePageIndicator(Context context) {
        super(context);
    }

    public PicCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unregisters from any earlier pager first so that only one pager drives the dots; the new
     * pager must not be null.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // Dot size follows the view's height. For example, a view 40 px high and 200 px wide with
        // 3 pages gives radius 10 and centres 30 apart, and left = (200 - 60) / 2 = 70, so the
        // centres are at 70, 100 and 130.
        float radius = getHeight() / 4f;
        float gap = radius * 3;
        float left = (getWidth() - (count - 1) * gap) / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * gap, cy, radius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // Without snap the position is fractional: page 1 scrolled by 0.5 puts the filled dot at
        // left + 1.5 * gap, halfway between dots 1 and 2.
        float position = snap ? currentPage : currentPage + pageOffset;
        canvas.drawCircle(left + position * gap, cy, radius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!snap) {
            currentPage = position;
            pageOffset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (snap) {
            currentPage = position;
            pageOffset = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
