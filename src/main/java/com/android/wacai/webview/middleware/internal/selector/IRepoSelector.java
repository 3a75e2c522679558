package com.android.wacai.webview.middleware.internal.selector;

import android.content.Intent;
import android.net.Uri;

/**
 * One source of a file for the page's file chooser: the intent that picks it and how to read the
 * picked file from the result.
 */
public interface IRepoSelector {

    Intent createIntent();

    Uri parseResult(Intent data);
}
