package com.lanrovan.lib.extension.app;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the SDK screens.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
