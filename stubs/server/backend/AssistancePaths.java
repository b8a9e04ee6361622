// Stand-in for the breakdown assistance backend: call and cancel causes (ETag/304), submitting a
// call, polling its status and cancelling it. Calls are kept in memory; each poll moves a call one
// step along stubs/server/data/assistance-call-states.json (open, on_the_way, arrived, finished).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class AssistancePaths {

    /** The customer parameter every assistance request carries (assistance__vw_customer_url_*). */
    static final String CUSTOMER_PARAM = "customer";
    static final String CUSTOMER = "vw";
    /** The form fields a call must have, as the app's checkValidity demands them, plus the cause. */
    static final String[] REQUIRED = { "phone", "posLatitude", "posLongitude", "firstName", "lastName",
            "carMake", "carType", "carNumberplate", "carLicenseDate", "causeID" };

    /** A kept call: its form and its position in the state list, or -1 once cancelled. */
    static class Call {
        final Map<String, String> form;
        int state = 0;

        Call(Map<String, String> form) {
            this.form = form;
        }
    }

    static final Map<Long, Call> CALLS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1000);

    static void register(HttpServer server) {
        BackendServer.authenticated(server, "/assistance/call_causes.json",
                exchange -> ifCustomer(exchange, () -> BackendServer.sendWithEtag(exchange, BackendServer.data("assistance-call-causes.json"))));
        BackendServer.authenticated(server, "/assistance/cancel_causes.json",
                exchange -> ifCustomer(exchange, () -> BackendServer.sendWithEtag(exchange, BackendServer.data("assistance-cancel-causes.json"))));
        BackendServer.authenticated(server, "/assistance/submit_call.json", exchange -> ifCustomer(exchange, () -> submit(exchange)));
        BackendServer.authenticated(server, "/assistance/call_status.json", exchange -> ifCustomer(exchange, () -> poll(exchange)));
        BackendServer.authenticated(server, "/assistance/cancel_call.json", exchange -> ifCustomer(exchange, () -> cancel(exchange)));
    }

    private interface Answer {
        void run() throws IOException;
    }

    private static void ifCustomer(HttpExchange exchange, Answer answer) throws IOException {
        if (CUSTOMER.equals(BackendServer.query(exchange).get(CUSTOMER_PARAM))) {
            answer.run();
        } else {
            failed(exchange, "customer_unknown", "Unbekannter Kunde.");
        }
    }

    private static void submit(HttpExchange exchange) throws IOException {
        Map<String, String> form = BackendServer.parseForm(new String(BackendServer.body(exchange), StandardCharsets.UTF_8));
        List<String> missing = new ArrayList<>();
        for (String field : REQUIRED) {
            String value = form.get(field);
            if (value == null || value.trim().isEmpty()) {
                missing.add(field);
            }
        }
        if (!missing.isEmpty()) {
            failed(exchange, "fields_missing", "Es fehlen: " + String.join(", ", missing));
            return;
        }
        double lat = Double.parseDouble(form.get("posLatitude"));
        double lon = Double.parseDouble(form.get("posLongitude"));
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            failed(exchange, "position_invalid", "Die Position ist ungültig.");
            return;
        }
        if (!formCauses().contains(form.get("causeID"))) {
            failed(exchange, "cause_unknown", "Diese Pannenursache ist nicht bekannt.");
            return;
        }
        long id = NEXT_ID.incrementAndGet();
        Call call = new Call(form);
        CALLS.put(id, call);
        BackendServer.sendJson(exchange, status(id, call));
    }

    /** Each poll moves a kept call one state on, up to the last; a cancelled call stays cancelled. */
    private static void poll(HttpExchange exchange) throws IOException {
        long id = id(BackendServer.query(exchange).get("call_id"));
        Call call = CALLS.get(id);
        if (call == null) {
            failed(exchange, "unknown_call", "Diese Pannenmeldung ist nicht bekannt.");
            return;
        }
        synchronized (call) {
            if (call.state >= 0 && call.state < states().size() - 1) {
                call.state++;
            }
        }
        BackendServer.sendJson(exchange, status(id, call));
    }

    private static void cancel(HttpExchange exchange) throws IOException {
        Map<String, String> form = BackendServer.parseForm(new String(BackendServer.body(exchange), StandardCharsets.UTF_8));
        long id = id(form.get("call_id"));
        Call call = CALLS.get(id);
        if (call == null) {
            failed(exchange, "unknown_call", "Diese Pannenmeldung ist nicht bekannt.");
            return;
        }
        if (!ids(BackendServer.data("assistance-cancel-causes.json"), "cancel_causes").contains(form.get("cancel_cause"))) {
            failed(exchange, "cancel_cause_unknown", "Dieser Stornogrund ist nicht bekannt.");
            return;
        }
        synchronized (call) {
            if (call.state < 0 || !states().get(call.state).getAsJsonObject().get("cancelable").getAsBoolean()) {
                failed(exchange, "not_cancelable", "Die Pannenmeldung kann nicht mehr storniert werden.");
                return;
            }
            call.state = -1;
        }
        BackendServer.sendJson(exchange, status(id, call));
    }

    /** The call status object that the send, poll and cancel requests answer with. */
    static String status(long id, Call call) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.addProperty("call_id", id);
        if (call.state < 0) {
            answer.addProperty("call_status", "cancelled");
            answer.addProperty("cancelable", false);
            answer.addProperty("eta", 0);
        } else {
            for (Map.Entry<String, JsonElement> e : states().get(call.state).getAsJsonObject().entrySet()) {
                answer.add(e.getKey(), e.getValue());
            }
        }
        return answer.toString();
    }

    private static void failed(HttpExchange exchange, String cause, String text) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "failed");
        answer.addProperty("cause", cause);
        answer.addProperty("text", text);
        BackendServer.sendJson(exchange, answer.toString());
    }

    private static JsonArray states() throws IOException {
        return JsonParser.parseString(BackendServer.data("assistance-call-states.json")).getAsJsonArray();
    }

    /** Ids of the causes that are sent by form (the others must be phoned). */
    private static List<String> formCauses() throws IOException {
        List<String> ids = new ArrayList<>();
        for (JsonElement cause : JsonParser.parseString(BackendServer.data("assistance-call-causes.json"))
                .getAsJsonObject().getAsJsonArray("call_causes")) {
            if (!"phone".equals(cause.getAsJsonObject().get("call_method").getAsString())) {
                ids.add(cause.getAsJsonObject().get("id").getAsString());
            }
        }
        return ids;
    }

    private static List<String> ids(String json, String list) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray(list)) {
            ids.add(e.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    private static long id(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }
}
