/*
 * Has no layout of its own: onCreate launches a camera or picker intent at once, and
 * onActivityResult turns the answer into a bitmap, writes it to the avatar cache file and calls
 * the overridable upload hook. Every failure on the way finishes the screen without uploading.
 * showProgress and hideProgress manage one reusable dialog for the code that drives the upload.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lanrovan.android.loginregistersdk.utils.LrHeadPicUtils;

import java.io.InputStream;

/**
 * Gets a picture from the camera or the gallery ({@link #EXTRA_SOURCE}), stores it as the avatar
 * cache file and uploads it; LrHeadPicUtils finishes the screen when the upload ends.
 */
public class LrAvatarActivity extends Activity {

    public static final String EXTRA_SOURCE = "extra_source";
    public static final int SOURCE_CAMERA = 0;
    public static final int SOURCE_GALLERY = 1;
    private static final int REQUEST_PICTURE = 1;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        // Any value other than SOURCE_CAMERA (0), including a missing extra, opens the gallery.
        if (getIntent().getIntExtra(EXTRA_SOURCE, SOURCE_GALLERY) == SOURCE_CAMERA) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        try {
            startActivityForResult(intent, REQUEST_PICTURE);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or unreadable picture ends the screen here, so upload runs only with a
        // real bitmap.
        Bitmap bitmap = resultCode == RESULT_OK ? readBitmap(data) : null;
        if (bitmap == null) {
            finish();
            return;
        }
        // The bitmap is written before upload() is called, so the cache file already holds the new
        // picture when the upload starts.
        LrHeadPicUtils.saveBitmap(bitmap, LrHeadPicUtils.getAvatarCacheFile());
        upload();
    }

    /**
     * Hook for the upload; LrTranseAvatarActivity overrides it to use uploadTransAvatar.
     */
    protected void upload() {
        LrHeadPicUtils.uploadAvatar(this);
    }

    private Bitmap readBitmap(Intent data) {
        if (data == null) {
            return null;
        }
        // A camera capture without an output URI returns a small thumbnail in the "data" extra; a
        // gallery pick returns a content URI, which is read below.
        if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            return (Bitmap) data.getExtras().get("data");
        }
        if (data.getData() == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // decodeStream answers null for data that is no image, which ends the screen like a
            // cancel.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    public void showProgress(String message) {
        // The dialog is created on first use and reused, so later calls only change its message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgress() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
