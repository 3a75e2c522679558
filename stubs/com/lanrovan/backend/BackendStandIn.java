// Stand-in for the app's backend servers (DESIGN section 5): one in-process JDK HTTP server on a
// free loopback port. Each area adds its routes in a file of its own (a Routes) and lists it in
// ROUTES with one line. Answers come from the routes' logic and the data folder
// (stubs/backend-data, or -Dbackend.data=...); every request is recorded. State lives in memory.
package com.lanrovan.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStandIn {

    /**
     * Every area's routes, one line each.
     */
    private static List<Routes> routes() {
        List<Routes> routes = new ArrayList<>();
        routes.add(new FundRoutes());
        routes.add(new TrinityRoutes());
        routes.add(new UserRoutes());
        routes.add(new ShareRoutes());
        return routes;
    }

    public interface Routes {
        void install(BackendStandIn server);
    }

    public interface Handler {
        Reply handle(Call call) throws IOException;
    }

    /**
     * One request as it arrived.
     */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Call(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /**
         * A header by name, in any letter case.
         */
        public String header(String name) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name)) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer server;
    private final String base;
    private final File dataDir;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, String> production = new LinkedHashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private final List<Routes> installed;

    private BackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        dataDir = new File(System.getProperty("backend.data", "stubs/backend-data"));
        server.createContext("/", this::serve);
        installed = routes();
        for (Routes r : installed) {
            r.install(this);
        }
    }

    private static BackendStandIn shared;

    /**
     * The process's own server, started on the first call: what a host starts before the
     * Application is created, so that the app's start-up requests reach it too.
     */
    public static synchronized BackendStandIn shared() throws IOException {
        if (shared == null) {
            shared = start();
        }
        return shared;
    }

    /**
     * Starts a server with every area's routes.
     */
    public static BackendStandIn start() throws IOException {
        BackendStandIn standIn = new BackendStandIn();
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * "http://127.0.0.1:port", this server's base URL.
     */
    public String base() {
        return base;
    }

    /**
     * The production base URLs this server answers for, each mapped to base(): what the
     * debug-URL setting (SDKManager.getDebugUrls) needs to send the app here.
     */
    public Map<String, String> debugUrls() {
        return new LinkedHashMap<>(production);
    }

    /**
     * A Routes instance that start() installed, to reach its state.
     */
    public <T extends Routes> T routes(Class<T> type) {
        for (Routes r : installed) {
            if (type.isInstance(r)) {
                return type.cast(r);
            }
        }
        return null;
    }

    /**
     * For Routes: the production base URL whose paths they answer.
     */
    public void serves(String productionBase) {
        production.put(productionBase, base);
    }

    /**
     * For Routes: answers requests whose path is exactly this one.
     */
    public void route(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /**
     * The requests received on a path, oldest first.
     */
    public List<Call> calls(String path) {
        List<Call> result = new ArrayList<>();
        synchronized (calls) {
            for (Call call : calls) {
                if (call.path.equals(path)) {
                    result.add(call);
                }
            }
        }
        return result;
    }

    /**
     * A file of the data folder; text files get ${base} replaced by base().
     */
    public byte[] data(String name) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(dataDir, name).toPath());
        if (name.endsWith(".json")) {
            return new String(bytes, StandardCharsets.UTF_8).replace("${base}", base).getBytes(StandardCharsets.UTF_8);
        }
        return bytes;
    }

    public String dataText(String name) throws IOException {
        return new String(data(name), StandardCharsets.UTF_8);
    }

    /**
     * The app server's envelope for a success: {code: 0, error: null, data}.
     */
    public static Reply ok(String dataJson) {
        return Reply.json(200, "{\"code\":0,\"error\":null,\"data\":" + dataJson + "}");
    }

    /**
     * The envelope for a refusal: {code, error}.
     */
    public static Reply refuse(int code, String error) {
        return Reply.json(200, "{\"code\":" + code + ",\"error\":\"" + error.replace("\"", "\\\"") + "\"}");
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
                headers.put(entry.getKey(), String.join(",", entry.getValue()));
            }
            Call call = new Call(exchange.getRequestMethod(), path, parseQuery(exchange.getRequestURI().getRawQuery()),
                    headers, new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            calls.add(call);
            Reply reply;
            Handler handler = handlers.get(path);
            if (handler != null) {
                reply = handler.handle(call);
            } else if (path.startsWith("/static/") && new File(dataDir, path.substring(1)).isFile()) {
                String type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
                reply = new Reply(200, type, data(path.substring(1)));
            } else {
                reply = Reply.json(404, "{\"code\":404,\"error\":\"no route " + path + "\"}");
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (IOException | RuntimeException e) {
            byte[] body = ("{\"code\":500,\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
