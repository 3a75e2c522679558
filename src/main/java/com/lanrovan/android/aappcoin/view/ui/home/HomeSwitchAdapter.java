/*
 * Supplies the home screen's four tab fragments to the content switcher. loadFragments starts with
 * four empty fragments and asks NeutronProviders to load one view per tab URI. Each successful
 * non-null result replaces the empty fragment in its slot. The constructor copies slots 0 to 3
 * into fragments, in that order, and getItem and getCount read only that copy.
 */
package com.lanrovan.android.aappcoin.view.ui.home;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanrovan.android.aappcoin.data.entity.StartPage.Tab;
import com.lanrovan.android.aappcoin.tab.FragmentSwitcherAdapter;
import com.lanrovan.android.neutron.router.INeutronViewCallback;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutronbridge.NeutronProviders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeSwitchAdapter extends FragmentSwitcherAdapter {

    /**
     * Position here is the tab index used by getItem.
     */
    private List<Fragment> fragments = new ArrayList<>();

    HomeSwitchAdapter(FragmentManager fm, Activity activity, ArrayList<Tab> tabs) {
        super(fm);

        // The four placeholders make result.get(0) through get(3) always valid. The copy takes
        // whatever each slot holds when the constructor runs; a set that a callback makes after
        // that changes only the local list.
        List<Fragment> result = loadFragments(activity, tabs);

        // 基金
        fragments.add(result.get(0));
        // 市场
        fragments.add(result.get(1));
        // 排行
        fragments.add(result.get(2));
        // 我的
        fragments.add(result.get(3));
    }

    private List<Fragment> loadFragments(Activity activity, ArrayList<Tab> tabs) {
        // One slot per tab, in tab order; a tab whose view does not load keeps an empty fragment.
        final List<Fragment> list = new ArrayList<>(Arrays.asList(new Fragment(), new Fragment(), new Fragment(), new Fragment()));
        // Slot 0; the next three calls fill slots 1, 2 and 3 in the same way.
        NeutronProviders.of(activity).loadView("nt://sdk-fund-wax/fund-shelf-jimi?lanrovanClientNav=0", activity, new INeutronViewCallback() {

            @Override
            public void onSuccess(Fragment fragment) {
                if (fragment != null) {
                    list.set(0, fragment);
                }
            }

            @Override
            public void onError(NeutronError neutronError) {
                // On error the slot keeps its empty fragment, and the failure is only logged.
                Log.d("HomeSwitchAdapter", "onError: " + neutronError);
            }
        });

        NeutronProviders.of(activity).loadView("nt://sdk-fund-wax/fund-market-jimi?lanrovanClientNav=0", activity, new INeutronViewCallback() {

            @Override
            public void onSuccess(Fragment fragment) {
                if (fragment != null) {
                    list.set(1, fragment);
                }
            }

            @Override
            public void onError(NeutronError neutronError) {
                Log.d("HomeSwitchAdapter", "onError: " + neutronError);
            }
        });

        NeutronProviders.of(activity).loadView("nt://sdk-fund-wax/fund-rank-jimi?lanrovanClientNav=0", activity, new INeutronViewCallback() {

            @Override
            public void onSuccess(Fragment fragment) {
                if (fragment != null) {
                    list.set(2, fragment);
                }
            }

            @Override
            public void onError(NeutronError neutronError) {
                Log.d("HomeSwitchAdapter", "onError: " + neutronError);
            }
        });

        NeutronProviders.of(activity).loadView("nt://sdk-fund-wax/fund-mine-jimi?lanrovanClientNav=0", activity, new INeutronViewCallback() {

            @Override
            public void onSuccess(Fragment fragment) {
                if (fragment != null) {
                    list.set(3, fragment);
                }
            }

            @Override
            public void onError(NeutronError neutronError) {
                Log.d("HomeSwitchAdapter", "onError: " + neutronError);
            }
        });

        return list;
    }

    @Override
    public Fragment getItem(int position) {
        // Valid positions are 0 to 3; anything else throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Always 4, because the constructor adds exactly four entries.
        return fragments.size();
    }

    @Override
    protected void onPrimaryItemChanged(Fragment currentFragment, Fragment previousFragment) {

    }
}
