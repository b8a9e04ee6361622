// Traffic area of the backend replacement: events (ETag/304, Last-Modified from their file), QOTs,
// webcams and a page or image per webcam, events along a posted route, and Google's directions and
// geocoding over a small gazetteer (stubs/server/data/traffic-*.json).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves the traffic endpoints from JSON data files, read again on each request, and turns each
 * list of [lat, lng] pairs into a Google-encoded polyline through polyline and encode. events
 * joins each event with the map that webcams builds, whose links point back at the
 * /traffic/webcam/ handler on this server. events_for_route decodes the step polylines of a posted
 * directions answer. It keeps an event when any of its points lies within ROUTE_DISTANCE_KM of any
 * route point, measured as a flat distance. The directions and geocoding handlers look up both
 * ends with place and answer in the shape of Google's responses.
 */
final class TrafficPaths {

    /** Events within this distance of a route point count as along the route. */
    static final double ROUTE_DISTANCE_KM = 5.0;
    static final String BASE = "http://127.0.0.1:" + BackendServer.PORT;
    static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);
    /** The events' start times count from the moment the server loaded them. */
    static final ZonedDateTime LOADED = ZonedDateTime.now(ZoneOffset.UTC);

    private TrafficPaths() {
    }

    static void register(HttpServer server) {
        BackendServer.authenticated(server, "/traffic/events.json", exchange -> {
            // the events were last modified when their data file was
            String modified = HTTP_DATE.format(Files.getLastModifiedTime(BackendServer.DATA.resolve("traffic-events.json")).toInstant());
            exchange.getResponseHeaders().set("Last-Modified", modified);
            BackendServer.sendWithEtag(exchange, events(), modified);
        });
        BackendServer.authenticated(server, "/traffic/qots.json", exchange -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : load("traffic-qots.json").getAsJsonArray("qots")) {
                JsonObject q = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("type", q.get("type"));
                o.add("polyline", polyline(q.getAsJsonArray("points")));
                out.add(o);
            }
            BackendServer.sendWithEtag(exchange, wrap("qots", out));
        });
        BackendServer.authenticated(server, "/traffic/webcams.json", exchange -> {
            JsonArray out = new JsonArray();
            for (JsonObject w : webcams().values()) {
                out.add(w);
            }
            BackendServer.sendWithEtag(exchange, wrap("webcams", out));
        });
        // the links of the webcams: a page for web cams, an image for the polled ones
        BackendServer.open(server, "/traffic/webcam/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/traffic/webcam/".length());
            JsonObject cam = webcams().get(id.replace(".png", ""));
            if (cam == null) {
                BackendServer.send(exchange, 404, "text/plain", "unknown webcam");
            } else if (id.endsWith(".png")) {
                byte[] png = java.util.Base64.getDecoder().decode(
                        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNgaPj/HwAFAAKBDC0ZeQAAAABJRU5ErkJggg==");
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
            } else {
                String title = cam.get("title").getAsString();
                BackendServer.send(exchange, 200, "text/html", "<html><head><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><img src=\"/traffic/webcam/" + cam.get("id").getAsString() + ".png\"></body></html>");
            }
        });
        BackendServer.authenticated(server, "/traffic/events_for_route.json", exchange -> {
            List<double[]> route = routePoints(multipartPart(exchange, "google_route"));
            JsonArray ids = new JsonArray();
            for (JsonElement e : load("traffic-events.json").getAsJsonArray("events")) {
                JsonObject ev = e.getAsJsonObject();
                if (near(points(ev), route)) {
                    JsonObject id = new JsonObject();
                    id.addProperty("id", ev.get("id").getAsString());
                    ids.add(id);
                }
            }
            BackendServer.sendJson(exchange, wrap("traffic_events", ids));
        });
        BackendServer.open(server, "/maps/api/directions/json", exchange -> {
            Map<String, String> q = BackendServer.query(exchange);
            JsonObject from = place(q.get("origin"));
            JsonObject to = place(q.get("destination"));
            JsonObject answer = new JsonObject();
            JsonArray routes = new JsonArray();
            if (from != null && to != null) {
                JsonArray line = new JsonArray();
                // Unlike Google's Directions API, which follows roads and splits a route into many
                // steps, this answer has one leg with a single step. That step is a straight line
                // of 51 evenly spaced points from origin to destination, and the same polyline
                // serves as overview_polyline. The answer has no distances or durations.
                for (int i = 0; i <= 50; i++) {
                    JsonArray p = new JsonArray();
                    p.add(lerp(from, to, "lat", i / 50.0));
                    p.add(lerp(from, to, "lng", i / 50.0));
                    line.add(p);
                }
                JsonObject step = new JsonObject();
                step.add("polyline", polyline(line));
                step.getAsJsonObject("polyline").remove("levels");
                JsonArray steps = new JsonArray();
                steps.add(step);
                JsonObject leg = new JsonObject();
                leg.add("steps", steps);
                leg.add("start_address", from.get("formatted_address"));
                leg.add("end_address", to.get("formatted_address"));
                JsonArray legs = new JsonArray();
                legs.add(leg);
                JsonObject route = new JsonObject();
                route.add("legs", legs);
                route.add("overview_polyline", step.get("polyline"));
                routes.add(route);
            }
            answer.addProperty("status", routes.size() > 0 ? "OK" : "NOT_FOUND");
            answer.add("routes", routes);
            BackendServer.sendJson(exchange, answer.toString());
        });
        BackendServer.open(server, "/maps/api/geocode/json", exchange -> {
            // Unlike Google's Geocoding API, which resolves free-form addresses, this finds only a
            // gazetteer name, a postal code or a "lat,lng" pair, and gives at most one result. The
            // result holds only formatted_address and geometry, without address components or
            // types. Its viewport is a square reaching radius degrees from the location on each
            // side.
            JsonObject p = place(BackendServer.query(exchange).get("address"));
            JsonObject answer = new JsonObject();
            JsonArray results = new JsonArray();
            if (p != null) {
                double lat = p.get("lat").getAsDouble(), lng = p.get("lng").getAsDouble(), r = p.get("radius").getAsDouble();
                JsonObject viewport = new JsonObject();
                viewport.add("northeast", latLng(lat + r, lng + r));
                viewport.add("southwest", latLng(lat - r, lng - r));
                JsonObject geometry = new JsonObject();
                geometry.add("location", latLng(lat, lng));
                geometry.add("viewport", viewport);
                JsonObject result = new JsonObject();
                result.add("formatted_address", p.get("formatted_address"));
                result.add("geometry", geometry);
                results.add(result);
            }
            answer.add("results", results);
            answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
            BackendServer.sendJson(exchange, answer.toString());
        });
    }

    /** The events feed in the app's format: encoded points, start time from starts_in_hours. */
    static String events() throws IOException {
        Map<String, JsonObject> cams = webcams();
        JsonArray out = new JsonArray();
        for (JsonElement e : load("traffic-events.json").getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String key : new String[] {"id", "title", "comment", "description", "segment", "street_number"}) {
                o.add(key, ev.get(key));
            }
            o.addProperty("start_time", LOADED.toInstant().toEpochMilli() + ev.get("starts_in_hours").getAsLong() * 3600000L);
            o.add("event_types", ev.get("types"));
            JsonArray location = new JsonArray();
            location.add(ev.getAsJsonArray("location"));
            o.add("locations", polyline(location));
            o.add("polyline", polyline(ev.get("polyline").isJsonNull() ? null : ev.getAsJsonArray("polyline")));
            JsonArray links = new JsonArray();
            for (JsonElement id : ev.getAsJsonArray("webcams")) {
                JsonObject cam = cams.get(id.getAsString());
                JsonObject l = new JsonObject();
                for (String key : new String[] {"id", "link", "title", "type", "street_name", "street_km"}) {
                    l.add(key, cam.get(key));
                }
                links.add(l);
            }
            o.add("webcams", links);
            out.add(o);
        }
        return wrap("traffic_events", out);
    }

    /** The webcams by id, each with its link on this server. */
    static Map<String, JsonObject> webcams() throws IOException {
        Map<String, JsonObject> cams = new LinkedHashMap<>();
        for (JsonElement e : load("traffic-webcams.json").getAsJsonArray("webcams")) {
            JsonObject w = e.getAsJsonObject();
            w.addProperty("link", BASE + "/traffic/webcam/" + w.get("id").getAsString()
                    + (w.get("type").getAsInt() == 1 ? "" : ".png"));
            cams.put(w.get("id").getAsString(), w);
        }
        return cams;
    }

    /** A gazetteer place by name or postal code (case-insensitive, ", Österreich" ignored), or "lat,lng". */
    static JsonObject place(String query) throws IOException {
        if (query == null || query.trim().isEmpty()) {
            return null;
        }
        String q = query.trim().replace(", Österreich", "").replace(", AT", "");
        if (q.matches("-?[0-9.]+,\\s*-?[0-9.]+")) {
            String[] ll = q.split(",");
            JsonObject p = new JsonObject();
            p.addProperty("lat", Double.parseDouble(ll[0]));
            p.addProperty("lng", Double.parseDouble(ll[1].trim()));
            p.addProperty("radius", 0.01);
            p.addProperty("formatted_address", q);
            return p;
        }
        for (JsonElement e : load("traffic-places.json").getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("name").getAsString().equalsIgnoreCase(q) || p.get("postal_code").getAsString().equals(q)) {
                return p;
            }
        }
        return null;
    }

    static JsonObject load(String name) throws IOException {
        return JsonParser.parseString(BackendServer.data(name)).getAsJsonObject();
    }

    static String wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return new Gson().newBuilder().serializeNulls().create().toJson(o);
    }

    static JsonObject latLng(double lat, double lng) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", lat);
        o.addProperty("lng", lng);
        return o;
    }

    static double lerp(JsonObject a, JsonObject b, String key, double f) {
        return a.get(key).getAsDouble() + (b.get(key).getAsDouble() - a.get(key).getAsDouble()) * f;
    }

    /** {"points": Google-encoded polyline, "levels": null} of [[lat,lng],...] (points null for null). */
    static JsonObject polyline(JsonArray points) {
        JsonObject o = new JsonObject();
        o.add("levels", null);
        if (points == null) {
            o.add("points", null);
            return o;
        }
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (JsonElement e : points) {
            long lat = Math.round(e.getAsJsonArray().get(0).getAsDouble() * 1E5);
            long lng = Math.round(e.getAsJsonArray().get(1).getAsDouble() * 1E5);
            encode(lat - lastLat, sb);
            encode(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        o.addProperty("points", sb.toString());
        return o;
    }

    static void encode(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    static List<double[]> decode(String enc) {
        List<double[]> out = new ArrayList<>();
        int i = 0;
        long lat = 0, lng = 0;
        while (i < enc.length()) {
            long[] v = new long[2];
            for (int k = 0; k < 2; k++) {
                long result = 0;
                int shift = 0, b;
                do {
                    b = enc.charAt(i++) - 63;
                    result |= (long) (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                v[k] = (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            }
            lat += v[0];
            lng += v[1];
            out.add(new double[] {lat / 1E5, lng / 1E5});
        }
        return out;
    }

    /** The points of the steps of a directions answer. */
    static List<double[]> routePoints(String directions) {
        List<double[]> points = new ArrayList<>();
        for (JsonElement r : JsonParser.parseString(directions).getAsJsonObject().getAsJsonArray("routes")) {
            for (JsonElement leg : r.getAsJsonObject().getAsJsonArray("legs")) {
                for (JsonElement step : leg.getAsJsonObject().getAsJsonArray("steps")) {
                    points.addAll(decode(step.getAsJsonObject().getAsJsonObject("polyline").get("points").getAsString()));
                }
            }
        }
        return points;
    }

    /** An event's location and polyline points. */
    static List<double[]> points(JsonObject ev) {
        List<double[]> points = new ArrayList<>();
        points.add(new double[] {ev.getAsJsonArray("location").get(0).getAsDouble(), ev.getAsJsonArray("location").get(1).getAsDouble()});
        if (!ev.get("polyline").isJsonNull()) {
            for (JsonElement p : ev.getAsJsonArray("polyline")) {
                points.add(new double[] {p.getAsJsonArray().get(0).getAsDouble(), p.getAsJsonArray().get(1).getAsDouble()});
            }
        }
        return points;
    }

    static boolean near(List<double[]> points, List<double[]> route) {
        for (double[] p : points) {
            for (double[] r : route) {
                double dLat = (p[0] - r[0]) * 111.2;
                double dLng = (p[1] - r[1]) * 111.2 * Math.cos(Math.toRadians(p[0]));
                if (Math.sqrt(dLat * dLat + dLng * dLng) <= ROUTE_DISTANCE_KM) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The content of one part of a multipart/form-data request. */
    static String multipartPart(HttpExchange exchange, String name) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        String body = new String(BackendServer.body(exchange), StandardCharsets.UTF_8);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("name=\"" + name + "\"")) {
                String content = part.substring(headersEnd + 4);
                return content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
            }
        }
        throw new IllegalArgumentException("no part " + name);
    }
}
