/*
 * Fills the three view fields of a Toolbar by looking up their ids under a source view, and sets
 * them back to null on unbind.
 */
package com.lanrovan.android.aappcoin.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovan.android.aappcoin.R;

public class Toolbar_ViewBinding implements Unbinder {
    private Toolbar target;

    @UiThread
    public Toolbar_ViewBinding(Toolbar target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if an id is missing or the view has the wrong type, and the
        // quoted field name goes into that error message.
        target.ivBack = Utils
                .findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils
                .findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvSubTitle = Utils
                .findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        Toolbar target = this.target;
        // Drops this binding's reference to the toolbar before clearing the toolbar's fields.
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.tvSubTitle = null;
    }
}
