/*
 * Fragment base that delays onLazyLoad until two things have happened: the activity has been
 * created and the fragment has first become visible. After that it reports visibility through
 * onVisible and onInvisible. Visibility is driven by the user-visible hint. Hide and show are
 * mapped onto that same hint, so both paths share one flow. Each lifecycle callback is also
 * forwarded to the Sensors tracking helper.
 */
package com.lanrovan.android.rn.bridge.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LazyFragment extends Fragment {

    private boolean prepared;
    /**
     * firstResume stays true until the first onResume. firstLoad stays true until onLazyLoad has
     * run once.
     */
    private boolean firstResume = true;
    private boolean firstLoad = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tryLoad();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // On the first resume, a fragment that is not hidden sets its hint to true. That goes
        // through tryLoad, so the first visible resume triggers the lazy load rather than
        // onVisible.
        if (firstResume) {
            firstResume = false;
            if (!isHidden()) {
                setUserVisibleHint(true);
            }
        } else {
            if (getUserVisibleHint()) {
                onVisible();
            }
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onInvisible fires only if the fragment was counted as visible. This mirrors the check in
        // onResume.
        if (getUserVisibleHint()) {
            onInvisible();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Before the first load, becoming visible counts as a load attempt. After it, becoming
            // visible calls onVisible.
            if (firstLoad) {
                tryLoad();
            } else {
                onVisible();
            }
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing through a fragment transaction goes through setUserVisibleHint, so it
        // drives the same load and visibility logic.
        if (hidden) {
            setUserVisibleHint(false);
        } else {
            setUserVisibleHint(true);
        }
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * The method needs two calls before it loads. The first call only sets prepared, and the
     * second runs onLazyLoad. A typical order is onActivityCreated (prepared becomes true), then
     * the first onResume, which sets the hint to true and calls tryLoad again to load. Every call
     * after that loads again. It is synchronized so two callers cannot both see prepared as false.
     */
    public synchronized void tryLoad() {
        if (prepared) {
            firstLoad = false;
            onLazyLoad();
        } else {
            prepared = true;
        }
    }

    protected void onLazyLoad() {

    }

    protected void onVisible() {

    }

    protected void onInvisible() {

    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
