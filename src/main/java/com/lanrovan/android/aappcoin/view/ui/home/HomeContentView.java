/*
 * Content area of the home screen; it only passes each constructor through to FragmentSwitcher and
 * adds nothing of its own.
 */
package com.lanrovan.android.aappcoin.view.ui.home;

import android.content.Context;
import android.util.AttributeSet;

import com.lanrovan.android.aappcoin.tab.FragmentSwitcher;

public class HomeContentView extends FragmentSwitcher {

    public HomeContentView(Context context) {
        super(context);
    }

    public HomeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
