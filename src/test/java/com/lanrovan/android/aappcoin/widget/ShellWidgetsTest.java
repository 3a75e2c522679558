/*
 * Checks the shell's custom widgets (Toolbar, SettingItemView, the styleable tab text and icon,
 * HomeTab) and StatusBarUtil, inside a plain AppCompatActivity. Some widgets come from the app's
 * layouts and some are built in code, so both the XML attribute path and the code defaults are
 * covered. Tab tests check both what is selected and what is drawn, by comparing colours and the
 * resource id each drawable was created from.
 */
package com.lanrovan.android.aappcoin.widget;

import android.graphics.Color;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.tab.HomeTab;
import com.lanrovan.android.aappcoin.util.StatusBarUtil;
import com.lanrovan.android.aappcoin.view.SettingItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shell's widgets as the app's layouts build them. */
@RunWith(RobolectricTestRunner.class)
public class ShellWidgetsTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // A bare host activity; tests set content views or add widgets to it as needed.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void toolbarTakesTitleFromItsAttributesAndBackFinishes() {
        activity.setContentView(R.layout.setting_act_privacy_setting);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.tv_title);
        // The toolbar title comes from its layout attributes, as the privacy-setting string.
        assertEquals(activity.getString(R.string.shell_privacy_setting_title), title.getText().toString());
        View back = toolbar.findViewById(R.id.iv_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        // Back finishes the hosting activity.
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarBuiltInCodeShowsItsBackArrow() {
        // Built in code with no attribute set, the back arrow is visible by default.
        Toolbar toolbar = new Toolbar(activity);
        toolbar.setTitle("t");
        assertEquals(View.VISIBLE, toolbar.findViewById(R.id.iv_back).getVisibility());
    }

    @Test
    public void aSwitchRowWithItsOwnBackgroundTogglesOnTap() {
        // Sets its own background and switcher mode; tapping the switch view toggles the row's
        // checked state.
        SettingItemView row = new SettingItemView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "#FFFFFF")
                .addAttribute(R.attr.sivUiMode, "switcher").build());
        row.findViewById(R.id.iv_switch).performClick();
        assertTrue(row.isChecked());
    }

    @Test
    public void settingRowsShowNameDescAndToggleInSwitchMode() {
        ViewGroup page = (ViewGroup) LayoutInflater.from(activity)
                .inflate(R.layout.setting_frag_privacy_setting, null, false);
        SettingItemView camera = page.findViewById(R.id.siv_camera);
        assertEquals(activity.getString(R.string.shell_permission_camera),
                ((TextView) camera.findViewById(R.id.tv_name)).getText().toString());
        // The camera row is not in switcher mode, so it shows its description and enter arrow and
        // hides the switch.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.tv_desc).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.iv_switch).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.iv_enter).getVisibility());
        // the group's header is its first child, named from the layout
        TextView header = (TextView) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.shell_permission_group), header.getText().toString());
        assertEquals(View.VISIBLE, header.getVisibility());

        // toggle() still changes the checked state and the switch drawable, to check_on, even
        // though the switch is hidden.
        camera.toggle();
        assertTrue(camera.isChecked());
        android.widget.ImageView switchView = camera.findViewById(R.id.iv_switch);
        assertEquals(R.drawable.check_on, shadowOf(switchView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tabTextAndIconFollowSelection() {
        View bar = LayoutInflater.from(activity).inflate(R.layout.home_bottom_layout, null, false);
        StyleableTextView text = bar.findViewById(R.id.home_bottom_text_2);
        StyleableImageView image = bar.findViewById(R.id.home_bottom_image_2);
        // Unselected, tab 2's text is #CCCCCC and its icon is shell_tab_icon_off.
        assertEquals(Color.parseColor("#CCCCCC"), text.getCurrentTextColor());
        Object normal = shadowOf(image.getDrawable()).getCreatedFromResId();
        assertEquals(R.drawable.shell_tab_icon_off, normal);

        // setTextColors takes the unselected colour first and the selected one second, so
        // selecting shows #445566.
        text.setTextColors("#112233", "#445566");
        text.setSelected(true);
        image.setSelected(true);
        assertEquals(Color.parseColor("#445566"), text.getCurrentTextColor());
        assertNotSame(normal, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Selecting the icon swaps its drawable to shell_tab_icon_on.
        assertEquals(R.drawable.shell_tab_icon_on, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeTabSelectsATappedSlotUnlessTheListenerInterceptsIt() {
        HomeTab tab = new HomeTab(activity);
        final List<Integer> selected = new ArrayList<>();
        tab.setTabChangeListener(new HomeTab.TabOnClickListener() {
            @Override
            public boolean interceptTabSelect(HomeTab homeTab, int target) {
                // Vetoes only index 3, the fourth slot, counting from zero.
                return target == 3;
            }

            @Override
            public void onTabSelected(int position) {
                selected.add(position);
            }
        });
        // A new HomeTab starts with the first slot selected.
        assertTrue(tab.findViewById(R.id.home_bottom_text_1).isSelected());
        // tab_3 is index 2. Selecting it marks the new slot's image and clears the old slot's
        // text.
        tab.findViewById(R.id.tab_3).performClick();
        assertEquals(2, tab.getCurrentIndex());
        assertTrue(tab.findViewById(R.id.home_bottom_image_3).isSelected());
        assertFalse(tab.findViewById(R.id.home_bottom_text_1).isSelected());
        // the debounced click listeners re-enable on the next main-loop pass
        shadowOf(Looper.getMainLooper()).idle();
        // The listener intercepts index 3, so the tap leaves the current index at 2.
        tab.findViewById(R.id.home_bottom_text_4).performClick();
        assertEquals(2, tab.getCurrentIndex());
        // onTabSelected ran only for the accepted tap; the vetoed one never reached it.
        assertEquals(Arrays.asList(2), selected);
    }

    @Test
    public void statusBarBecomesTransparentWithDarkIcons() {
        StatusBarUtil.setStatusBarStyle(activity.getWindow());
        // The status bar colour becomes fully transparent.
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is set, which is what draws the status bar icons dark.
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }
}
