/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve: only the
 * members this app calls.
 */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

/**
 * Packs whichever of the text, image and webpage parts are set into one Bundle; a part left null
 * adds no keys.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (textObject != null) {
            bundle.putString("text", textObject.text);
        }
        if (imageObject != null) {
            bundle.putParcelable("image", imageObject.bitmap);
        }
        if (mediaObject != null) {
            bundle.putString("webpage_identify", mediaObject.identify);
            bundle.putString("webpage_title", mediaObject.title);
            bundle.putString("webpage_description", mediaObject.description);
            bundle.putString("webpage_actionUrl", mediaObject.actionUrl);
            bundle.putString("webpage_defaultText", mediaObject.defaultText);
            bundle.putParcelable("webpage_thumb", mediaObject.thumbImage);
        }
        return bundle;
    }
}
