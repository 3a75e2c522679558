/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions, RxJava 1 flavour), which
 * Maven Central does not serve in the version the app calls. Only the members the app calls. It
 * asks the framework for the current grant state and shows no system dialog: a request answers
 * true when every permission is already granted, false otherwise.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import rx.Observable;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= isGranted(permission);
        }
        return Observable.just(granted);
    }
}
