// Stand-in for Fresco's SimpleDraweeView (Fresco's pipeline needs native code that does not run
// under Robolectric): an ImageView that shows its controller's picture, decoded from a file or a
// resource (the requested size is only a hint to Fresco); remote pictures are not fetched.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class SimpleDraweeView extends ImageView {

    private DraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController controller) {
        this.controller = controller;
        ImageRequest request = controller == null ? null : controller.getImageRequest();
        Bitmap bitmap = request == null ? null : decode(request);
        setImageBitmap(bitmap);
    }

    private Bitmap decode(ImageRequest request) {
        Uri uri = request.getSourceUri();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return BitmapFactory.decodeFile(uri.getPath());
        }
        if ("res".equals(uri.getScheme()) && uri.getLastPathSegment() != null) {
            try {
                return BitmapFactory.decodeResource(getResources(),
                        Integer.parseInt(uri.getLastPathSegment()));
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
