/*
 * Gets the changed head picture as a Bitmap, or the WacError of a failed change.
 */
package com.lanrovan.android.loginregistersdk;

import android.graphics.Bitmap;

import com.lanrovan.lib.wacvolley.toolbox.WacError;

public interface ILrHeadPicListener {
    void onHeadPicChanged(Bitmap bitmap);

    void onHeadPicError(WacError error);
}
