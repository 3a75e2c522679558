/*
 * Shows a grid of the platforms passed in as an IAuthInfo list and starts a share on the one
 * tapped. Before launching, it takes the current auth subscriber from SubscribesManager and stores
 * a wrapper in its place that closes this screen and forwards the outcome. The platform flow that
 * later takes the auth subscriber gets the wrapper. Tapping outside the grid or pressing back
 * takes the pending subscriber and completes it with no result.
 */
package com.soltabex.share.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.soltabex.share.AuthResult;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.R;
import com.soltabex.share.ShareData;
import com.soltabex.share.SubscribesManager;
import com.soltabex.share.auth.QQ;
import com.soltabex.share.auth.QZone;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;

public class ChooseShareActivity extends Activity implements View.OnClickListener {

    /**
     * Static table from platform to label and icon, filled once in the static block. Every auth
     * type in authInfos needs an entry here, because buildItems reads the content's fields
     * directly.
     */
    private static final HashMap<AuthType, ItemContent> itemContents = new HashMap<>();
    private ArrayList<IAuthInfo> authInfos;
    private ShareData shareData;

    /**
     * Both extras travel as Serializable and are read back in onCreate under the same keys
     * "share_data" and "auth_data".
     */
    public static void start(Activity context, ArrayList<IAuthInfo> authInfos, ShareData data) {
        Intent intent = new Intent(context, ChooseShareActivity.class);
        intent.putExtra("share_data", data);
        intent.putExtra("auth_data", authInfos);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.choose_share_activity);
        // Grid order follows authInfos order, and onItemClick uses the tapped position to index
        // back into this same list.
        authInfos = (ArrayList<IAuthInfo>) getIntent().getSerializableExtra("auth_data");
        shareData = (ShareData) getIntent().getSerializableExtra("share_data");

        // The root view serves as the area outside the grid; a click on it dismisses the chooser.
        findViewById(R.id.rootView).setOnClickListener(this);

        GridView gridView = findViewById(R.id.gridView);

        // SimpleAdapter binds itemImage to R.id.itemImage and itemText to R.id.itemText through
        // parallel arrays, so key order and id order must match.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, buildItems(), R.layout.choose_share_item,
                new String[]{"itemImage", "itemText"}, new int[]{R.id.itemImage, R.id.itemText});

        gridView.setAdapter(simpleAdapter);

        gridView.setOnItemClickListener(new ItemClickListener());
    }


    private ArrayList<HashMap<String, Object>> buildItems() {
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();

        // With no auth_data extra the grid is simply empty.
        if (authInfos == null) return items;

        for (IAuthInfo info : authInfos) {
            ItemContent content = itemContents.get(info.getAuthType());
            HashMap<String, Object> map = new HashMap<>();
            map.put("itemImage", content.iconRes);
            map.put("itemText", getString(content.titleRes));
            items.add(map);
        }

        return items;
    }


    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taking removes the caller's subscriber before the wrapper is stored in its place, so
            // the caller only hears the outcome through the wrapper.
            final Subscriber previous = SubscribesManager.getInstance().takeAuthSubscriber();

            Subscriber<? super AuthResult> subscriber = new Subscriber() {

                @Override
                public void onCompleted() {
                    // finish runs before forwarding on every path, so the chooser closes whatever
                    // the outcome.
                    finish();
                    if (previous != null) {
                        previous.onCompleted();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    finish();
                    if (previous != null) {
                        previous.onError(e);
                    }
                }

                @Override
                public void onNext(Object o) {
                    deliverResult((AuthResult) o);
                }

                public void deliverResult(AuthResult result) {
                    finish();
                    if (previous != null) {
                        previous.onNext(result);
                    }
                }
            };

            // The wrapper is registered before launchShare so that any flow that takes the auth
            // subscriber once started finds it.
            SubscribesManager.getInstance().setAuthSubscriber(subscriber);
            launchShare(ChooseShareActivity.this, authInfos.get(position), shareData);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled like an outside tap: the pending subscriber is completed first, then
            // the key goes on to the default handling.
            notifyAuthCompleted();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.rootView) {
            finish();
            notifyAuthCompleted();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * No item is sent before completion, so a SubscribeToCallback at the far end reports this as
     * cancel.
     */
    private void notifyAuthCompleted() {
        Subscriber<? super AuthResult> subscriber = SubscribesManager.getInstance().takeAuthSubscriber();
        if (subscriber != null) {
            subscriber.onCompleted();
        }
    }

    /**
     * Routes by platform. Both WeiXin kinds start the app's own wxapi.WXEntryActivity by component
     * name, with operation_type 2 for TYPE_WEIXIN and 3 for TYPE_WEIXIN_CIRCLE, matching the share
     * branches in WXBaseActivity.onCreate. Weibo opens WBShareActivity, and QQ and QZone start
     * handlers in this process. Any other auth type does nothing.
     */
    public static void launchShare(Activity activity, IAuthInfo authInfo, ShareData data) {

        switch (authInfo.getAuthType()) {
            case TYPE_WEIXIN:
                Intent intent = new Intent();
                // The component name is built from the host app's package name, so the host app
                // must declare a wxapi.WXEntryActivity under that package.
                ComponentName componentName = new ComponentName(activity.getPackageName(), activity.getPackageName() + ".wxapi.WXEntryActivity");
                intent.setComponent(componentName);
                intent.putExtra("auth_data", authInfo);
                intent.putExtra("share_data", data);
                intent.putExtra("operation_type", 2);
                activity.startActivity(intent);
                break;
            case TYPE_WEIXIN_CIRCLE:
                Intent circleIntent = new Intent();
                ComponentName circleComponentName = new ComponentName(activity.getPackageName(), activity.getPackageName() + ".wxapi.WXEntryActivity");
                circleIntent.setComponent(circleComponentName);
                circleIntent.putExtra("auth_data", authInfo);
                circleIntent.putExtra("share_data", data);
                circleIntent.putExtra("operation_type", 3);
                activity.startActivity(circleIntent);

                break;
            case TYPE_SINA_WEIBO:
                Intent weiboIntent = new Intent(activity, WBShareActivity.class);
                weiboIntent.putExtra("share_data", data);
                weiboIntent.putExtra("auth_data", authInfo);
                activity.startActivity(weiboIntent);
                break;
            case TYPE_QQ:
                new QQ(activity, authInfo).startAuth(data);
                break;
            case TYPE_QQ_ZONE:
                new QZone(activity, authInfo).startAuth(data);
                break;
        }

    }


    private static class ItemContent {
        private int titleRes;
        private int iconRes;

        private ItemContent(int titleRes, int iconRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }

    static {
        itemContents.put(AuthType.TYPE_WEIXIN, new ItemContent(R.string.cs_weixin, R.drawable.cs_ico_weixin_share_btn));
        itemContents.put(AuthType.TYPE_WEIXIN_CIRCLE, new ItemContent(R.string.cs_friend, R.drawable.cs_ico_friend_share_btn));
        itemContents.put(AuthType.TYPE_SINA_WEIBO, new ItemContent(R.string.cs_sinaWB, R.drawable.cs_ico_sina_share_btn));
        itemContents.put(AuthType.TYPE_QQ, new ItemContent(R.string.cs_QQ, R.drawable.cs_ico_qq_share_btn));
        itemContents.put(AuthType.TYPE_QQ_ZONE, new ItemContent(R.string.cs_kongjian, R.drawable.cs_ico_kongjian_share_btn));
    }

}
