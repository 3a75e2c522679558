/*
 * Activity that hosts one React Native module. The module name comes from the "rn_module" extra on
 * a fresh start, or from the "module" key when state is restored. Before super.onCreate, the
 * activity styles the window, may show the splash, and puts its own delegate into the parent's
 * private mDelegate field by reflection, so the parent uses it. Lifecycle, touch and permission
 * callbacks are forwarded to ReactActivityLifeCycleMonitor. A completed auth sends an "onAuth"
 * page event.
 */
package com.lanrovan.android.rn.bridge.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.WacReactFragmentActivity;
import com.lanrovan.android.auth.IAuthOnAuthCallBack;
import com.lanrovan.android.reduxpigeon.PageEvent;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.callback.ActivityLifecycleCallback;
import com.lanrovan.android.rn.bridge.monitor.ReactActivityLifeCycleMonitor;
import com.lanrovan.android.rn.bridge.ui.delegate.WacReactActivityDelegate;
import com.lanrovan.lib.common.assist.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Activity hosting a React Native module.
 *
 */
public final class WacReactActivity extends WacReactFragmentActivity implements IAuthOnAuthCallBack {
    /**
     * moduleName is set before super.onCreate because createDelegate passes it to the delegate.
     */
    private String moduleName;
    private String instanceId;
    private WacReactActivityDelegate delegate;

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return createDelegate();
    }

    public static Intent createIntent(Context context, String moduleName) {
        Intent i = new Intent(context, WacReactActivity.class);
        i.putExtra("rn_module", moduleName);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On restore, the name comes from the "module" key that onSaveInstanceState writes.
        // Otherwise it comes from the "rn_module" extra that createIntent sets.
        if (savedInstanceState != null) {
            moduleName = savedInstanceState.getString("module");
        } else {
            moduleName = getIntent().getStringExtra("rn_module");
        }
        setupWindow();
        showSplash();
        // Injection happens before super.onCreate so the parent's creation logic already sees the
        // injected delegate.
        injectDelegate();
        super.onCreate(savedInstanceState);
        ReactActivityLifeCycleMonitor.getInstance().onActivityCreated(this, savedInstanceState);
    }

    /**
     * The UUID is created on the first call. The lock makes concurrent first calls agree on one
     * value. It is not saved in instance state, so a recreated activity gets a new id.
     */
    public String getInstanceId() {
        synchronized (this) {
            if (TextUtils.isEmpty(instanceId)) {
                instanceId = UUID.randomUUID().toString();
            }
        }
        return instanceId;
    }

    /**
     * 启动时显示splash 图
     */
    private void showSplash() {
        // The splash shows only while the first-launch flag is set and a splash config exists. The
        // flag is cleared only when the splash is actually shown.
        if (ActivityLifecycleCallback.isFirstLaunch()) {
            if (ReactBridgeSDK.getInstance().getSplashConfig() != null) {
                SplashScreen.show(this, ReactBridgeSDK.getInstance().getSplashConfig().fullscreen);
                ActivityLifecycleCallback.setFirstLaunch(false);
            }
        }
    }

    /**
     * 注入自定义delegate
     */
    private void injectDelegate() {
        try {
            // The field is looked up on WacReactFragmentActivity itself, because getDeclaredField
            // does not search superclasses or subclasses.
            Field f = WacReactFragmentActivity.class.getDeclaredField("mDelegate");
            f.setAccessible(true);
            delegate = createDelegate();
            f.set(this, delegate);
        } catch (Exception e) {
            Log.error("WacReactActivity", "inject delegate failed", e);
        }
    }

    protected WacReactActivityDelegate createDelegate() {
        return new WacReactActivityDelegate(this, moduleName);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("module", moduleName);
    }

    @Override
    public String getMainComponentName() {
        return this.moduleName;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ReactActivityLifeCycleMonitor.getInstance().onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReactActivityLifeCycleMonitor.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReactActivityLifeCycleMonitor.getInstance().onActivityPaused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The stored delegate is stopped after the parent's own stop.
        delegate.onStop();
        ReactActivityLifeCycleMonitor.getInstance().onActivityStopped(this);
    }

    @Override
    protected void onDestroy() {
        // Exceptions from the parent's destroy are swallowed, so the monitor is still told the
        // activity was destroyed.
        try {
            super.onDestroy();
        } catch (Exception ignored) {

        }
        ReactActivityLifeCycleMonitor.getInstance().onActivityDestroyed(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the monitor returns true, it consumes the touch and normal dispatch is skipped.
        if (ReactActivityLifeCycleMonitor.getInstance().dispatchTouchEvent(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ReactActivityLifeCycleMonitor.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void setupWindow() {
        // -1 means no colour is set; any other ARGB value, opaque ones included, is applied.
        if (ReactBridgeSDK.getInstance().getStatusBarColor() != -1 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ReactBridgeSDK.getInstance().getStatusBarColor());
        }

        // The split action bar option is applied only when hasSmartBar reports true.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && hasSmartBar()) {
            getWindow().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
        }
    }

    /**
     * First calls a static Build.hasSmartBar by reflection. If that lookup or call throws, it
     * falls back to the device name: "mx2" gives true, and every other name gives false.
     */
    public boolean hasSmartBar() {
        try {
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
            if (android.os.Build.DEVICE.equals("mx2")) {
                return true;
            } else if (android.os.Build.DEVICE.equals("mx") || android.os.Build.DEVICE.equals("m9")) {
                return false;
            }
        }
        return false;
    }


    @Override
    public void onAuthCompleted() {
        // Sends an "onAuth" page event with an empty payload.
        new PageEvent().emit(this, "onAuth", "");
    }
}
