/*
 * Adds nothing to WXBaseActivity; it only gives that class a name in this package.
 */
package com.lanrovan.android.aappcoin.wxapi;

import com.soltabex.share.activity.WXBaseActivity;

public class WXEntryActivity extends WXBaseActivity {

}
