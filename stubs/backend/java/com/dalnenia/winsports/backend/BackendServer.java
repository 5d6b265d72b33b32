// Stand-in for the app's backend (shared/api.md), used for runs and tests. It talks only on localhost
// and computes every reply from the request and its data file, stubs/backend/data.json
// (system property "backend.data" overrides the path).
package com.dalnenia.winsports.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final String PAGE_QUERY = "q=limit%3A36%20";
    private static final int SEARCH_PAGE_SIZE = 20;
    private static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    private final int port;
    private final JsonObject db;
    private final long startMillis = System.currentTimeMillis() / MINUTE * MINUTE;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokenUser = new ConcurrentHashMap<>();
    private final Map<String, String> tokenDevice = new ConcurrentHashMap<>();
    private final Map<String, String> userToken = new ConcurrentHashMap<>();
    private final Map<String, Integer> tracks = new ConcurrentHashMap<>();
    private final List<String> remembered = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private volatile String minimumVersion;
    private volatile long clockOffsetMinutes;
    private volatile String failingPath;
    private HttpServer server;
    private String base;

    public BackendServer(int port) {
        this.port = port;
        String path = System.getProperty("backend.data", "stubs/backend/data.json");
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        minimumVersion = str(db, "minimum_version");
        for (JsonElement u : db.getAsJsonArray("users")) {
            users.put(str(u.getAsJsonObject(), "email").toLowerCase(Locale.ROOT), u.getAsJsonObject());
        }
    }

    public static void main(String[] args) {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        backend.start();
        System.out.println("Backend en " + backend.base);
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public void setMinimumVersion(String version) {
        minimumVersion = version;
    }

    public void setClockOffsetMinutes(long minutes) {
        clockOffsetMinutes = minutes;
    }

    /** From now on requests on this path (as "events/live") get a server error; null ends that. */
    public void setFailingPath(String path) {
        failingPath = path;
    }

    public int trackCount(String id) {
        return tracks.getOrDefault(id, 0);
    }

    private static class ApiError extends RuntimeException {
        final int status;
        final JsonObject body = new JsonObject();

        ApiError(int status, Object code) {
            this.status = status;
            body.add("code", GSON.toJsonTree(code));
        }

        ApiError with(String key, JsonElement value) {
            body.add(key, value);
            return this;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject reply = new JsonObject();
        try {
            reply.add("data", route(ex));
        } catch (ApiError e) {
            status = e.status;
            reply.add("error", e.body);
        } catch (RuntimeException e) {
            System.err.println("BackendServer: " + e);
            status = 400;
            reply.add("error", new ApiError(400, "BAD_REQUEST").body);
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        if (path.equals(failingPath)) throw new ApiError(500, "SERVER_ERROR");
        String method = ex.getRequestMethod();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonObject body = new JsonObject();
        if ("POST".equals(method)) {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) body = JsonParser.parseString(text).getAsJsonObject();
        }
        switch (method + " " + path) {
            case "POST app/version": return version(body);
            case "POST auth/login": return login(body);
            case "POST auth/facebook": return facebook(body);
            case "POST auth/remember": return remember(body);
            case "GET user/me": return me(user(ex));
            case "GET user/account": return account(user(ex));
            case "GET menu": return menu();
            case "GET categories": return categories();
            case "GET teams": return teams();
            case "GET events": return events(false);
            case "GET events/live": return events(true);
            case "GET media": return media(q);
            case "GET media/highlights": return programs(p -> p.get("highlight").getAsBoolean(), false, null);
            case "GET media/search": return search(q);
            case "POST track": return track(body);
            default: break;
        }
        String[] seg = path.split("/");
        if ("GET".equals(method) && seg.length == 2 && seg[0].equals("access")) {
            return new JsonPrimitive(access(user(ex), seg[1]));
        }
        if ("GET".equals(method) && seg.length == 3 && seg[0].equals("media") && seg[2].equals("stream")) {
            return stream(user(ex), seg[1], q.get("type"));
        }
        throw new ApiError(404, 4041);
    }

    private JsonElement version(JsonObject body) {
        JsonObject device = body.getAsJsonObject("device"), app = body.getAsJsonObject("app");
        String platform = device == null ? null : str(device, "platform");
        if (platform == null || !db.getAsJsonArray("platforms").contains(new JsonPrimitive(platform))) {
            throw new ApiError(404, 4041);
        }
        if (compareVersions(app == null ? null : str(app, "version"), minimumVersion) < 0) {
            JsonObject info = new JsonObject();
            info.addProperty("link", str(db, "update_link"));
            throw new ApiError(426, 4261).with("info", info);
        }
        return new JsonPrimitive(true);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private JsonElement login(JsonObject body) {
        String username = str(body, "username");
        JsonObject u = username == null ? null : users.get(username.trim().toLowerCase(Locale.ROOT));
        if (u == null || !str(u, "password").equals(str(body, "password"))) {
            throw new ApiError(401, "INVALID_CREDENTIALS");
        }
        return issue(u, body);
    }

    private JsonElement facebook(JsonObject body) {
        String token = str(body, "access_token");
        JsonElement email = token == null ? null : db.getAsJsonObject("facebook_tokens").get(token);
        if (email == null) throw new ApiError(401, "INVALID_FACEBOOK_TOKEN");
        return issue(users.get(email.getAsString().toLowerCase(Locale.ROOT)), body);
    }

    private JsonElement issue(JsonObject u, JsonObject body) {
        String token = hex(24), email = str(u, "email"), device = str(body, "device");
        tokenUser.put(token, email);
        tokenDevice.put(token, device == null ? "" : device);
        userToken.put(email, token);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("device", device == null ? "" : device);
        return data;
    }

    private JsonObject user(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
        String email = token == null ? null : tokenUser.get(token);
        if (email == null) throw new ApiError(401, "INVALID_TOKEN");
        String current = userToken.get(email);
        if (!token.equals(current)) {
            throw new ApiError(401, "SESSION_IN_USE").with("device", new JsonPrimitive(tokenDevice.get(current)));
        }
        return users.get(email.toLowerCase(Locale.ROOT));
    }

    private JsonElement remember(JsonObject body) {
        String email = str(body, "email");
        boolean known = email != null && users.containsKey(email.trim().toLowerCase(Locale.ROOT));
        if (known) {
            synchronized (remembered) {
                remembered.add(email.trim().toLowerCase(Locale.ROOT));
            }
        }
        return new JsonPrimitive(known);
    }

    private JsonElement me(JsonObject u) {
        JsonObject data = person(u);
        JsonObject team = team(str(u, "team"));
        JsonObject metadata = new JsonObject();
        metadata.addProperty("gender", str(u, "gender"));
        metadata.addProperty("birth_date", str(u, "birth_date"));
        metadata.addProperty("team", str(u, "team"));
        metadata.addProperty("email_confirmed", str(u, "email_confirmed"));
        if (team != null) {
            metadata.add("team_info", teamJson(team));
            metadata.addProperty("team_image", img(str(team, "image")));
        }
        data.add("metadata", metadata);
        addSubscription(u, data);
        return data;
    }

    private JsonElement account(JsonObject u) {
        JsonObject data = person(u);
        JsonObject team = team(str(u, "team"));
        JsonObject metadata = new JsonObject();
        metadata.addProperty("team", team == null ? "" : str(team, "name"));
        metadata.addProperty("birth_date", str(u, "birth_date"));
        data.add("metadata", metadata);
        addSubscription(u, data);
        return data;
    }

    private JsonObject person(JsonObject u) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"email", "first_name", "last_name"}) data.addProperty(key, str(u, key));
        data.addProperty("image", img(str(u, "image")));
        return data;
    }

    private void addSubscription(JsonObject u, JsonObject data) {
        JsonObject s = u.getAsJsonObject("subscription");
        if (s == null) return;
        JsonObject sub = new JsonObject();
        sub.addProperty("product_name", str(s, "product_name"));
        sub.addProperty("expiration_date", iso(expiry(s)));
        data.add("subscription", sub);
    }

    private long expiry(JsonObject subscription) {
        return startMillis + subscription.get("expires_in_days").getAsLong() * DAY;
    }

    private JsonElement menu() {
        JsonArray menu = new JsonArray();
        menu.add(menuItem("m1", "Videos", base + "media?" + PAGE_QUERY, categories()));
        menu.add(menuItem("m2", "Destacados de la semana", base + "media?highlight=true&" + PAGE_QUERY, new JsonArray()));
        menu.add(menuItem("m3", "Lo más visto", base + "media?sort=most_seen&" + PAGE_QUERY, new JsonArray()));
        menu.add(menuItem("m4", "Ayuda", "", new JsonArray()));
        return menu;
    }

    private static JsonObject menuItem(String id, String name, String url, JsonArray children) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", name);
        item.addProperty("url", url);
        item.add("children", children);
        return item;
    }

    private JsonArray categories() {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", str(c, "id"));
            item.addProperty("name", str(c, "name"));
            item.addProperty("url", base + "media?category=" + str(c, "id") + "&" + PAGE_QUERY);
            item.addProperty("description", str(c, "description"));
            item.addProperty("image_url", img(str(c, "image_url")));
            item.add("children", new JsonArray());
            list.add(item);
        }
        return list;
    }

    private JsonArray teams() {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("teams")) list.add(teamJson(e.getAsJsonObject()));
        return list;
    }

    private JsonObject team(String code) {
        for (JsonElement e : db.getAsJsonArray("teams")) {
            if (str(e.getAsJsonObject(), "code").equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject teamJson(JsonObject t) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"code", "name", "category_id"}) item.addProperty(key, str(t, key));
        return item;
    }

    private JsonArray events(boolean liveOnly) {
        long now = now();
        JsonArray list = new JsonArray();
        List<String> streams = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject();
            long start = startMillis + ev.get("starts_in_minutes").getAsLong() * MINUTE;
            long end = start + ev.get("duration_minutes").getAsLong() * MINUTE;
            boolean current = now >= start && now < end;
            if (end <= now) continue;
            if (liveOnly) {
                if (current && !streams.contains(str(ev, "live_stream_id"))) {
                    streams.add(str(ev, "live_stream_id"));
                    JsonObject item = new JsonObject();
                    item.addProperty("id", str(ev, "live_stream_id"));
                    item.addProperty("name", str(ev, "name"));
                    item.addProperty("code", str(ev, "code"));
                    list.add(item);
                }
                continue;
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"_id", "name", "live_stream_id", "code"}) item.addProperty(key, str(ev, key));
            item.addProperty("date_start", iso(start));
            item.addProperty("date_end", iso(end));
            item.addProperty("is_current", current);
            item.addProperty("is_featured", ev.get("featured").getAsBoolean());
            JsonObject custom = new JsonObject();
            custom.add("order", ev.get("order"));
            item.add("custom", custom);
            ZoneId zone = ZoneId.systemDefault();
            item.addProperty("start_day", DateTimeFormatter.ofPattern("dd-MM-yyyy").withZone(zone).format(Instant.ofEpochMilli(start)));
            item.addProperty("start_time", DateTimeFormatter.ofPattern("HH:mm").withZone(zone).format(Instant.ofEpochMilli(start)));
            if (ev.has("teams")) {
                JsonArray codes = ev.getAsJsonArray("teams"), images = new JsonArray();
                images.add(img(str(team(codes.get(1).getAsString()), "image")));
                images.add(img(str(team(codes.get(0).getAsString()), "image")));
                item.add("thumbnail", images);
            } else {
                item.addProperty("thumbnail", img(str(ev, "image")));
            }
            list.add(item);
        }
        return list;
    }

    private List<String> liveStreamIds() {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("events")) ids.add(str(e.getAsJsonObject(), "live_stream_id"));
        return ids;
    }

    private JsonElement media(Map<String, String> q) {
        String category = q.get("category"), categories = q.get("categories");
        boolean highlight = "true".equals(q.get("highlight"));
        Predicate<JsonObject> filter = p -> (category == null || inCategories(p, category))
                && (categories == null || inCategories(p, categories.split(",")))
                && (!highlight || p.get("highlight").getAsBoolean());
        return programs(filter, "most_seen".equals(q.get("sort")), q.get("q"));
    }

    private JsonArray programs(Predicate<JsonObject> filter, boolean mostSeen, String paging) {
        List<JsonObject> found = sortedPrograms(filter, mostSeen);
        int skip = 0, limit = found.size();
        if (paging != null) {
            for (String token : paging.trim().split("\\s+")) {
                if (token.startsWith("limit:")) limit = Integer.parseInt(token.substring(6));
                if (token.startsWith("skip:")) skip = Integer.parseInt(token.substring(5));
            }
        }
        return toJson(found, skip, limit);
    }

    private JsonElement search(Map<String, String> q) {
        String text = q.getOrDefault("text", "").toLowerCase(Locale.ROOT);
        int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 0;
        List<JsonObject> found = sortedPrograms(p -> str(p, "title").toLowerCase(Locale.ROOT).contains(text)
                || str(p, "description").toLowerCase(Locale.ROOT).contains(text), false);
        return toJson(found, page * SEARCH_PAGE_SIZE, SEARCH_PAGE_SIZE);
    }

    private List<JsonObject> sortedPrograms(Predicate<JsonObject> filter, boolean mostSeen) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("programs")) {
            if (filter.test(e.getAsJsonObject())) found.add(e.getAsJsonObject());
        }
        Comparator<JsonObject> newest = Comparator.comparingLong(p -> p.get("recorded_hours_ago").getAsLong());
        found.sort(mostSeen ? Comparator.<JsonObject>comparingInt(p -> -trackCount(str(p, "_id"))).thenComparing(newest) : newest);
        return found;
    }

    private static boolean inCategories(JsonObject program, String... ids) {
        for (String id : ids) {
            if (program.getAsJsonArray("categories").contains(new JsonPrimitive(id.trim()))) return true;
        }
        return false;
    }

    private JsonArray toJson(List<JsonObject> programs, int skip, int limit) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(skip, 0); i < programs.size() && i < skip + limit; i++) {
            JsonObject p = programs.get(i);
            long recorded = startMillis - p.get("recorded_hours_ago").getAsLong() * HOUR;
            JsonObject item = new JsonObject();
            item.addProperty("_id", str(p, "_id"));
            item.addProperty("title", str(p, "title"));
            item.addProperty("description", str(p, "description"));
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("url", img(str(p, "image")));
            thumbnail.addProperty("is_default", true);
            JsonArray thumbnails = new JsonArray();
            thumbnails.add(thumbnail);
            item.add("thumbnails", thumbnails);
            item.addProperty("date_recorded", iso(recorded));
            item.addProperty("date_created", iso(recorded + HOUR));
            item.addProperty("highlight", p.get("highlight").getAsBoolean());
            list.add(item);
        }
        return list;
    }

    private JsonObject program(String id) {
        for (JsonElement e : db.getAsJsonArray("programs")) {
            if (str(e.getAsJsonObject(), "_id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private boolean access(JsonObject u, String id) {
        JsonObject s = u.getAsJsonObject("subscription");
        if (s == null || expiry(s) <= now()) return false;
        return liveStreamIds().contains(id) || (program(id) != null && "full".equals(str(s, "plan")));
    }

    private JsonElement stream(JsonObject u, String id, String type) {
        boolean live = "live".equals(type);
        JsonObject program = live ? null : program(id);
        if (live ? !liveStreamIds().contains(id) : program == null) throw new ApiError(403, "ACCESS_DENIED");
        JsonObject s = u.getAsJsonObject("subscription");
        if (s == null) throw new ApiError(403, "CLIENT_HAS_NO_ACCESS");
        if (expiry(s) <= now()) throw new ApiError(403, "ACCESS_DENIED");
        if (!live && !"full".equals(str(s, "plan"))) throw new ApiError(403, "VOD_NOT_ALLOWED_BY_SUBSCRIPTION");
        if (!live && program.has("countries") && !program.getAsJsonArray("countries").contains(u.get("country"))) {
            throw new ApiError(403, "OUT_OF_COUNTRY");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", base + "play/" + id + ".m3u8?token=" + hex(16));
        data.addProperty("unique_id", hex(12));
        data.addProperty("session_id", hex(12));
        return data;
    }

    private JsonElement track(JsonObject body) {
        String id = str(body, "id");
        if (id == null) throw new ApiError(400, "BAD_REQUEST");
        tracks.merge(id, 1, Integer::sum);
        return new JsonPrimitive(true);
    }

    private long now() {
        return System.currentTimeMillis() + clockOffsetMinutes * MINUTE;
    }

    private String img(String path) {
        return path == null || path.isEmpty() ? "" : base + path;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String iso(long millis) {
        return ISO.format(Instant.ofEpochMilli(millis));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
