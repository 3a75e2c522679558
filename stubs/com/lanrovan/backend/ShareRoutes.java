// Stand-in for the image host behind the app's default share picture (part of the backend
// stand-in, see BackendStandIn; share area): ShareUtil names that picture when a share link has
// none, and the share SDK downloads it before handing the share to the chosen app.
package com.lanrovan.backend;

public class ShareRoutes implements BackendStandIn.Routes {

    @Override
    public void install(final BackendStandIn server) {
        server.serves("http://cdn.example");
        server.route("/wis/532/fe7c1b6f8c723bb5_512x512.png", new BackendStandIn.Handler() {
            @Override
            public BackendStandIn.Reply handle(BackendStandIn.Call call) throws java.io.IOException {
                return new BackendStandIn.Reply(200, "image/png", server.data("share/share-image.png"));
            }
        });
    }
}
