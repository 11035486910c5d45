// Stand-in for the clinic app's REST API server (webUtils/AsClient): HTTP plumbing, routing, form/multipart/JSON parsing.
package standin.rest;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RestServer {
    static final Gson GSON = new Gson();

    /** A handler's reply: any object is sent as JSON; a Raw is sent as it is. */
    interface Handler { Object handle(Req r) throws Exception; }

    /** Thrown by handlers for an HTTP error: the body is {status:0, message}. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    static class Raw {
        final String type; final byte[] bytes;
        Raw(String type, byte[] bytes) { this.type = type; this.bytes = bytes; }
    }

    static class Part {
        final String fileName, type; final byte[] bytes;
        Part(String fileName, String type, byte[] bytes) { this.fileName = fileName; this.type = type; this.bytes = bytes; }
    }

    /** One request: path groups, form fields (urlencoded or multipart), file parts, JSON body and the caller. */
    static class Req {
        Matcher path;
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        JsonObject json;
        Store.User user;

        String arg(int i) { return path.group(i); }
        int intArg(int i) { return Integer.parseInt(path.group(i)); }
        String field(String name) { return form.get(name); }
        int intField(String name) {
            String v = form.get(name);
            if (v == null || v.isEmpty()) throw new Fail(400, "Missing " + name);
            return Integer.parseInt(v.trim());
        }
        /** The caller must hold one of these roles. */
        Store.User need(int... roles) {
            for (int role : roles) if (user.role == role) return user;
            throw new Fail(403, "Not allowed for this user");
        }
    }

    private static class Route {
        final String verb; final Pattern pattern; final boolean auth; final Handler handler;
        Route(String verb, String pattern, boolean auth, Handler handler) {
            this.verb = verb; this.pattern = Pattern.compile(pattern); this.auth = auth; this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final Object gate = new Object();
    private int holds;
    /** answer(): a test's replies by route pattern, each {code, body or null, cut}. */
    private final Map<String, Object[]> answers = new java.util.concurrent.ConcurrentHashMap<>();
    final Store store;

    private RestServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        store = new Store("http://localhost:" + http.getAddress().getPort());
        Api.register(this, store);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        log("REST stand-in on " + store.baseUrl + "/api/" + Store.API_VERSION + "/");
    }

    public static RestServer start(int port) {
        try {
            return new RestServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** Forgets everything since the start: only the seed data stays. */
    public void reset() { store.seed(); answers.clear(); }

    /**
     * A test switch, as a gateway in front of the server: a request whose path ends with "/" and a
     * match of the route pattern is still handled, but answered with this status and this body as it
     * is (an HTML page where it starts with "<"; e.g. "{}", or "x" which no client parses), or with
     * the route's own body where body is null. Cut sends half the body and drops the connection, as
     * a network failing midway. Code 0 ends it.
     */
    public void answer(String route, int code, String body, boolean cut) {
        if (code == 0) answers.remove(route); else answers.put(route, new Object[] {code, body, cut});
    }

    public void answer(String route, int code, String body) { answer(route, code, body, false); }

    /** The features the config turns on (the app reads them at its start). */
    public void features(boolean appointment, boolean report, boolean videoConsult) {
        store.fAppointment = appointment;
        store.fReport = report;
        store.fVideoConsult = videoConsult;
    }

    /** The version check-update offers (the app sends "v1.7"); mandatory drops the "Later" button. */
    public void offerVersion(String version, boolean mandatory) {
        store.latestVersion = version;
        store.updateMandatory = mandatory;
    }

    /**
     * While the device brings up a screen (to its first frame) replies wait, as a network is
     * slower than that; on the JVM the lifecycle can outlast a local reply.
     */
    public void hold(boolean on) {
        synchronized (gate) {
            holds += on ? 1 : -1;
            gate.notifyAll();
        }
    }

    /** The OTP last sent to this mobile number, or null. */
    public String otpFor(String mobile) { return store.otps.get(mobile); }

    /** A booking made earlier by the user with this mobile, for themselves, at a clinic (by name, or "online"). */
    public void book(String mobile, String clinic, java.time.LocalDateTime at) {
        book(mobile, clinic, at, false);
    }

    /** The same, maybe done already. */
    public void book(String mobile, String clinic, java.time.LocalDateTime at, boolean done) {
        synchronized (store) {
            Store.User u = store.byMobile(mobile);
            Store.Practice p = store.practiceOf(u);
            Store.Appt a = new Store.Appt();
            a.id = store.newId();
            a.clinicId = -1;
            for (JsonObject c : p.clinics) if (clinic.equals(Store.str(c, "name"))) a.clinicId = c.get("id").getAsInt();
            a.patientId = u.selfPatient;
            a.bookedBy = u.id;
            a.date = at.toLocalDate();
            a.start = at.toLocalTime();
            a.end = a.start.plusMinutes(15);
            a.done = done;
            p.appts.add(a);
        }
    }

    /** A vacation the doctor set from another device: the bookings it strands become clashes. */
    public void vacation(java.time.LocalDate from, java.time.LocalDate to) {
        synchronized (store) {
            Store.Practice p = store.practices.values().iterator().next();
            JsonObject v = new JsonObject();
            v.addProperty("id", store.newId());
            v.addProperty("start_date", from.format(Store.DMY));
            v.addProperty("end_date", to.format(Store.DMY));
            v.addProperty("description", "Away");
            List<JsonObject> vacations = new ArrayList<>(p.vacations);
            vacations.add(v);
            Store.strand(p, p.schedules, vacations, true);
            p.vacations.add(v);
        }
    }

    /** The doctor also sees patients every day at a clinic (by name, or "online"), from open to close (HH:mm). */
    public void openDaily(String clinic, String open, String close, int minutes) {
        synchronized (store) {
            Store.Practice p = store.practiceOf(store.byMobile(Store.DOCTOR_MOBILE));
            int clinicId = -1;
            for (JsonObject c : p.clinics) if (clinic.equals(Store.str(c, "name"))) clinicId = c.get("id").getAsInt();
            p.schedules.add(store.schedule(clinicId, open, close, minutes,
                    "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"));
        }
    }

    /** A patient the doctor registered at the clinic, who has no account of their own. */
    public void registerPatient(String first, String last, String mobile) {
        synchronized (store) {
            JsonObject patient = store.newPatient(0, first, last, mobile, "91");
            store.practiceOf(store.byMobile(Store.DOCTOR_MOBILE)).patients.add(patient.get("patient_id").getAsInt());
        }
    }

    /** Registers a route; the pattern is matched against the whole path. */
    void on(String verb, String pattern, boolean auth, Handler handler) {
        routes.add(new Route(verb, pattern, auth, handler));
    }

    static void log(String line) { System.out.println("[rest] " + line); }

    private void serve(HttpExchange ex) throws IOException {
        String verb = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        int code = 200;
        Object reply;
        try {
            reply = dispatch(ex, verb, path);
        } catch (Fail f) {
            code = f.code;
            reply = message(0, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reply = message(0, String.valueOf(e));
        }
        boolean cut = false;
        for (Map.Entry<String, Object[]> answer : answers.entrySet()) {
            if (!path.matches(".*/(" + answer.getKey() + ")")) continue;
            Object[] a = answer.getValue();
            String body = (String) a[1];
            code = (Integer) a[0];
            cut = (Boolean) a[2];
            if (body != null) reply = new Raw(body.startsWith("<") ? "text/html" : "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
        log(verb + " " + path + " -> " + code);
        byte[] bytes;
        String type;
        if (reply instanceof Raw) {
            bytes = ((Raw) reply).bytes;
            type = ((Raw) reply).type;
        } else {
            bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        synchronized (gate) {
            while (holds > 0) try { gate.wait(); } catch (InterruptedException e) { break; }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes, 0, cut ? bytes.length / 2 : bytes.length);
        }
    }

    private Object dispatch(HttpExchange ex, String verb, String path) throws Exception {
        boolean pathFound = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathFound = true;
            if (!route.verb.equals(verb)) continue;
            Req r = new Req();
            r.path = m;
            r.user = store.byToken(ex.getRequestHeaders().getFirst("api-token"));
            if (route.auth && r.user == null) throw new Fail(401, "Unauthorized: invalid api token");
            parseBody(ex, r);
            synchronized (store) {
                return route.handler.handle(r);
            }
        }
        throw pathFound ? new Fail(405, "Method not allowed") : new Fail(404, "Not found: " + path);
    }

    private static void parseBody(HttpExchange ex, Req r) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, r.form);
        if (type == null || body.length == 0) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.form);
        } else if (type.startsWith("application/json")) {
            JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) r.json = json.getAsJsonObject();
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        }
    }

    private static void parseForm(String text, Map<String, String> form) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Splits the body at "--boundary"; each part has headers, a blank line and its bytes. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headerEnd + 4)];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = headerParam(headers, "name"), fileName = headerParam(headers, "filename");
            if (fileName != null) {
                Matcher type = Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(headers);
                r.files.put(name, new Part(fileName, type.find() ? type.group(1) : "application/octet-stream", content));
            } else {
                // Retrofit sends int parts through Gson as JSON text (5, or "text" for strings)
                String value = new String(content, StandardCharsets.UTF_8);
                r.form.put(name, value.startsWith("\"") ? GSON.fromJson(value, String.class) : value);
            }
            start = next;
        }
    }

    private static String headerParam(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** The plain {status, message} envelope. */
    static JsonObject message(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    /** Runs alone: -Dport=8080 or the first argument. */
    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
        start(port);
    }
}
