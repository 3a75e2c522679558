/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve: only the
 * members this app calls.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;

/**
 * A plain Activity base.
 */
public class BaseActivity extends Activity {
}
