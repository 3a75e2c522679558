/*
 * JavaScript bridge handler that takes a photo with the camera and replies with JSON {code,
 * data:{image}}, where code "0" carries a base64 JPEG data URI. The callback and maxSize travel as
 * arguments through prepareCamera, launchCamera and sendImageResult. Only imageFile is a field, so
 * a second call on the same instance before the first finishes changes the file the first one
 * reads. Only the camera permission is checked. Replies use 8010 for a denied permission or a
 * failure while handling the call, 1100 for no camera or a failed launch, and 2000 when the
 * capture does not return RESULT_OK.
 */
package com.lanrovan.android.aappcoin.internal.middleware;

import static android.Manifest.permission.CAMERA;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import com.android.wacai.webview.PlanckFileProvider;
import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.bridge.JsCallHandler;
import com.android.wacai.webview.bridge.JsResponseCallback;
import com.android.wacai.webview.helper.SimpleSubscriber;
import com.android.wacai.webview.utils.WvSysUtils;
import com.caimi.multimediamanager.ImageUtil;
import com.caimi.multimediamanager.MultimediaRepository;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.lanrovan.android.SDKManager.sdk.SDKManager;
import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.financelib.tools.blankj.FileIOUtils;

import java.io.File;

import org.json.JSONObject;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

public class GetImageByCameraBridge2 implements JsCallHandler {

    private File imageFile;
    /**
     * Static, so it binds to the Looper of the thread that first loads this class.
     */
    private static final Handler handler = new Handler();


    @Override
    public void handle(final WacWebViewContext context, final JSONObject object, final JsResponseCallback callback) {

        // Any exception thrown synchronously while preparing is answered with 8010; later
        // asynchronous failures are handled in their own callbacks.
        try {
            int maxSize = object.optInt("maxSize");
            captureImage(context, maxSize, callback);
        }catch (Exception e){
            sendErrorResult(8010, callback);
        }

    }

    private void captureImage(WacWebViewContext context, int maxSize, JsResponseCallback callback) {
        prepareCamera(context, maxSize, callback);
    }

    private void sendImageResult(int maxSize, JsResponseCallback callback){
        ImageUtil.rotateImage(imageFile.getAbsolutePath());

        // Compression writes back to the same path, so the bytes read next are the compressed
        // file; maxSize is in kilobytes, e.g. 200 becomes 204800.
        ImageUtil.compressImage(
                MultimediaRepository.getInstance().loadBitmap(imageFile.getAbsolutePath(), true)
                , imageFile.getAbsolutePath()
                , maxSize * 1024);

        byte[] imageBytes = FileIOUtils.readFileToBytes(imageFile);

        String base64Image = encodeBase64(imageBytes);

        // With a null callback the work above still runs, but no reply is sent.
        if(callback != null) {
            JsResult<Data> jsResult = new JsResult("0", new Data("data:image/jpeg;base64," + base64Image));
            callback.respond(new Gson().toJson(jsResult));
        }
    }

    /**
     * base64 编码
     */
    public static String encodeBase64(byte[] data) {

        // Example: the bytes 01 02 03 encode to "AQID"; null or empty input gives "", so the data
        // URI has no payload.
        if (data == null || data.length == 0) {
            return "";
        }

        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private Uri getFileUri(String path) {
        return PlanckFileProvider.getUriForPath(path);
    }


    private void prepareCamera(final WacWebViewContext context, final int maxSize, final JsResponseCallback callback) {
        //文件准备
        final Activity activity = context.getHost().getHostActivity();

        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // fallback to a fixed path under the external storage root.
        File filesDir = activity.getExternalFilesDir("photos");
        if(filesDir == null){
            filesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/finance/.attachments/.photos");
        }

        if(!filesDir.exists()){
            filesDir.mkdirs();
        }
        // new File creates nothing on disk; the file exists only once the camera app writes to it.
        imageFile = new File(filesDir,System.currentTimeMillis() + ".jpg");

        // An unavailable camera is reported to the page as 1100.
        if (!WvSysUtils.isCameraAvailable(SDKManager.getInstance().getContext())) {
            sendErrorResult(1100,callback);
            return;
        }

        if (new RxPermissions(activity).isGranted(CAMERA)) {
            launchCamera(maxSize, context, callback);
        } else {
            // Without the grant, a toast shows first and the request starts 2000 ms later.
            Toast.makeText(activity,activity.getString(R.string.jimi_camera_permission_desc),Toast.LENGTH_SHORT).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        new RxPermissions(activity).request(CAMERA).subscribe(new SimpleSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onPermissionResult((Boolean) o);
                            }

                            public void onPermissionResult(Boolean granted) {
                                if (granted) {
                                    launchCamera(maxSize, context, callback);
                                } else {
                                    sendErrorResult(8010, callback);
                                }
                            }

                            // Errors from the permission stream also reply 8010, so the page gets
                            // an answer either way.
                            @Override
                            public void onError(Throwable e) {
                                sendErrorResult(8010, callback);
                            }
                        });
                    }catch (Exception e){
                        sendErrorResult(8010, callback);
                    }
                }
            },2000);
        }
    }

    private void launchCamera(final int maxSize, final WacWebViewContext context, final JsResponseCallback callback) {
        try {
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The content URI from PlanckFileProvider is the camera's output target, so the photo
            // lands in imageFile.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(imageFile.getAbsolutePath()));
            // The try covers only starting the capture; onCaptureResult runs later, when the
            // camera activity returns.
            RxActivityResult.on(context.getHost().getHostActivity())
                    .startIntent(intent)
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onCaptureResult((Result<Activity>) o);
                        }

                        public void onCaptureResult(Result<Activity> result) {

                            if (result.resultCode() == Activity.RESULT_OK) {
                                sendImageResult(maxSize,callback);
                            } else {
                                // The unused file is deleted after the 2000 reply.
                                sendErrorResult(2000,callback);
                                if (imageFile != null && imageFile.exists()) {
                                    imageFile.delete();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            sendErrorResult(1100,callback);
        }
    }

    private void sendErrorResult(int errorCode, JsResponseCallback callback) {

        if (callback == null) return;

        // Example: 1100 is sent as {"code":"1100","data":{"image":""}}.
        JsResult<Data> jsResult = new JsResult(errorCode + "", new Data(""));
        callback.respond(new Gson().toJson(jsResult));
    }

    /**
     * Serialized as data in the reply; image is "" on errors.
     */
    private static class Data {
        @SerializedName("image") private String image;

        public Data(String image) {
            this.image = image;
        }
    }
}
