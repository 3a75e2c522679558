package com.lanrovan.android.aappcoin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanrovan.android.aappcoin.R;

/**
 * Settings row with a name, an optional description, tip text, a switch image and an entry arrow,
 * made Checkable so its state can be set or toggled. The constructor order matters: the child
 * layout is inflated and its views found before XML attributes are applied, and the background and
 * switch tap handler come last. The checked state is kept in a field, and setChecked redraws the
 * switch image from it. UiMode decides whether the switch or the arrow is shown.
 */
public class SettingItemView extends ConstraintLayout implements Checkable {

    private TextView nameView;
    private TextView descView;
    private TextView tipView;
    private ImageView switchView;
    private ImageView enterView;

    private boolean checked;
    private OnCheckedChangeListener checkedChangeListener;

    public SettingItemView(@NonNull Context context) {
        this(context, null);
    }

    public SettingItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // At density 2.0 this is 40 pixels on each side and 28 on top and bottom.
        setPadding(dp2px(20), dp2px(14), dp2px(20), dp2px(14));
        initViews();
        applyAttributes(attrs);
        initBackground();
    }

    private void initBackground() {
        // A supplied background is kept; the switch toggles on tap either way.
        if (getBackground() == null) {
            StateListDrawable background = new StateListDrawable();
            int color = Color.parseColor("#F3F3F3");
            GradientDrawable pressed = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color, color});
            background.addState(new int[]{android.R.attr.state_pressed}, pressed);
            GradientDrawable normal = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.WHITE, Color.WHITE});
            // The empty state set matches every state, so it is added after the pressed entry,
            // because StateListDrawable uses the first entry that matches.
            background.addState(new int[]{}, normal);
            setBackground(background);
        }

        switchView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                toggle();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initViews() {
        inflate(getContext(), R.layout.setting_setting_item_view, this);
        nameView = findViewById(R.id.tv_name);
        descView = findViewById(R.id.tv_desc);
        tipView = findViewById(R.id.tv_tip);
        switchView = findViewById(R.id.iv_switch);
        enterView = findViewById(R.id.iv_enter);
    }


    /**
     * Without XML attributes, the arrow is shown and COMMON mode hides the switch.
     */
    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            setEnterVisible(false);
            setUiMode(UiMode.COMMON);
            return;
        }

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        setSettingName(ta.getString(R.styleable.SettingItemView_sivSettingName));
        setSettingDesc(ta.getString(R.styleable.SettingItemView_sivSettingDesc));
        setSettingTip(ta.getString(R.styleable.SettingItemView_sivSettingTip));
        // Defaults to the current field value, false at construction. No listener can be set yet,
        // so none is notified.
        setChecked(ta.getBoolean(R.styleable.SettingItemView_sivChecked, checked));
        // setEnterVisible treats its argument as a hidden flag, so true here removes the arrow.
        setEnterVisible(ta.getBoolean(R.styleable.SettingItemView_sivEnterHidden, false));
        // Applied last, so SWITCH mode hides the arrow even when the previous line showed it.
        setUiMode(ta.getInt(R.styleable.SettingItemView_sivUiMode, UiMode.COMMON.ordinal()));
        ta.recycle();
    }

    public void setSettingName(CharSequence name) {
        this.nameView.setText(name);
    }

    public void setSettingDesc(CharSequence desc) {
        this.descView.setText(desc);
        // Empty or null text collapses the description with GONE rather than leaving blank space.
        this.descView.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
    }

    public void setSettingTip(CharSequence tip) {
        this.tipView.setText(tip);
    }

    /**
     * The parameter means hidden: setEnterVisible(true) hides the arrow.
     */
    public void setEnterVisible(boolean hidden) {
        enterView.setVisibility(hidden ? GONE : VISIBLE);
    }


    public void setSwitchCheckListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    /**
     * Replaces the tap-to-toggle handler installed in initBackground, so the switch no longer
     * changes state on tap unless the new listener calls toggle.
     */
    public void setSwitchClickListener(OnClickListener listener) {
        switchView.setOnClickListener(listener);
    }

    /**
     * The listener is notified on every call, including when the state does not change and when
     * toggle makes the call.
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateSwitchImage();
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    private void updateSwitchImage() {
        switchView.setImageResource(checked ? R.drawable.check_on : R.drawable.check_off);
    }
    
    /**
     * Maps an XML integer to a mode. Values out of range fall back to COMMON through fromOrdinal.
     */
    private void setUiMode(int ordinal) {
        setUiMode(UiMode.fromOrdinal(ordinal));
    }
    
    /**
     * COMMON only hides the switch and leaves the arrow as it was. SWITCH shows the switch and
     * hides the arrow. default sits before COMMON, so any other mode is handled as COMMON.
     */
    public void setUiMode(UiMode mode){
        switch (mode){
            default:
            case COMMON:
                switchView.setVisibility(GONE);
                break;
            case SWITCH:
                switchView.setVisibility(VISIBLE);
                enterView.setVisibility(GONE);
                break;
        }
    }

    private enum UiMode{
        COMMON,
        SWITCH;

        /**
         * For example, 1 yields SWITCH, while 2 or -1 yields COMMON.
         */
        private static UiMode fromOrdinal(int ordinal){
            for (UiMode value : values()) {
                if(value.ordinal() == ordinal){
                    return value;
                }
            }
            return COMMON;
        }
    }

    public interface OnCheckedChangeListener{

        void onCheckedChanged(SettingItemView view, boolean checked);
    }

    /**
     * Rounds to the nearest pixel: 14dp at density 2.75 gives 38.5 + 0.5 = 39.
     */
    private int dp2px(float dpVal) {
        return (int) (getResources().getDisplayMetrics().density * dpVal + 0.5f);
    }
}
