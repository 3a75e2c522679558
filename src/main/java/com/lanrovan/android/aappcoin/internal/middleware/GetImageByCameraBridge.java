/*
 * JavaScript bridge handler that takes a photo with the camera and replies with JSON {code,
 * data:{image}}, where code "0" carries a base64 JPEG data URI. handle checks storage and camera
 * permissions, and startCapture stores the callback in params. requestCameraPermission prepares
 * imageFile and the camera permission, launchCamera runs the capture, and processCapturedImage
 * rotates, compresses and encodes the file. The fields params and imageFile carry one request's
 * state across these asynchronous steps, so a second call on the same instance before the first
 * finishes replaces them. The error codes are 8010 for a denied permission, 1100 for no file, no
 * camera or a failed launch, and 2000 when the capture does not return RESULT_OK.
 */
package com.lanrovan.android.aappcoin.internal.middleware;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import com.android.wacai.webview.PlanckFileProvider;
import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.bridge.JsCallHandler;
import com.android.wacai.webview.bridge.JsResponseCallback;
import com.android.wacai.webview.helper.SimpleSubscriber;
import com.android.wacai.webview.utils.WvFileUtils;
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

public class GetImageByCameraBridge implements JsCallHandler {

    private Params params;
    private File imageFile;
    /**
     * Static, so it binds to the Looper of the thread that first loads this class.
     */
    private static Handler handler = new Handler();
    @Override
    public void handle(final WacWebViewContext context, final JSONObject object, final JsResponseCallback callback) {
        // All three permissions must already be granted to go straight to capture; a missing
        // maxSize reads as 0 through optInt.
        if(new RxPermissions(context.getHost().getHostActivity()).isGranted(READ_EXTERNAL_STORAGE)
                && new RxPermissions(context.getHost().getHostActivity()).isGranted(WRITE_EXTERNAL_STORAGE)
                && new RxPermissions(context.getHost().getHostActivity()).isGranted(CAMERA))
            startCapture(context, object.optInt("maxSize"), callback);
        else
        {
            Toast.makeText(context.getHost().getHostActivity(),context.getHost().getHostActivity().getString(R.string.jimi_camera_permission_desc),Toast.LENGTH_SHORT).show();
            // The storage request starts 2000 ms after the toast; the camera permission is left to
            // requestCameraPermission.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The single Boolean emitted is true only when both storage permissions are
                    // granted.
                    new RxPermissions(context.getHost().getHostActivity())
                            .request(READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE)
                            .subscribe(new SimpleSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    onPermissionsGranted((Boolean)o);
                                }

                                public void onPermissionsGranted(Boolean granted){
                                    if (granted) {
                                        int maxSize = object.optInt("maxSize");
                                        startCapture(context, maxSize, callback);
                                    } else {
                                        // params must be set here because sendErrorResult reads
                                        // the callback from it; without this, the 8010 reply would
                                        // be dropped.
                                        params = new Params(object.optInt("maxSize"), callback);
                                        sendErrorResult(8010);
                                    }
                                }
                            });
                }
            },2000);
        }
    }

    private void startCapture(WacWebViewContext context, int maxSize, JsResponseCallback callback) {
        // Set before the permission flow so that every later reply, success or error, goes to this
        // callback.
        params = new Params(maxSize, callback);

        //相机权限动态申请
        requestCameraPermission(context);

    }

    /**
     * 拍照成功,处理图片
     */
    private void processCapturedImage() {

        //旋转图片并压缩.
        ImageUtil.rotateImage(imageFile.getAbsolutePath());

        // Compression writes back to the same path, so the bytes read next are the compressed
        // file; maxSize is in kilobytes, e.g. 200 becomes 204800.
        ImageUtil.compressImage(
                MultimediaRepository.getInstance().loadBitmap(imageFile.getAbsolutePath(), true)
                , imageFile.getAbsolutePath()
                ,params.maxSize * 1024);

        byte[] imageBytes = FileIOUtils.readFileToBytes(imageFile);

        // NO_WRAP keeps line breaks out of the string, so it fits in one data URI.
        String base64Image = encodeBase64(imageBytes);

        if(params != null && params.callback != null) {
            JsResult<Data> jsResult = new JsResult("0", new Data("data:image/jpeg;base64," + base64Image));
            params.callback.respond(new Gson().toJson(jsResult));
        }
    }

    /**
     * base64 编码
     */
    public static String encodeBase64(byte[] data) {

        // Example: the bytes 01 02 03 encode to "AQID"; null or empty input gives "", which leaves
        // the data URI with no payload.
        if (data == null || data.length == 0) {

            return "";
        }

        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private Uri getFileUri(String path) {
        // The content URI goes to the camera app as EXTRA_OUTPUT, so the photo lands in imageFile.
        return PlanckFileProvider.getUriForPath(path);
    }


    private void requestCameraPermission(final WacWebViewContext context) {
        //文件准备
        imageFile = WvFileUtils.createFile(System.currentTimeMillis() + ".jpg");

        // If the file can't be created or no camera is available, the page gets 1100.
        if (imageFile == null) {
            sendErrorResult(1100);
            return;
        }

        if (!WvSysUtils.isCameraAvailable(SDKManager.getInstance().getContext())) {
            sendErrorResult(1100);
            return;
        }

        // A denied request gives 8010; an existing grant or a new one leads to launchCamera.
        if (new RxPermissions(context.getHost().getHostActivity()).isGranted(CAMERA)) {
            launchCamera(context);
        } else {
            new RxPermissions(context.getHost().getHostActivity()).request(CAMERA).subscribe(new SimpleSubscriber() {
                @Override
                public void onNext(Object o) {
                    onCameraPermissionResult((Boolean) o);
                }

                public void onCameraPermissionResult(Boolean granted) {
                    if (granted) {
                        launchCamera(context);
                    } else {
                        sendErrorResult(8010);
                    }
                }
            });
        }
    }

    private void launchCamera(final WacWebViewContext context) {
        try {
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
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
                                processCapturedImage();
                            } else {
                                // A cancelled or failed capture leaves an unused file, which is
                                // deleted after the 2000 reply.
                                sendErrorResult(2000);
                                if (imageFile != null && imageFile.exists()) {
                                    imageFile.delete();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            sendErrorResult(1100);
        }
    }

    /**
     * Sends {code, data:{image:""}} with the code as a string to the callback in params, if set.
     */
    private void sendErrorResult(int errorCode) {
        if (params == null) return;
        if (params.callback == null) return;

        // Example: 8010 is sent as {"code":"8010","data":{"image":""}}.
        JsResult<Data> jsResult = new JsResult(errorCode + "", new Data(""));
        params.callback.respond(new Gson().toJson(jsResult));
    }

    private static class Data {
        @SerializedName("image") private String image;

        public Data(String image) {
            this.image = image;
        }
    }

    /**
     * One request's reply target and size limit, replaced by each new request on this instance.
     */
    private static class Params {
        int maxSize;
        JsResponseCallback callback;

        public Params(int size, JsResponseCallback responseCallback) {
            maxSize = size;
            callback = responseCallback;
        }
    }
}
