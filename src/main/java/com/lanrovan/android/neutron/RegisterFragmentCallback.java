package com.lanrovan.android.neutron;

import androidx.fragment.app.Fragment;

import com.lanrovan.android.neutron.router.IBundle;

/**
 * Handles every fragment route of one target type (registered with
 * {@link NeutronManage#registerFragmentCallback}).
 */
public interface RegisterFragmentCallback {

    Fragment createFragment(IBundle bundle);
}
