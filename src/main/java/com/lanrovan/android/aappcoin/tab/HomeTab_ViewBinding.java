/*
 * Binds a HomeTab to its inflated layout in the shape ButterKnife uses. The constructor looks up
 * twelve views, four texts, four images and four tab areas, and gives each a debouncing click
 * listener that forwards to onTabClick. It then fills the target's homeTabTexts and homeImageViews
 * lists in tab order. Each clickable view is kept in a field so unbind can remove its listener and
 * drop the reference, along with the target. Call unbind at most once: a second call finds the
 * fields already null and throws NullPointerException.
 */
package com.lanrovan.android.aappcoin.tab;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.widget.StyleableImageView;
import com.lanrovan.android.aappcoin.widget.StyleableTextView;

public class HomeTab_ViewBinding implements Unbinder {
  /**
   * The bound HomeTab; unbind sets it to null.
   */
  private HomeTab target;

  /**
   * Each of these twelve fields keeps a clickable view only so that unbind can clear its listener.
   */
  private View homeBottomText1;

  private View homeBottomText2;

  private View homeBottomText3;

  private View homeBottomText4;

  private View homeBottomImage1;

  private View homeBottomImage2;

  private View homeBottomImage3;

  private View homeBottomImage4;

  private View tab1;

  private View tab2;

  private View tab3;

  private View tab4;

  @UiThread
  public HomeTab_ViewBinding(final HomeTab target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; the description string names the
    // binding in that error.
    view = Utils.findRequiredView(source, R.id.home_bottom_text_1, "method 'onTabClick'");
    homeBottomText1 = view;
    // DebouncingOnClickListener ignores a further click until the one it is handling is done, so a
    // quick double tap runs onTabClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on, so onTabClick tells the tabs apart by its id.
        target.onTabClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_bottom_text_2, "method 'onTabClick'");
    homeBottomText2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_bottom_text_3, "method 'onTabClick'");
    homeBottomText3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_bottom_text_4, "method 'onTabClick'");
    homeBottomText4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_bottom_image_1, "method 'onTabClick'");
    homeBottomImage1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_bottom_image_2, "method 'onTabClick'");
    homeBottomImage2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_bottom_image_3, "method 'onTabClick'");
    homeBottomImage3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_bottom_image_4, "method 'onTabClick'");
    homeBottomImage4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabClick(v);
      }
    });
    // The tab areas route to the same method, and onTabClick treats tab_1 the same as the first
    // text and image.
    view = Utils.findRequiredView(source, R.id.tab_1, "method 'onTabClick'");
    tab1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_2, "method 'onTabClick'");
    tab2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_3, "method 'onTabClick'");
    tab3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_4, "method 'onTabClick'");
    tab4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabClick(v);
      }
    });
    // Array order fixes list order, so index 0 is the first tab; findRequiredViewAsType throws for
    // a missing or wrongly typed view before the list is built.
    target.homeTabTexts = Utils.listFilteringNull(new StyleableTextView[]{Utils.findRequiredViewAsType(source, R.id.home_bottom_text_1, "field 'homeTabTexts'", StyleableTextView.class), Utils.findRequiredViewAsType(source, R.id.home_bottom_text_2, "field 'homeTabTexts'", StyleableTextView.class), Utils.findRequiredViewAsType(source, R.id.home_bottom_text_3, "field 'homeTabTexts'", StyleableTextView.class), Utils.findRequiredViewAsType(source, R.id.home_bottom_text_4, "field 'homeTabTexts'", StyleableTextView.class)});
    // Must match homeTabTexts index for index, because setSelectPage changes both lists at the
    // same position.
    target.homeImageViews = Utils.listFilteringNull(new StyleableImageView[]{Utils.findRequiredViewAsType(source, R.id.home_bottom_image_1, "field 'homeImageViews'", StyleableImageView.class), Utils.findRequiredViewAsType(source, R.id.home_bottom_image_2, "field 'homeImageViews'", StyleableImageView.class), Utils.findRequiredViewAsType(source, R.id.home_bottom_image_3, "field 'homeImageViews'", StyleableImageView.class), Utils.findRequiredViewAsType(source, R.id.home_bottom_image_4, "field 'homeImageViews'", StyleableImageView.class)});
  }

  @Override
  @CallSuper
  public void unbind() {
    // Only the target reference is cleared; homeTabTexts and homeImageViews on the HomeTab stay
    // set.
    target = null;


    // Removing each listener stops later clicks from reaching onTabClick through this binding.
    homeBottomText1.setOnClickListener(null);
    homeBottomText1 = null;
    homeBottomText2.setOnClickListener(null);
    homeBottomText2 = null;
    homeBottomText3.setOnClickListener(null);
    homeBottomText3 = null;
    homeBottomText4.setOnClickListener(null);
    homeBottomText4 = null;
    homeBottomImage1.setOnClickListener(null);
    homeBottomImage1 = null;
    homeBottomImage2.setOnClickListener(null);
    homeBottomImage2 = null;
    homeBottomImage3.setOnClickListener(null);
    homeBottomImage3 = null;
    homeBottomImage4.setOnClickListener(null);
    homeBottomImage4 = null;
    tab1.setOnClickListener(null);
    tab1 = null;
    tab2.setOnClickListener(null);
    tab2 = null;
    tab3.setOnClickListener(null);
    tab3 = null;
    tab4.setOnClickListener(null);
    tab4 = null;
  }
}
