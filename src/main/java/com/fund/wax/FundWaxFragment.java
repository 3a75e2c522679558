package com.fund.wax;

import android.os.Bundle;

import com.lanrovan.android.rn.bridge.ui.WacReactFragment;

/**
 * The fund pages' React module "@wac/sdk-fund-wax", opened on the tab at index, with or without
 * its back button.
 */
public class FundWaxFragment extends WacReactFragment {

    public static FundWaxFragment newInstance(boolean hideBack, int index) {
        Bundle args = new Bundle();
        args.putString("rn_module", "@wac/sdk-fund-wax");
        args.putBoolean("hideBack", hideBack);
        args.putInt("index", index);
        FundWaxFragment fragment = new FundWaxFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
