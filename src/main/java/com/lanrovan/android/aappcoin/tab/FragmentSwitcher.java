package com.lanrovan.android.aappcoin.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows one page of a {@link FragmentSwitcherAdapter} at a time, without swiping: switching pages
 * detaches the shown fragment and attaches (or adds) the chosen one in this container. The
 * container needs an id, since the fragments are added to it by id.
 */
public class FragmentSwitcher extends FrameLayout {

    private FragmentSwitcherAdapter adapter;
    private Object currentItem;
    private int currentPosition = -1;

    public FragmentSwitcher(Context context) {
        super(context);
    }

    public FragmentSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes the adapter and shows its first page.
     */
    public void setAdapter(FragmentSwitcherAdapter adapter) {
        this.adapter = adapter;
        currentItem = null;
        currentPosition = -1;
        setCurrentItem(0);
    }

    public void setCurrentItem(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount() || position == currentPosition) {
            return;
        }
        adapter.startUpdate(this);
        if (currentItem != null) {
            adapter.destroyItem(this, currentPosition, currentItem);
        }
        Object item = adapter.instantiateItem(this, position);
        adapter.setPrimaryItem(this, position, item);
        adapter.finishUpdate(this);
        currentItem = item;
        currentPosition = position;
    }
}
