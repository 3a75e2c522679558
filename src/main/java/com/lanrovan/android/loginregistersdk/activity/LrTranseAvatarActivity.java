package com.lanrovan.android.loginregistersdk.activity;

import com.lanrovan.android.loginregistersdk.utils.LrHeadPicUtils;

/**
 * The avatar screen in its transparent form; it uploads through uploadTransAvatar.
 */
public class LrTranseAvatarActivity extends LrAvatarActivity {

    @Override
    protected void upload() {
        LrHeadPicUtils.uploadTransAvatar(this);
    }
}
