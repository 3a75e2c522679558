/*
 * Keeps one fragment per pager page inside the FragmentManager and tags each by container id and
 * item id, so a page is reattached rather than rebuilt. instantiateItem and destroyItem queue
 * attach, add and detach steps in one shared transaction. finishUpdate commits that transaction,
 * runs it at once and then calls onPrimaryItemChanged. setPrimaryItem moves the menu and
 * user-visible flags to the newly shown fragment and records the fragment it replaced.
 */
package com.lanrovan.android.aappcoin.tab;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentSwitcherAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Transaction shared by one pager update: created lazily by instantiateItem or destroyItem and
     * cleared in finishUpdate.
     */
    private FragmentTransaction transaction = null;

    private Fragment currentFragment = null;
    private Fragment previousFragment = null;

    public FragmentSwitcherAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    protected abstract void onPrimaryItemChanged(Fragment currentFrag, Fragment preFrag);

    public long getItemId(int position) {
        return position;
    }

    @Override
    public void startUpdate(ViewGroup container) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        final long itemId = getItemId(position);

        // For container id 7 and item 2 the tag is "android:switcher:7:2"; getItemId overrides
        // must stay stable per page, or the stored fragment is not found again.
        String tag = makeFragmentTag(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }
        // New or reattached pages start hidden; only setPrimaryItem makes a fragment visible.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem( ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detach keeps the fragment and its state in the manager, so the same tag finds it later.
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem( ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            // The replaced fragment is recorded so it can be reported together with the new one
            // after the next commit.
            previousFragment = currentFragment;
            currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate( ViewGroup container) {
        if (transaction != null) {
            transaction.commit();
            transaction = null;
            fragmentManager.executePendingTransactions();
            // Runs only after a commit that had queued work; currentFragment may still be null if
            // setPrimaryItem has not yet been called.
            onPrimaryItemChanged(currentFragment, previousFragment);
        }
    }

    @Override
    public boolean isViewFromObject( View view,  Object object) {
        return ((Fragment) object).getView() == view;
    }

    private static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
