/*
 * Binds HomeActivity's two view lists: four tab text views and four tab icon views, each looked up
 * by id and required to exist with the given type. Building the lists with listFilteringNull drops
 * null entries. unbind detaches the target and then clears both lists on it.
 */
package com.lanrovan.android.aappcoin.view.ui.home;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.widget.StyleableImageView;
import com.lanrovan.android.aappcoin.widget.StyleableTextView;

public class HomeActivity_ViewBinding implements Unbinder {

    private HomeActivity target;

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity target, View source) {
        this.target = target;

        // The order of the ids decides list positions, which setupTabs pairs with manifest tab
        // positions.
        target.homeTabTexts =
            Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.home_bottom_text_1, "field 'homeTabTexts'", StyleableTextView.class),
                Utils.findRequiredViewAsType(source, R.id.home_bottom_text_2, "field 'homeTabTexts'", StyleableTextView.class),
                Utils.findRequiredViewAsType(source, R.id.home_bottom_text_3, "field 'homeTabTexts'", StyleableTextView.class),
                Utils.findRequiredViewAsType(source, R.id.home_bottom_text_4, "field 'homeTabTexts'", StyleableTextView.class));

        target.homeImageViews =
            Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.home_bottom_image_1, "field 'homeImageViews'", StyleableImageView.class),
                Utils.findRequiredViewAsType(source, R.id.home_bottom_image_2, "field 'homeImageViews'", StyleableImageView.class),
                Utils.findRequiredViewAsType(source, R.id.home_bottom_image_3, "field 'homeImageViews'", StyleableImageView.class),
                Utils.findRequiredViewAsType(source, R.id.home_bottom_image_4, "field 'homeImageViews'", StyleableImageView.class));
    }

    @Override
    public void unbind() {
        HomeActivity target = this.target;
        // The target reference is cleared before the fields are.
        this.target = null;

        target.homeTabTexts = null;
        target.homeImageViews = null;
    }

}
