package com.fund.wax;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Shows a FundWaxFragment on its own page: extra "param1" is the tab index (default 0), "param2"
 * hides the back button (default false).
 */
public class FundWaxActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            int index = getIntent().getIntExtra("param1", 0);
            boolean hideBack = getIntent().getBooleanExtra("param2", false);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, FundWaxFragment.newInstance(hideBack, index))
                    .commit();
        }
    }
}
