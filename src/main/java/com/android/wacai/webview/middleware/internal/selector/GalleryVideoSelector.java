package com.android.wacai.webview.middleware.internal.selector;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks a video from the gallery.
 */
public class GalleryVideoSelector implements IRepoSelector {

    @Override
    public Intent createIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).setType("video/*");
    }

    @Override
    public Uri parseResult(Intent data) {
        // No data intent, for example when the user cancels, gives null.
        return data == null ? null : data.getData();
    }
}
