/*
 * A plain ViewPager with the two constructors needed to create it in code and to inflate it from a
 * layout.
 */
package com.lanrovan.lib.imagepicker.exhibition;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The picture screen's pager.
 */
public class PicViewPager extends ViewPager {

    public PicViewPager(Context context) {
        super(context);
    }

    public PicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
