/*
 * Builds a camera capture intent that writes into a new timestamp-named .jpg created by
 * WvFileUtils and exposed through PlanckFileProvider. The result is the URI remembered here, not
 * anything in the returned intent, so parseResult must be called on the same instance after
 * createIntent.
 */
package com.android.wacai.webview.middleware.internal.selector;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.wacai.webview.PlanckFileProvider;
import com.android.wacai.webview.utils.WvFileUtils;

import java.io.File;

/**
 * Takes a photo with the camera app into a file of the SDK.
 */
public class CameraImageSelector implements IRepoSelector {

    /**
     * Set only when createIntent could create the file; otherwise it keeps its previous value,
     * null at first.
     */
    private Uri output;

    @Override
    public Intent createIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = WvFileUtils.createFile(System.currentTimeMillis() + ".jpg");
        if (file != null) {
            output = PlanckFileProvider.getUriForPath(file.getAbsolutePath());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    @Override
    public Uri parseResult(Intent data) {
        // The data intent is ignored because the photo's location was fixed by EXTRA_OUTPUT.
        return output;
    }
}
