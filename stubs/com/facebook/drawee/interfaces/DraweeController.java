// Stand-in for Fresco's drawee controller (Fresco's pipeline needs native code that does not run
// under Robolectric): it carries the image request that a SimpleDraweeView shows.
package com.facebook.drawee.interfaces;

import com.facebook.imagepipeline.request.ImageRequest;

public interface DraweeController {

    ImageRequest getImageRequest();
}
