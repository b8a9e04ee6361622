// Stand-in for the traffic report backend: the report causes (ETag/304) and the multipart report
// submission, which keeps every report it receives in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrafficReportPaths {

    /** Parts every report must have; a "vector" report also needs its second and third position. */
    private static final String[] REQUIRED = {"email", "lat", "long", "type", "timestamp", "description"};
    private static final String[] REQUIRED_VECTOR = {"lat2", "long2", "lat3", "long3"};

    private static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<>());

    /**
     * The reports received so far, oldest first: part name to text (a file part to its bytes as
     * ISO-8859-1 text, and "<name>.filename" to its file name).
     */
    public static List<Map<String, String>> reports() {
        return REPORTS;
    }

    static void register(HttpServer server) {
        BackendServer.authenticated(server, "/trafficreport/causes.json",
                exchange -> BackendServer.sendWithEtag(exchange, BackendServer.data("trafficreport-causes.json")));
        BackendServer.authenticated(server, "/trafficreport/report.json", TrafficReportPaths::report);
    }

    private static void report(HttpExchange exchange) throws IOException {
        Map<String, String> parts = multipart(exchange);
        List<String> missing = new ArrayList<>();
        for (String name : REQUIRED) {
            if (!parts.containsKey(name) || parts.get(name).isEmpty()) {
                missing.add(name);
            }
        }
        if ("vector".equals(parts.get("variant"))) {
            for (String name : REQUIRED_VECTOR) {
                if (!parts.containsKey(name)) {
                    missing.add(name);
                }
            }
        }
        if (!missing.isEmpty()) {
            BackendServer.send(exchange, 400, "application/json",
                    "{\"status\":\"error\",\"missing\":\"" + String.join(",", missing) + "\"}");
            return;
        }
        REPORTS.add(parts);
        BackendServer.sendJson(exchange, "{\"status\":\"ok\"}");
    }

    /** The parts of a multipart/form-data body (empty when the request is not one). */
    static Map<String, String> multipart(HttpExchange exchange) throws IOException {
        Map<String, String> parts = new LinkedHashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!type.startsWith("multipart/form-data") || !b.find()) {
            return parts;
        }
        // ISO-8859-1 keeps every byte as one char, so file parts survive the split unchanged
        String body = new String(BackendServer.body(exchange), StandardCharsets.ISO_8859_1);
        Pattern disposition = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
        for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            Matcher d = disposition.matcher(part.substring(0, headersEnd));
            if (!d.find()) {
                continue;
            }
            String content = part.substring(headersEnd + 4, Math.max(headersEnd + 4, part.length() - 2));
            if (d.group(2) != null) {
                parts.put(d.group(1) + ".filename", d.group(2));
                parts.put(d.group(1), content);
            } else {
                parts.put(d.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return parts;
    }
}
