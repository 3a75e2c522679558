// Stand-in for the fund app server (part of the backend stand-in, see BackendStandIn): the
// start-up manifest, the home popup, the agreement trace and the popup click, answered from the
// data folder's fund/ files in the {code, error, data} envelope.
package com.lanrovan.backend;

import com.lanrovan.android.aappcoin.Constants;

public class FundRoutes implements BackendStandIn.Routes {

    /**
     * The data files that the manifest and popup routes serve (fund/<manifest>.json,
     * fund/popup-<popup>.json).
     */
    private volatile String manifest = "manifest";
    private volatile String popup = "marketing";

    @Override
    public void install(final BackendStandIn server) {
        server.serves(Constants.getFundBaseUrl());
        server.route("/server/jimi/v1/manifest",
                call -> BackendStandIn.ok(server.dataText("fund/" + manifest + ".json")));
        server.route("/server/popup/app-popup",
                call -> BackendStandIn.ok(server.dataText("fund/popup-" + popup + ".json")));
        server.route("/server/save-agreement-trace", call -> {
            if (!"POST".equals(call.method) || !call.body.contains("\"templateCode\"")) {
                return BackendStandIn.refuse(400, "version and templateCode are required");
            }
            return BackendStandIn.ok("{}");
        });
        server.route("/server/popup/clickPopup", call -> {
            String popupId = call.query.get("popupId");
            if (popupId == null || popupId.isEmpty()) {
                return BackendStandIn.refuse(400, "popupId is required");
            }
            return BackendStandIn.ok("{}");
        });
    }

    /**
     * Which manifest the app gets: "manifest" (four tabs) or "manifest-three-tabs".
     */
    public void setManifest(String manifest) {
        this.manifest = manifest;
    }

    /**
     * Which popup the home screen gets: "marketing" or "privacy".
     */
    public void setPopup(String popup) {
        this.popup = popup;
    }
}
