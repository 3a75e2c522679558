/*
 * Platform android.app.Fragment that hosts a React Native module and loads it eagerly. onCreate
 * reads the module name from the "rn_module" argument and builds a delegate. onCreateView creates
 * the root view, starts the app at once, and wraps the view in an inflated container. Pause,
 * resume, stop, destroy and activity results are passed to the delegate. A back press that React
 * Native leaves unhandled goes to the host activity. Lifecycle events are also reported to the
 * Sensors tracking helper.
 */
package com.lanrovan.android.rn.bridge.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanrovan.android.rn.bridge.R;
import com.lanrovan.android.rn.bridge.ui.delegate.ReactFragmentDelegate;
import com.lanrovan.android.rn.bridge.ui.delegate.ReactFragmentDelegateBuilder;

public class WacReactAppFragment extends Fragment implements DefaultHardwareBackBtnHandler {

    private ViewGroup container;
    private ReactFragmentDelegate delegate;
    private String moduleName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created. Otherwise getArguments returns
        // null and this line throws.
        this.moduleName = getArguments().getString("rn_module");
        // The delegate is built after moduleName is assigned, because createDelegate reads it
        // through getModuleName.
        this.delegate = createDelegate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerAndroid, Bundle savedInstanceState) {
        View v = delegate.createRootView();
        // The app is loaded as soon as the root view exists, with no wait for visibility.
        delegate.loadApp();

        // The container is inflated with no parent. The root view fills it with match-parent
        // sizes, and the framework attaches the returned container.
        container = (ViewGroup) inflater.inflate(R.layout.rn_frag_container, null, false);
        container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return container;
    }

    /**
     * Subclasses can override this to supply another delegate. It is called once, from onCreate.
     */
    protected ReactFragmentDelegate createDelegate() {
        return new ReactFragmentDelegateBuilder()
            .setFragment(this)
            .setArguments(getArguments())
            .setModuleName(getModuleName())
            .build();
    }

    protected String getModuleName() {
        return moduleName;
    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        delegate.onStop();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        delegate.onResume(this);
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the delegate; super is not called.
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);

    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
