/*
 * Shows a privacy settings screen with four rows, each labelled with whether the app holds a given
 * permission, and sends the user to the system permission page when any row is tapped.
 * onCreateView inflates the layout once and hands back the cached root on later calls.
 * onViewCreated then looks up the rows, attaches one shared click handler and fills in the grant
 * status. The status is read through RxPermissions using the activity saved in onAttach, so
 * onAttach must run before the rows are bound. Lifecycle and click events are also reported to the
 * analytics auto-track helper.
 */
package com.lanrovan.android.aappcoin.view.ui.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.util.JumpPermissionSettingPageUtil;
import com.lanrovan.android.aappcoin.view.SettingItemView;

/**
 * 隐私设置相关
 */
public class PrivacySettingFrag extends Fragment {
    /**
     * Inflated layout kept for the fragment's lifetime, so later onCreateView calls return the
     * same view tree instead of inflating again.
     */
    protected View rootView;
    /**
     * Host activity captured in onAttach; used both for the permission checks and for opening the
     * system settings page.
     */
    protected Activity activity;
    private SettingItemView networkView;
    private SettingItemView cameraView;
    private SettingItemView storageView;
    private SettingItemView networkStateView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // On a repeat onCreateView the cached root may still sit in its old parent; detaching it
        // first avoids the IllegalStateException Android throws when a view that already has a
        // parent is added again.
        if (rootView != null) {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
            return rootView;
        } else {
            //缓存rootView
            rootView = inflater.inflate(R.layout.setting_frag_privacy_setting, container, false);
            return rootView;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the rows must be looked up first, because the listener and tip steps
        // dereference the row fields. The tips are computed only here, so a permission changed in
        // system settings shows up only when the view is created again.
        bindViews(view);
        bindClickListeners();
        bindPermissionTips();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private void bindViews(View view) {
        networkView = view.findViewById(R.id.siv_network);
        cameraView = view.findViewById(R.id.siv_camera);
        storageView = view.findViewById(R.id.siv_read_write_storage);
        networkStateView = view.findViewById(R.id.siv_network_state);
    }

    private void bindClickListeners() {
        // One listener instance is shared by all four rows, and onItemClick does not tell them
        // apart.
        View.OnClickListener onClickListener = this::onItemClick;
        networkView.setOnClickListener(onClickListener);
        cameraView.setOnClickListener(onClickListener);
        storageView.setOnClickListener(onClickListener);
        networkStateView.setOnClickListener(onClickListener);
    }

    @SensorsDataInstrumented
    private void onItemClick(View view) {
        // Every id falls through to the default branch, so each row opens the same system
        // permission page.
        switch (view.getId()) {
            default:
                //不管是一个一个权限看还是所有权限一起看，都跳转到系统页面处理（都没处理）
                JumpPermissionSettingPageUtil.jump(activity);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindPermissionTips() {
        networkView.setSettingTip(permissionText(hasPermission(Manifest.permission.INTERNET)));
        cameraView.setSettingTip(permissionText(hasPermission(Manifest.permission.CAMERA)));
        // Storage reads as granted only when both read and write are granted; if either one is
        // missing, the row shows the not-granted label.
        storageView.setSettingTip(permissionText(
                hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && hasPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        networkStateView
                .setSettingTip(permissionText(hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)));
    }

    /**
     * Builds a fresh RxPermissions on the saved activity for each check and only asks whether the
     * permission is currently granted; it never prompts the user.
     */
    private boolean hasPermission(String permission) {
        return new RxPermissions(activity).isGranted(permission);
    }

    private String permissionText(Boolean hasPermission) {
        // Maps true to the granted label and false to the not-granted label shown as the row's
        // tip.
        return hasPermission ? "已授权" : "未授权";
    }

    /**
     * Package-private factory returning a new fragment with no arguments.
     */
    static PrivacySettingFrag newInstance() {
        return new PrivacySettingFrag();
    }

    /**
     * Overridden only to forward the hidden state to the analytics helper, after the framework has
     * handled it.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
