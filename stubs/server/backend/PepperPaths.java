// Paths for the pepper library's own HTTP jobs (pepper.android.http) and for the app's backends
// that nothing in the app calls (WebdevTalvenexBackend, OldTalvenexHttpBackend).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

class PepperPaths {

    /** The notes clients have posted, after those of the data file. */
    private static List<String> sNotes;

    static void register(HttpServer server) {
        // who a client is: its entry of pepper-clients.json, found by the query's client_name
        // (the webdev service names it "client" and the version "version")
        BackendServer.authenticated(server, "/common/user_info.json", exchange -> {
            Map<String, String> q = BackendServer.query(exchange);
            q.putIfAbsent("client_name", q.getOrDefault("client", ""));
            q.putIfAbsent("client_version", q.get("version"));
            JsonObject client = new Gson().fromJson(BackendServer.data("pepper-clients.json"), JsonObject.class)
                    .getAsJsonObject(q.get("client_name"));
            if (client == null || q.get("device_id") == null) {
                BackendServer.send(exchange, 404, "application/json", "{\"error\":\"unknown client\"}");
                return;
            }
            client.addProperty("client_version", q.get("client_version"));
            client.addProperty("update_available", !client.get("latest_version").getAsString().equals(q.get("client_version")));
            BackendServer.sendJson(exchange, client.toString());
        });
        // a list of notes: GET lists them (gzip when asked, ETag/304); a form or multipart POST adds the part "text"
        BackendServer.authenticated(server, "/pepper/notes.json", exchange -> {
            synchronized (PepperPaths.class) {
                if (sNotes == null) {
                    sNotes = new ArrayList<>(Arrays.asList(new Gson().fromJson(BackendServer.data("pepper-notes.json"), String[].class)));
                }
                if ("POST".equals(exchange.getRequestMethod())) {
                    String body = new String(BackendServer.body(exchange), StandardCharsets.UTF_8);
                    String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                    sNotes.add(type.startsWith("multipart/") ? part(body, "text") : BackendServer.parseForm(body).get("text"));
                }
                sendGzipWithEtag(exchange, new Gson().toJson(java.util.Collections.singletonMap("notes", sNotes)));
            }
        });
    }

    /** The content of the multipart body's part of that name. */
    private static String part(String body, String name) {
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"" + name + "\"")) + 4;
        return body.substring(start, body.indexOf("\r\n--", start));
    }

    private static void sendGzipWithEtag(HttpExchange exchange, String json) throws IOException {
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept == null || !accept.contains("gzip")) {
            BackendServer.sendWithEtag(exchange, json);
            return;
        }
        String etag = "\"" + BackendServer.sha1(json) + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.sendResponseHeaders(304, -1);
            return;
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(json.getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        exchange.sendResponseHeaders(200, zipped.size());
        try (OutputStream out = exchange.getResponseBody()) {
            zipped.writeTo(out);
        }
    }
}
