package com.lanrovan.lib.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanrovan.lib.imagepicker.exhibition.PicExhibition;
import com.lanrovan.lib.imagepicker.model.PicModel;

import java.util.ArrayList;

/**
 * Holds the picture screen's configuration and starts it as a picker over the device's pictures.
 */
public class ImagePicker {

    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImagePickerConfig config = ImagePickerConfig.newBuilder().build();

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void setConfig(ImagePickerConfig config) {
        this.config = config;
    }

    public boolean isPreviewMode() {
        return config.previewMode;
    }

    public boolean isShowToolbar() {
        return config.showToolbar;
    }

    public boolean isShowSave() {
        return config.showSave;
    }

    public boolean isSelectMode() {
        return config.selectMode;
    }

    public boolean isShowIndicator() {
        return config.showIndicator;
    }

    public boolean isShowCounter() {
        return config.showCounter;
    }

    public boolean isShowSelectOrder() {
        return config.showSelectOrder;
    }

    /**
     * Lets the user choose up to max of the device's pictures, newest first; the activity gets
     * their paths back under "ExtraSelectPicList" for the request code. Nothing starts when the
     * device has no pictures.
     */
    public static void pick(Activity activity, int max, int requestCode) {
        ArrayList<String> pictures = new ArrayList<>();
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                pictures.add(cursor.getString(0));
            }
            cursor.close();
        }
        if (pictures.isEmpty()) {
            return;
        }
        PicModel.getInstance().setData(pictures, new ArrayList<String>(), max, 0);
        activity.startActivityForResult(new Intent(activity, PicExhibition.class), requestCode);
    }
}
