/*
 * Lazily created singleton that shows the login-expired toast from an application context stored
 * statically by setContext. setContext must have run with a non-null context before
 * showLoginExpiredToast is called.
 */
package com.lanrovan.android.aappcoin;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class Frame {

    private static Context appContext;

    public static void setContext(Context context) {
        // Storing the application context avoids holding an activity; a null argument is ignored
        // and the previous value stays.
        if (context != null) appContext = context.getApplicationContext();
    }

    // 唯一实例
    private static Frame instance = null;

    // 获得唯一实例的方法
    public synchronized static Frame getInstance() {
        if (instance == null) {
            instance = new Frame();
        }
        return instance;
    }


    public void showLoginExpiredToast() {
        Toast toast = Toast.makeText(appContext, "登录已过期，请重新登录", Toast.LENGTH_SHORT);
        /* 这里默认显示在底部 要在屏幕中央显示  */
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
