// Stand-in for the app's servers (talvenex backends, Google directions and geocoding): one small
// HTTP server on 127.0.0.1:18080 whose answers are computed from the data files in stubs/server/data
// and from each request. Each area registers its paths in start().
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    public static final int PORT = 18080;
    /** The user and password that the app's string resources give, Base64-decoded. */
    static final String USER = "talvenex";
    static final String PASS = "motorclub";

    /** The folder of the data files. */
    static final Path DATA = Paths.get("stubs", "server", "data");

    private static HttpServer sServer;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend replacement listening on http://127.0.0.1:" + PORT);
    }

    /** Starts the server once per process; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        // each area's paths
        TrafficPaths.register(server);
        TrafficReportPaths.register(server);
        ParkingPaths.register(server);
        AssistancePaths.register(server);
        PepperPaths.register(server);
        server.start();
        sServer = server;
    }

    /** Registers a handler that first checks basic auth. */
    static void authenticated(HttpServer server, String path, HttpHandler handler) {
        open(server, path, exchange -> {
            if (authorized(exchange)) {
                handler.handle(exchange);
            } else {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"talvenex\"");
                send(exchange, 401, "text/plain", "unauthorized");
            }
        });
    }

    /** Registers a handler that needs no credentials (Google's services). */
    static void open(HttpServer server, String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
    }

    static boolean authorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        String decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        return decoded.equals(USER + ":" + PASS);
    }

    /** The query string's parameters, decoded. */
    static Map<String, String> query(HttpExchange exchange) {
        return parseForm(exchange.getRequestURI().getRawQuery());
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** A data file of stubs/server/data, as text. */
    static String data(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json);
    }

    /**
     * Sends the JSON with an ETag made from its content, or 304 without a body when the request's
     * If-None-Match names that ETag.
     */
    static void sendWithEtag(HttpExchange exchange, String json) throws IOException {
        sendWithEtag(exchange, json, "");
    }

    /** The same, with an ETag that also changes with the given Last-Modified, as a file server's does. */
    static void sendWithEtag(HttpExchange exchange, String json, String lastModified) throws IOException {
        String etag = "\"" + sha1(lastModified + json) + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.sendResponseHeaders(304, -1);
            return;
        }
        sendJson(exchange, json);
    }

    static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
