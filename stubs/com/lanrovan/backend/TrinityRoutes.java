// Stand-in for the trinity config server and the event collector (part of the backend stand-in,
// see BackendStandIn; auth area). Trinity answers use the {code, error, data} envelope:
//   /trinity/request/neutronRouterRewrite  the router rewrite set for the app (setRouterRewrite),
//                                          refused while there is none
//   /trinity/task/waxToBid                 {module: subject}
//   /trinity/task/authorizationList        {subject: status} of the user in the X-Uid header
//   /trinity/tasks                         both tasks in one object
// The collector takes tracking events (/sensor/sa) and prism events (/prism/v1/events, and
// /prism/v1/events-backup); each is recorded by the server (BackendStandIn.calls).
package com.lanrovan.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrinityRoutes implements BackendStandIn.Routes {

    private final Map<String, String> subjects = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Integer>> authorizations = new ConcurrentHashMap<>();
    private volatile String routerRewrite;

    @Override
    public void install(final BackendStandIn server) {
        server.serves("https://common.service.example");
        server.serves("http://log.analytics.example");
        server.serves("https://prism.monitor.example");
        server.route("/trinity/request/neutronRouterRewrite", call -> {
            String rewrite = routerRewrite;
            return rewrite == null ? BackendStandIn.refuse(404, "no router rewrite") : BackendStandIn.ok(rewrite);
        });
        server.route("/trinity/task/waxToBid", call -> BackendStandIn.ok(waxToBid()));
        server.route("/trinity/task/authorizationList",
                call -> BackendStandIn.ok(authorizationList(call.header("X-Uid"))));
        server.route("/trinity/tasks", call -> BackendStandIn.ok("{\"waxToBid\":" + waxToBid()
                + ",\"authorizationList\":" + authorizationList(call.header("X-Uid")) + "}"));
        BackendStandIn.Handler collect = call -> {
            try {
                new JSONObject(call.body);
            } catch (JSONException e) {
                return BackendStandIn.refuse(400, "not a JSON event");
            }
            return BackendStandIn.ok("{}");
        };
        server.route("/sensor/sa", collect);
        server.route("/prism/v1/events", collect);
        server.route("/prism/v1/events-backup", collect);
    }

    /**
     * The module's pages show this subject's data.
     */
    public void setSubject(String module, String subject) {
        subjects.put(module, subject);
    }

    /**
     * The user's status for a subject (1 authorized, 2 cancelled), as the authorization page
     * records it.
     */
    public void setStatus(String uid, String subject, int status) {
        authorizations.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).put(subject, status);
    }

    public void setRouterRewrite(String json) {
        routerRewrite = json;
    }

    private String waxToBid() {
        return new JSONObject(subjects).toString();
    }

    private String authorizationList(String uid) {
        Map<String, Integer> statuses = uid == null ? null : authorizations.get(uid);
        return statuses == null ? "{}" : new JSONObject(statuses).toString();
    }
}
