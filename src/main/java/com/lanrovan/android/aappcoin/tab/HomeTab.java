package com.lanrovan.android.aappcoin.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.util.Helper;
import com.lanrovan.android.aappcoin.widget.StyleableImageView;
import com.lanrovan.android.aappcoin.widget.StyleableTextView;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.List;

public class HomeTab extends FrameLayout {

    @BindViews({R.id.home_bottom_image_1, R.id.home_bottom_image_2, R.id.home_bottom_image_3,
            R.id.home_bottom_image_4})
    protected List<StyleableImageView> homeImageViews;

    @BindViews({R.id.home_bottom_text_1, R.id.home_bottom_text_2, R.id.home_bottom_text_3,
            R.id.home_bottom_text_4})
    protected List<StyleableTextView> homeTabTexts;

    /**
     * Index of the selected tab, 0 to 3; it starts at 0 to match the selection made in initView.
     */
    private int currentIndex = 0;

    private Paint dividerPaint;

    public HomeTab(Context context) {
        this(context, null);
    }

    public HomeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) return;
    }


    private void initView() {
        View.inflate(getContext(), R.layout.home_bottom_layout, this);
        ButterKnife.bind(this);
        // Tab 0 is marked selected up front so currentIndex and the views agree before any click.
        homeTabTexts.get(0).setSelected(true);
        homeImageViews.get(0).setSelected(true);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(0xffe0e0e0);
        // The stroke is 1 dp, so at density 3.0 it is 3 px wide.
        dividerPaint.setStrokeWidth(dpToPx(1));
    }

    private int dpToPx(float dp){
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 1 dp at density 2.625 gives
        // 3.125, so 3 px.
        return (int) (dp * scale + 0.5f);
    }


    public void setTabChangeListener(TabOnClickListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    private TabOnClickListener tabChangeListener;

    @OnClick({R.id.home_bottom_text_1, R.id.home_bottom_text_2, R.id.home_bottom_text_3,
            R.id.home_bottom_text_4, R.id.home_bottom_image_1, R.id.home_bottom_image_2,
            R.id.home_bottom_image_3, R.id.home_bottom_image_4, R.id.tab_1, R.id.tab_2, R.id.tab_3,
            R.id.tab_4})
    public void onTabClick(View view) {
        if (view.getId() == R.id.home_bottom_text_1
                || view.getId() == R.id.home_bottom_image_1
                || view.getId() == R.id.tab_1
                ) {
            // A listener returning true from interceptTabSelect cancels the switch; with no
            // listener the tab always switches.
            if (tabChangeListener == null || !tabChangeListener.interceptTabSelect(this,0))
                setSelectPage(0);

        } else if (view.getId() == R.id.home_bottom_text_2
                || view.getId() == R.id.home_bottom_image_2
                || view.getId() == R.id.tab_2
                ) {
            if (tabChangeListener == null || !tabChangeListener.interceptTabSelect(this,1))
                setSelectPage(1);

        } else if (view.getId() == R.id.home_bottom_text_3
                || view.getId() == R.id.home_bottom_image_3
                || view.getId() == R.id.tab_3
                ) {
            if (tabChangeListener == null || !tabChangeListener.interceptTabSelect(this,2))
                setSelectPage(2);

        } else if (view.getId() == R.id.home_bottom_text_4
                || view.getId() == R.id.home_bottom_image_4 ||
                view.getId() == R.id.tab_4) {

            // When login is required and the host reports no logged-in user, the click is dropped
            // before the listener is asked.
            if (Helper.isLoginRequired() && !SDKManager.getInstance().getHostInfo().isLoggedIn()) {
                return;
            }

            if (tabChangeListener == null || !tabChangeListener.interceptTabSelect(this,3)) {

                setSelectPage(3);

            }
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setSelectPage(int position) {
        // Reselecting the current tab or passing a negative index does nothing, so onTabSelected
        // fires only on a real change; an index above 3 throws IndexOutOfBoundsException from the
        // list lookups.
        if (currentIndex == position || position < 0)
            return;

        homeTabTexts.get(currentIndex).setSelected(false);
        homeTabTexts.get(position).setSelected(true);
        homeImageViews.get(currentIndex).setSelected(false);
        homeImageViews.get(position).setSelected(true);

        currentIndex = position;

        // The listener runs after the state has changed, so getCurrentIndex already returns the
        // new position.
        if(tabChangeListener!=null){
            tabChangeListener.onTabSelected(position);
        }
    }

    public interface TabOnClickListener {
        /**
         * Return true to stop this click from selecting target.
         */
        boolean interceptTabSelect(HomeTab homeTab, int target);
        void onTabSelected(int position);
    }

    public void onEvent(String event) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the line sits on top of them, at y 0 across the full
        // measured width.
        canvas.drawLine(0, 0, getMeasuredWidth(), 0, dividerPaint);

    }
}
