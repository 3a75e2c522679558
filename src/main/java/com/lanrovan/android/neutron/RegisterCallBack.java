package com.lanrovan.android.neutron;

import android.content.Intent;

import com.lanrovan.android.neutron.router.IBundle;

/**
 * Handles every activity route of one target type (registered with
 * {@link NeutronManage#registerCallBack}).
 */
public interface RegisterCallBack {

    Intent createIntent(IBundle bundle);
}
