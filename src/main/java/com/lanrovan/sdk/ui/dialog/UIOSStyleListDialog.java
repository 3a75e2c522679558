/*
 * Shows a list dialog pinned to the bottom of the screen, with a close button, whose window is the
 * display width minus 20dp. Callers fill it through setListItems, which installs a
 * StockListAdapter that writes each string into the row's text1 view. They wire taps through
 * setItemClickListener, which wraps their listener so that a tap on an enabled row calls it and
 * then dismisses the dialog. Both methods look up android.R.id.list in the layout inflated by the
 * constructor, so they only work after construction. Every click is also reported to the
 * click-tracking helper.
 */
package com.lanrovan.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanrovan.sdk.ui.R;
import com.lanrovan.sdk.util.DpUtil;

import java.util.List;

/**
 *UI组件库的ios风格页的模仿iOS的Dialog.
 * 组要用在底部选择器.
 */

public class UIOSStyleListDialog extends Dialog {

    public UIOSStyleListDialog(final Context context) {
        super(context, R.style.u_bottom_dialog);
        // The content view must be set here, before any findViewById call in this constructor or
        // in the setters, or those lookups find nothing.
        setContentView(LayoutInflater.from(context).inflate(R.layout.u_dig_list, null, false));
        getWindow().setGravity(Gravity.BOTTOM);
        // The bottom button only closes the dialog; no callback is offered for it.
        findViewById(R.id.bottomBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // If dip2px gives 60px for 20dp on a 1080px-wide display, the window becomes 1080 - 60 =
        // 1020px wide.
        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = metrics.widthPixels - DpUtil.dip2px(context, 20.0F);
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Each call replaces the previous adapter, and the adapter keeps the caller's list itself
     * rather than a copy.
     */
    public void setListItems(final List<String> items) {
        ListView listView = findViewById(android.R.id.list);
        listView.setAdapter(new StockListAdapter<String>(items) {
            @Override
            protected void bindView(String s, View view, TextView textView) {
                textView.setText(s);
            }
        });
    }

    /**
     * Calling this again replaces the previous wrapper. Taps on rows whose view is disabled are
     * tracked, but they neither reach the listener nor close the dialog.
     */
    public void setItemClickListener(final AdapterView.OnItemClickListener listener) {
        ListView listView = findViewById(android.R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!view.isEnabled()) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // The caller's listener runs first, and the dialog closes only after it returns.
                listener.onItemClick(parent, view, position, id);
                dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Picks rounded backgrounds by position: full corners for a single row, top corners for the
     * first row, bottom corners for the last. Middle rows get the layout's plain white back.
     */
    public static abstract class StockListAdapter<T> extends BaseAdapter {

        /**
         * Backing rows. A null entry still counts toward getCount, but its row is left unbound.
         */
        private List<T> items;

        public StockListAdapter(List<T> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Every row reports id 0, so click listeners should use position rather than id.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view arrives with the previous row's text and background; binding and
            // background selection below overwrite both only for non-null items.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.u_dig_listitem_tempalte, null);
            }
            T item = items.get(position);
            TextView textView = convertView.findViewById(android.R.id.text1);
            if (item != null) {
                bindView(item, convertView, textView);
                // The tag on the text view keeps the item reachable from the row's views.
                textView.setTag(item);
                // With three items, position 0 gets top corners, position 2 gets bottom corners
                // and position 1 gets plain white. With a single item, that row gets all four
                // corners.
                if(items.size() == 1) {
                    convertView.setBackgroundResource(R.drawable.u_round_smallcorner_full);
                }else {
                    if(position == 0){
                        convertView.setBackgroundResource(R.drawable.u_round_smallcorner_top);
                    }else if(position == items.size() - 1){
                        convertView.setBackgroundResource(R.drawable.u_round_smallcorner_bottom);
                    }else {
                        convertView.setBackgroundColor(Color.WHITE);
                    }
                }
            }
            return convertView;
        }

        /**
         * Subclasses put the item into the row; textView is the row's text1 view.
         */
        protected abstract void bindView(T t, View view, TextView textView);
    }
}
