/*
 * LazyFragment-based host for a React Native module, built by RNRegisterFragmentCallback with
 * "rn_module" and "rn_page" arguments. The root view is created in onCreateView, but loadApp runs
 * only in onLazyLoad, once the activity exists and the fragment is first visible. Each time the
 * fragment becomes visible through its hint or by being shown, UserVisibleSDK is told the module
 * name. Auth results are turned into "onAuth" and "onAuthCancel" page events. The other lifecycle
 * calls are forwarded to the delegate.
 */
package com.lanrovan.android.rn.bridge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.lanrovan.android.auth.IAuthOnAuthCallBack;
import com.lanrovan.android.auth.IAuthOnCancelCallBack;
import com.lanrovan.android.reduxpigeon.PageEvent;
import com.lanrovan.android.rn.bridge.R;
import com.lanrovan.android.rn.bridge.bundle.UserVisibleSDK;
import com.lanrovan.android.rn.bridge.ui.delegate.ReactFragmentDelegate;
import com.lanrovan.android.rn.bridge.ui.delegate.ReactFragmentDelegateBuilder;

import java.util.UUID;

/**
 * Fragment hosting a React Native module; the app is loaded lazily on first visibility.
 *
 */
public class WacReactFragment extends LazyFragment implements DefaultHardwareBackBtnHandler, IAuthOnAuthCallBack, IAuthOnCancelCallBack {

    private ViewGroup container;
    private ReactFragmentDelegate delegate;
    private String moduleName;
    private String instanceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present. The value here is the prefixed module name, for example
        // "@wac/shop".
        this.moduleName = getArguments().getString("rn_module");
        this.delegate = createDelegate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerAndroid, Bundle savedInstanceState) {
        // The root view is created here but stays empty until onLazyLoad calls loadApp.
        View v = delegate.createRootView();

        container = (ViewGroup) inflater.inflate(R.layout.rn_frag_container, null, false);
        container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return container;
    }

    protected ReactFragmentDelegate createDelegate() {
        return new ReactFragmentDelegateBuilder()
            .setFragment(this)
            .setArguments(getArguments())
            .setModuleName(getModuleName())
            .build();
    }


    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The check skips loading if no delegate has been built yet.
        if (delegate != null) {
            delegate.loadApp();
        }

    }

    /**
     * The UUID is created on the first call and is shared by concurrent callers through the lock.
     * It is not kept across recreation.
     */
    public String getInstanceId() {
        synchronized (this) {
            if (TextUtils.isEmpty(instanceId)) {
                instanceId = UUID.randomUUID().toString();
            }
        }
        return instanceId;
    }

    protected String getModuleName() {
        return moduleName;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.delegate.onPause();
    }

    @Override
    public void onResume() {
        // LazyFragment.onResume runs first and may trigger the lazy load. The delegate is resumed
        // after that.
        super.onResume();
        this.delegate.onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.delegate.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.delegate.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the delegate; super is not called.
        this.delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The LazyFragment logic, which may load the app, runs before the notification. This
        // includes the first resume, which sets the hint to true.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            UserVisibleSDK.notifyVisible(moduleName);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown, super calls setUserVisibleHint(true), and that override
        // already notifies. With the call below, showing a hidden fragment reports visibility
        // twice.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            UserVisibleSDK.notifyVisible(moduleName);
        }
    }


    @Override
    public void onAuthCompleted() {
        new PageEvent().emit(this, "onAuth", "");
    }

    @Override
    public void onAuthCancelled() {
        // Sends an "onAuthCancel" page event with an empty payload.
        new PageEvent().emit(this, "onAuthCancel", "");
    }
}
