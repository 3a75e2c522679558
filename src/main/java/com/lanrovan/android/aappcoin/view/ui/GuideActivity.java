/*
 * Shows a two-page swipeable image guide and, when the skip or start button is tapped, asks for
 * agreement through UserAgreementHelper before opening the home screen. View fields are filled by
 * the AndroidAnnotations subclass GuideActivity_, which then calls initViews, so initViews depends
 * on onCreate having set activity first. Page changes toggle which of the two buttons is visible.
 * Both agreement answers end in goHome, which stores the shown flag, starts HomeActivity_ and
 * finishes with a result code and a slide animation.
 */
package com.lanrovan.android.aappcoin.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.agreement.AgreementClickListener;
import com.lanrovan.android.aappcoin.agreement.UserAgreementHelper;
import com.lanrovan.android.aappcoin.data.StorageManager;
import com.lanrovan.android.aappcoin.util.SdkInitHelper;
import com.lanrovan.android.aappcoin.view.ui.home.HomeActivity_;
import com.lanrovan.android.financelib.burypoint.SkylineHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity
public class GuideActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bound by GuideActivity_ from R.id.viewpager, R.id.ivSkipBtn and R.id.ivStartBtn; all three
     * stay null until its onViewChanged runs.
     */
    @ViewById
    ViewPager viewPager;
    @ViewById
    View skipButton;
    @ViewById
    View startButton;
    /**
     * Context for the page ImageViews; assigned in onCreate, which runs before the views are bound
     * and before initViews is called.
     */
    private AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews() {
        // Declared final so the page listener below can compare positions against its size.
        final List<View> guides = new ArrayList<>();
        guides.add(createGuideImage(R.drawable.newguide1));
        guides.add(createGuideImage(R.drawable.newguide2));


        GuidePageAdapter adapter = new GuidePageAdapter(guides);
        viewPager.setAdapter(adapter);
        // 缓存全部引导页
        viewPager.setOffscreenPageLimit(guides.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two pages, position 1 is last, so skip hides and start shows; position 0
                // reverses this. Until a page is selected, the buttons keep the visibility set in
                // the layout.
                boolean isLast = position == guides.size() - 1;
                skipButton.setVisibility(isLast ? View.GONE : View.VISIBLE);
                startButton.setVisibility(isLast ? View.VISIBLE : View.GONE);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Both clicks route through onClick, which matches on the layout ids ivSkipBtn and
        // ivStartBtn.
        skipButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    public void goHome() {
        // Records that the guide has been shown before leaving; finish() below adds the result
        // code and the animation.
        StorageManager.putBoolean("IS_GUID_SHOWED1.0", true);
        startActivity(new Intent(this, HomeActivity_.class));

        finish();
    }


    private ImageView createGuideImage(int resId) {
        ImageView image = new ImageView(activity);
        image.setImageResource(resId);
        // FIT_XY stretches each guide picture to fill the page regardless of its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        return image;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Either button leads to the agreement dialog; other ids fall through, and the click is
        // tracked in every case.
        switch (v.getId()) {
            case R.id.ivSkipBtn:
            case R.id.ivStartBtn:
                checkAgreement();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Serves the prebuilt guide views directly, and each view is its own page key, so no views are
     * inflated per page.
     */
    class GuidePageAdapter extends PagerAdapter {

        private List<View> pages;

        public GuidePageAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            // A null list yields an empty pager; instantiateItem and destroyItem then return
            // early.
            return pages == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the page view itself as the key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (pages == null) {
                return;
            }
            // ViewPager only asks for positions below getCount, so the modulo leaves them
            // unchanged, e.g. 1 % 2 = 1 with two pages.
            container.removeView(pages.get(position % pages.size()));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (pages == null) {
                return null;
            }
            container.addView(pages.get(position % pages.size()));
            return pages.get(position % pages.size());
        }
    }

    public void checkAgreement() {
        // Agreeing records the consent, initialises tracking with the Application and logs the
        // agreement event before going home; disagreeing goes home without doing any of these.
        UserAgreementHelper.showAgreementDialog(this, new AgreementClickListener() {
            @Override
            public void onAgree() {
                UserAgreementHelper.markAgreed();
                SdkInitHelper.initTracking(getApplication());
                SkylineHelper.trackEvent("fund_jm_index_agreepolicy_click");
                goHome();
            }

            @Override
            public void onDisagree() {
                goHome();
            }
        });
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // Result code 10001 with an empty intent reaches a caller that started this screen for a
        // result; it is set before super.finish so that it is delivered.
        setResult(10001,data);

        super.finish();
        // Applied after finishing, so the guide leaves with these slide animations instead of the
        // default transition.
        overridePendingTransition(R.anim.slide_in,R.anim.slide_out_guide);
    }
}
