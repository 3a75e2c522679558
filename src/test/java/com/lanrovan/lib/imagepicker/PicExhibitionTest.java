/*
 * Tests PicExhibition, the picture screen, in select mode and in preview mode. Its input is either
 * an intent extra or data preset in the PicModel singleton, and its options come from the
 * ImagePicker singleton's config, which tearDown resets to defaults. Select mode caps checked
 * pictures at ExtraSelectNumMax and returns them under ExtraSelectPicList. Preview mode shows one
 * thumbnail slot per picture plus an add slot. That slot opens a picker, which is PicExhibition
 * again started for a result, and the final list goes back on back press. Saving needs storage
 * permission and otherwise opens the app's settings.
 */
package com.lanrovan.lib.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanrovan.lib.imagepicker.exhibition.PicExhibition;
import com.lanrovan.lib.imagepicker.model.PicModel;
import com.soltabex.share.ShareWeChatTest.RecordingProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picture screen in select and preview mode, with add and save. */
@RunWith(RobolectricTestRunner.class)
public class PicExhibitionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ArrayList<String> pics;

    @Before
    public void setUp() throws Exception {
        pics = new ArrayList<>();
        // Three real 8x8 PNG files, so the screen has decodable images at known paths.
        for (int i = 0; i < 3; i++) {
            File file = folder.newFile("pic" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pics.add(file.getAbsolutePath());
        }
    }

    @After
    public void tearDown() {
        // ImagePicker is a singleton, so each test's config is reset to the defaults here.
        ImagePicker.getInstance().setConfig(ImagePickerConfig.newBuilder().build());
    }

    @Test
    public void selectModeChecksUpToTheMaximumAndOkReturnsTheSelection() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicExhibition.class)
                .putStringArrayListExtra("ExtraAllData", pics)
                .putExtra("ExtraSelectNumMax", 1);
        ActivityController<PicExhibition> controller = Robolectric.buildActivity(PicExhibition.class, intent).setup();
        PicExhibition activity = controller.get();
        TextView ok = activity.findViewById(R.id.tv_preview_select_ok);
        // With nothing checked the OK label has no count; after one check it is p_ok_with_num
        // formatted with 1.
        assertEquals(activity.getString(R.string.p_ok), ok.getText().toString());

        activity.findViewById(R.id.cb_preview_check_pic).performClick();
        assertEquals(activity.getString(R.string.p_ok_with_num, 1), ok.getText().toString());

        // a second picture is over the maximum of one
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.vpContent)).setCurrentItem(1, false);
        activity.findViewById(R.id.cb_preview_check_pic).performClick();
        // With the maximum of one already taken, the click leaves this picture unchecked.
        assertFalse(((android.widget.CheckBox) activity.findViewById(R.id.cb_preview_check_pic)).isChecked());

        ok.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Only the first picture, the one checked before the limit, is returned.
        assertEquals(Arrays.asList(pics.get(0)),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("ExtraSelectPicList"));
    }

    @Test
    public void previewShowsThumbsDeletesAddsFromThePickerAndBackReturnsTheList() {
        ImagePicker.getInstance().setConfig(ImagePickerConfig.newBuilder()
                .previewMode(true).selectMode(false).build());
        // Two pictures are preset in PicModel instead of passed in the intent.
        PicModel.getInstance().setData(new ArrayList<>(pics.subList(0, 2)), new ArrayList<String>(), 4, 0);
        PicExhibition activity = Robolectric.buildActivity(PicExhibition.class).setup().get();
        // Opening the screen takes the preset data and leaves PicModel empty.
        assertFalse(PicModel.getInstance().hasData());
        // Worked numbers: two pictures fill slots 1 and 2 and slot 3 is the add slot, so slot 3
        // shows and slot 4 stays hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_pic_thumb_border_3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_pic_thumb_border_4).getVisibility());

        activity.findViewById(R.id.tv_delete_pic).performClick();
        // Deleting the current picture, the first one, leaves one picture, so slot 3 is hidden
        // again.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_pic_thumb_border_3).getVisibility());

        // the picker lists the device's pictures (a media store with one picture)
        RecordingProvider.row = new Object[]{pics.get(2)};
        Robolectric.buildContentProvider(RecordingProvider.class).create(MediaStore.AUTHORITY);
        // With one picture left, thumbnail 2 is the add slot, and tapping it opens a choice
        // dialog.
        activity.findViewById(R.id.iv_pic_thumb_2).performClick();
        AlertDialog choice = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Idles the main looper so the dialog's list is laid out before an item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1, the second choice, starts the picker.
        choice.getListView().performItemClick(null, 1, 1);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PicExhibition.class.getName(), picker.getComponent().getClassName());
        // The picker was handed the device's picture list through PicModel.
        assertEquals(Arrays.asList(pics.get(2)), PicModel.getInstance().getAllPics());
        // Cleared so the picker's data does not carry into later steps or tests.
        PicModel.getInstance().clear();

        // Plays the picker returning the third picture as its selection.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("ExtraSelectPicList", new ArrayList<>(Arrays.asList(pics.get(2)))));
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result is the remaining second picture followed by the added third one.
        assertEquals(Arrays.asList(pics.get(1), pics.get(2)),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("ExtraSelectPicList"));
    }

    @Test
    public void previewOfAnEmptyListOpensWithOnlyTheAddSlot() {
        ImagePicker.getInstance().setConfig(ImagePickerConfig.newBuilder()
                .previewMode(true).build());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicExhibition.class)
                .putStringArrayListExtra("ExtraAllData", new ArrayList<String>());
        PicExhibition activity = Robolectric.buildActivity(PicExhibition.class, intent).setup().get();
        // With an empty list only slot 1, the add slot, is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_pic_thumb_border_1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_pic_thumb_border_2).getVisibility());
    }

    @Test
    public void saveWritesThePictureOnceStoragePermissionIsGrantedElseOpensSettings() {
        ImagePicker.getInstance().setConfig(ImagePickerConfig.newBuilder().showSave(true).build());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicExhibition.class)
                .putStringArrayListExtra("ExtraAllData", pics);
        PicExhibition activity = Robolectric.buildActivity(PicExhibition.class, intent).setup().get();

        // Without storage permission, save opens the app's details settings instead of writing.
        activity.findViewById(R.id.tv_save).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        Application app = RuntimeEnvironment.getApplication();
        // Grants both storage permissions on the application shadow, so the second click can save.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.tv_save).performClick();
        // The expected file name is the hashCode of the picture's file URI string, passed to the
        // same getSavePath helper.
        String path = com.lanrovan.lib.imagepicker.utils.FileUtils.getSavePath(
                String.valueOf(Uri.fromFile(new File(pics.get(0))).toString().hashCode()));
        assertTrue(new File(path).exists());
        // The toast starts with a fixed prefix followed by the saved location.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
    }
}
