/*
 * Shows a two-item list dialog for choosing a camera or gallery source. Choosing an item starts
 * the avatar activity with the matching source extra; cancelling starts nothing.
 */
package com.lanrovan.android.loginregistersdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanrovan.android.loginregistersdk.activity.LrAvatarActivity;

/**
 * Lets the user pick where the new avatar comes from; LrAvatarActivity does the rest.
 */
public final class ChooseHeadPicPopupDialog {

    private ChooseHeadPicPopupDialog() {
    }

    /**
     * The dialog attaches to this activity's window, and the click handler starts the avatar
     * activity from it, so the activity should still be alive.
     */
    public static void show(final Activity activity) {
        // The cancel button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, LrAvatarActivity.class);
                        // Index 0 is the first item, the camera. Any other index, which here can
                        // only be 1, selects the gallery.
                        intent.putExtra(LrAvatarActivity.EXTRA_SOURCE,
                                which == 0 ? LrAvatarActivity.SOURCE_CAMERA : LrAvatarActivity.SOURCE_GALLERY);
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
