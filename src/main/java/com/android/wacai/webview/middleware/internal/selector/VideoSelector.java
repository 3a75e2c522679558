/*
 * Starts the camera app's video capture and takes the recorded video's URI from the result intent.
 */
package com.android.wacai.webview.middleware.internal.selector;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Records a video with the camera app.
 */
public class VideoSelector implements IRepoSelector {

    @Override
    public Intent createIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    @Override
    public Uri parseResult(Intent data) {
        // A missing data intent gives null.
        return data == null ? null : data.getData();
    }
}
