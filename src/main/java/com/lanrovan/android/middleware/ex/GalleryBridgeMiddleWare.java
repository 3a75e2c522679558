/*
 * Serves a page's request for a gallery picture. It asks for storage read permission, opens the
 * system picker, decodes the chosen image, compresses it into a temporary file and returns it
 * Base64-encoded inside a JSON result. Control passes through Rx subscribers, from the permission
 * answer to the activity result and then to the file work. Each branch in these subscribers ends
 * with the respond helper sending a result code.
 */
package com.lanrovan.android.middleware.ex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.bridge.JsCallHandler;
import com.android.wacai.webview.bridge.JsResponseCallback;
import com.android.wacai.webview.helper.SimpleSubscriber;
import com.android.wacai.webview.middleware.BridgeMiddleWare;
import com.android.wacai.webview.utils.WvFileUtils;
import com.caimi.multimediamanager.ImageUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lanrovan.android.aappcoin.internal.middleware.JsResult;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

/**
 * JS action "getImageByGallery" {maxSize: KB}: the user picks a picture from the gallery; it is
 * compressed to maxSize and answered as {"code":"0","data":{"image":"data:image/png;base64,..."}}.
 * Codes as for the camera: "8010" storage permission refused, "2000" nothing picked, "1100" the
 * gallery could not be opened or the picture not read.
 */
public class GalleryBridgeMiddleWare extends BridgeMiddleWare {

    @Override
    public JsCallHandler getHandler() {
        return new JsCallHandler() {
            @Override
            public void handle(final WacWebViewContext context, JSONObject params, final JsResponseCallback callback) {
                // optInt gives 0 when maxSize is absent or not a number, and that 0 is passed on
                // as the size limit.
                final int maxSize = params.optInt("maxSize");
                // Both the permission request and the picker need the hosting activity.
                final Activity activity = context.getHost().getHostActivity();
                // For the single requested permission, RxPermissions emits one Boolean: true when
                // it is granted, whether already or after the prompt.
                new RxPermissions(activity).request(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new SimpleSubscriber() {
                            @Override
                            public void onNext(Object granted) {
                                if ((Boolean) granted) {
                                    pick(activity, maxSize, callback);
                                } else {
                                    // A refusal answers 8010 with an empty image and never opens
                                    // the picker.
                                    respond(callback, "8010", "");
                                }
                            }
                        });
            }
        };
    }

    private void pick(final Activity activity, final int maxSize, final JsResponseCallback callback) {
        // ACTION_PICK on the external images collection lets the user choose one picture, and its
        // content URI comes back in the result intent.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        RxActivityResult.on(activity).startIntent(intent).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                Result<Activity> result = (Result<Activity>) o;
                // The result intent can be null when the user backs out, so the URI is read only
                // when an intent came back.
                Uri uri = result.data() == null ? null : result.data().getData();
                // Cancelling and returning no URI both map to 2000.
                if (result.resultCode() != Activity.RESULT_OK || uri == null) {
                    respond(callback, "2000", "");
                    return;
                }
                // A null return means the stream, the decoding, the temporary file or the
                // read-back failed, and all of these become 1100.
                String image = readCompressed(activity, uri, maxSize);
                if (image == null) {
                    respond(callback, "1100", "");
                } else {
                    // The prefix turns the Base64 text into a data URI that the page can use
                    // directly as an image source.
                    respond(callback, "0", "data:image/png;base64," + image);
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error from the activity-result stream is reported as 1100, the same as an
                // unreadable picture.
                respond(callback, "1100", "");
            }
        });
    }

    /**
     * Returns the compressed picture as Base64 text, or null when any step fails.
     */
    private static String readCompressed(Activity activity, Uri uri, int maxSize) {
        Bitmap bitmap;
        // try-with-resources closes the content stream even if decoding throws. SecurityException
        // covers a URI this app may not read.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data it cannot decode as an image, and that case is
            // handled below.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
        // The temporary output file is named from the current time in milliseconds.
        File file = WvFileUtils.createFile(System.currentTimeMillis() + ".jpg");
        if (bitmap == null || file == null) {
            return null;
        }
        // maxSize is given in KB, so the limit passed in bytes is maxSize times 1024. For example,
        // 200 becomes 204800.
        ImageUtil.compressImage(bitmap, file.getAbsolutePath(), maxSize * 1024);
        // The buffer is sized once, from the length of the compressed file.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // One read may return fewer bytes than asked for, so reading repeats until the buffer
            // is full or the stream ends.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // A negative count marks the end of the stream. The loop stops there, and any
                // unfilled tail of the buffer stays zero.
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            return null;
        } finally {
            // The temporary file is removed after reading, both on success and on a read failure.
            file.delete();
        }
        // NO_WRAP keeps the Base64 text on a single line, so it can be placed inside the data URI.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static void respond(JsResponseCallback callback, String code, String image) {
        // Every outcome carries a Data object, so the image field is always present and is empty
        // on errors.
        callback.respond(new Gson().toJson(new JsResult<>(code, new Data(image))));
    }

    @Override
    public String getName() {
        // The action name that the page calls.
        return "getImageByGallery";
    }

    @Override
    public boolean needLogin() {
        // The action is available without a signed-in user.
        return false;
    }

    private static class Data {
        /**
         * Fixes the JSON key as "image".
         */
        @SerializedName("image") private String image;

        Data(String image) {
            this.image = image;
        }
    }
}
