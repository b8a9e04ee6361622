// Stand-in for the talvenex parking backend: garages with their types, short-term parking zones
// and the garages' real-time utilisation, each with ETag/304, from stubs/server/data/parking-*.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

class ParkingPaths {

    static void register(HttpServer server) {
        // the garages and their types, as the data file lists them
        BackendServer.authenticated(server, "/parking/garages.json", exchange ->
                BackendServer.sendWithEtag(exchange, BackendServer.data("parking-garages.json")));

        // the zones: each polygon's points [lat, lon] become one encoded polyline
        BackendServer.authenticated(server, "/parking/zones.json", exchange -> {
            JsonObject all = JsonParser.parseString(BackendServer.data("parking-zones.json")).getAsJsonObject();
            for (JsonElement city : all.getAsJsonArray("parking_zones")) {
                for (JsonElement zone : city.getAsJsonObject().getAsJsonArray("zones")) {
                    JsonObject area = zone.getAsJsonObject().getAsJsonObject("area");
                    JsonArray polygons = new JsonArray();
                    for (JsonElement polygon : area.remove("points").getAsJsonArray()) {
                        StringBuilder encoded = new StringBuilder();
                        long lastLat = 0, lastLon = 0;
                        for (JsonElement point : polygon.getAsJsonArray()) {
                            long lat = Math.round(point.getAsJsonArray().get(0).getAsDouble() * 1e5);
                            long lon = Math.round(point.getAsJsonArray().get(1).getAsDouble() * 1e5);
                            // the polyline holds each point as the difference to the one before
                            encoded.append(encode((lat - lastLat) / 1e5)).append(encode((lon - lastLon) / 1e5));
                            lastLat = lat;
                            lastLon = lon;
                        }
                        polygons.add(encoded.toString());
                    }
                    area.add("polygons", polygons);
                }
            }
            BackendServer.sendWithEtag(exchange, new Gson().toJson(all));
        });

        // free lots per garage id and kind, as the data file lists them
        BackendServer.authenticated(server, "/parking/utilisation.json", exchange ->
                BackendServer.sendWithEtag(exchange, BackendServer.data("parking-utilisation.json")));
    }

    /** One value of Google's encoded polyline format (1e-5 degrees, 5-bit chunks from the low end). */
    private static String encode(double degrees) {
        int value = (int) Math.round(degrees * 1e5);
        int bits = value < 0 ? ~(value << 1) : value << 1;
        StringBuilder out = new StringBuilder();
        while (bits >= 0x20) {
            out.append((char) ((0x20 | (bits & 0x1f)) + 63));
            bits >>= 5;
        }
        return out.append((char) (bits + 63)).toString();
    }
}
