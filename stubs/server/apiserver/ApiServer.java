// Stand-in for the app's API server (the real backend cannot be had here): a small HTTP server on
// 127.0.0.1 (free port) that answers the app's paths from in-memory records loaded from /seed.json.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the app's paths on a loopback HTTP server from a JSON record tree held in db. Each Routes
 * area registers handlers under "METHOD path", reset loads /seed.json through resolve, and serve
 * turns each exchange into a Req, checks its bearer token and writes the handler's envelope. Tests
 * steer it through setDown, lastRequest and reset.
 */
public class ApiServer {
    /** Every route area; a new area is listed here. */
    static final Routes[] ROUTES = {new UserRoutes(), new MasterRoutes(), new AgentRoutes(), new DoctorRoutes(),
            new DrugRoutes(), new PointRoutes(), new ReportRoutes(), new BindRoutes(), new ShelvesRoutes(),
            new HomeRoutes(), new AccountRoutes(), new DoctorScreenRoutes(), new TeamRoutes()};
    /** Paths answered without a token (GET files/* too). */
    static final Set<String> OPEN = Set.of("user/Login", "user/ReLogin", "MasterData/versionUpdateInfo", "MasterData/uploadImage");
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Handler> routes = new HashMap<>();
    /**
     * access and refresh map tokens to agent ids; last keeps the latest request text per path.
     */
    private final Map<String, String> access = new HashMap<>(), refresh = new HashMap<>(), last = new HashMap<>();
    private final Set<String> down = new HashSet<>();
    private final Path files;
    private JsonObject db;

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        files = Files.createTempDirectory("apiserver");
        for (Routes r : ROUTES) r.register(this);
    }

    /** Starts on a free port with the seed loaded. */
    public static ApiServer start() {
        try {
            ApiServer s = new ApiServer();
            s.reset();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the stand-in on its own and prints its base URL. */
    public static void main(String[] args) {
        System.out.println(start().baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
    }

    /** Reloads the seed and forgets every token. */
    public synchronized void reset() {
        try (Reader in = new InputStreamReader(ApiServer.class.getResourceAsStream("/seed.json"), UTF_8)) {
            db = resolve(JsonParser.parseReader(in)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> f : db.getAsJsonObject("files").entrySet())
                Files.write(files.resolve(f.getKey()), f.getValue().getAsString().getBytes(UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        access.clear();
        refresh.clear();
        last.clear();
        down.clear();
    }

    /** While down, a path answers 500, as a failing server would (until setDown(path, false) or reset). */
    public synchronized void setDown(String path, boolean isDown) {
        if (isDown) down.add(path);
        else down.remove(path);
    }

    public JsonObject db() {
        return db;
    }

    /** The last request body (or query for GET) seen for a path, e.g. "bank/addBank". */
    public synchronized String lastRequest(String path) {
        return last.get(path);
    }

    public void get(String path, Handler h) {
        routes.put("GET " + path, h);
    }

    public void post(String path, Handler h) {
        routes.put("POST " + path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        // Both "/api/x" and "/x" give path "x".
        String path = ex.getRequestURI().getPath().replaceFirst("^/(api/)?", "");
        try {
            Req r = new Req(this, ex, path);
            // This lock is shared with reset, setDown and lastRequest, so handlers touch records
            // and tokens one request at a time.
            synchronized (this) {
                last.put(path, ex.getRequestMethod().equals("GET") ? r.query : r.body);
                Handler h = routes.get(ex.getRequestMethod() + " " + path);
                // Order matters: files/ needs no route or token, an unknown route gives 404 before
                // a down path gives 500, and only then is the token checked, which sets r.agentId
                // for the handler.
                if (ex.getRequestMethod().equals("GET") && path.startsWith("files/")) out = file(path.substring(6));
                else if (h == null) out = 404;
                else if (down.contains(path)) out = 500;
                else if (!OPEN.contains(path) && (r.agentId = access.get(r.token)) == null) out = 401;
                else out = h.handle(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = 500;
        }
        // An Integer result becomes a bare status with no body; bytes go out as a file typed from
        // the path's name; anything else must be a JsonElement.
        byte[] body = out instanceof Integer ? null : out instanceof byte[] ? (byte[]) out : GSON.toJson((JsonElement) out).getBytes(UTF_8);
        String type = out instanceof byte[] ? URLConnection.guessContentTypeFromName(path) : "application/json;charset=UTF-8";
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(body == null ? (Integer) out : 200, body == null ? -1 : body.length);
        if (body != null) ex.getResponseBody().write(body);
        ex.close();
    }

    // ---- tokens ----

    /** New access/refresh tokens for an agent: {accessToken, refreshToken, tokenType, expiresIn}. */
    public JsonObject issue(String agentId) {
        String a = UUID.randomUUID().toString().replace("-", ""), f = UUID.randomUUID().toString().replace("-", "");
        access.put(a, agentId);
        refresh.put(f, agentId);
        // expiresIn is a fixed 7200, yet tokens here never expire; they last until reset or
        // forget.
        return obj("accessToken", a, "refreshToken", f, "tokenType", "Bearer", "expiresIn", 7200);
    }

    /** Swaps a refresh token for new tokens; null when unknown. */
    public JsonObject reissue(String refreshToken) {
        String id = refresh.remove(refreshToken);
        return id == null ? null : issue(id);
    }

    public void forget(String accessToken) {
        access.remove(accessToken);
    }

    // ---- uploads ----

    /** Stores an uploaded file and returns its URL under files/. */
    public String saveFile(byte[] data, String fileName) throws IOException {
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String name = UUID.randomUUID().toString().replace("-", "").substring(0, 12) + ext;
        Files.write(files.resolve(name), data);
        return baseUrl() + "files/" + name;
    }

    private Object file(String name) throws IOException {
        Path p = files.resolve(name).normalize();
        if (p.startsWith(files) && Files.isRegularFile(p)) return Files.readAllBytes(p);
        // Any other png or jpg name yields a 96×96 single-colour picture whose hue comes from the
        // name's hash, so seed links to absent pictures still load.
        if (!name.matches("[\\w.-]+\\.(png|jpg|jpeg)")) return 404;
        // seeded pictures: a plain solid image, its colour taken from the name
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- seed ----

    private static final Pattern REL_DATE = Pattern.compile("@(-?\\d+)(d|m(\\d+))(.*)");

    /** "{base}" → base URL; "@-3d…" → today-3 days; "@-1m15…" → day 15 of last month (not after today). */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(resolve(m.getValue()));
        else if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, resolve(e.getAsJsonArray().get(i)));
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString().replace("{base}", baseUrl());
            Matcher m = REL_DATE.matcher(s);
            if (m.matches()) {
                LocalDate now = LocalDate.now(), d;
                int n = Integer.parseInt(m.group(1));
                if (m.group(3) == null) d = now.plusDays(n);
                else {
                    d = now.plusMonths(n).withDayOfMonth(1);
                    // Example: "@-1m31" in March gives February 1, then day min(31, 28 or 29); a
                    // day later than today is clamped to today.
                    d = d.withDayOfMonth(Math.min(Integer.parseInt(m.group(3)), d.lengthOfMonth()));
                    if (d.isAfter(now)) d = now;
                }
                s = d + m.group(4);
            }
            return new JsonPrimitive(s);
        }
        return e;
    }

    // ---- envelope ----

    public static JsonObject ok(Object data) {
        JsonObject o = obj("retcode", 0, "retmsg", "成功");
        o.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        return o;
    }

    /** Business failure: retcode 1 with the message. */
    public static JsonObject fail(String msg) {
        JsonObject o = obj("retcode", 1, "retmsg", msg);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    // ---- records ----

    public JsonArray col(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    public List<JsonObject> all(String name) {
        return objs(col(name));
    }

    /** The objects of an array (empty when it is none). */
    public static List<JsonObject> objs(JsonElement a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null && a.isJsonArray()) for (JsonElement e : a.getAsJsonArray()) l.add(e.getAsJsonObject());
        return l;
    }

    public List<JsonObject> where(String name, String field, Object value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all(name)) if (str(o, field).equals(String.valueOf(value))) l.add(o);
        return l;
    }

    public JsonObject find(String name, String field, Object value) {
        List<JsonObject> l = where(name, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Adds a record, giving it field = max + 1. */
    public JsonObject add(String name, String field, JsonObject rec) {
        int max = 0;
        for (JsonObject o : all(name)) max = Math.max(max, (int) num(o, field));
        rec.addProperty(field, max + 1);
        col(name).add(rec);
        return rec;
    }

    // ---- list helpers ----

    /** Keeps records whose fields contain the key (all when the key is empty). */
    public static List<JsonObject> keyword(List<JsonObject> l, String key, String... fields) {
        if (key == null || key.isEmpty()) return l;
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : l) for (String f : fields) if (str(o, f).contains(key)) { r.add(o); break; }
        return r;
    }

    /** Keeps records whose date field ("yyyy-MM-dd…") lies in [start, end]; empty bounds are open. */
    public static List<JsonObject> dateRange(List<JsonObject> l, String field, String start, String end) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : l) {
            String d = str(o, field);
            d = d.length() > 10 ? d.substring(0, 10) : d;
            if ((start == null || start.isEmpty() || d.compareTo(start) >= 0) && (end == null || end.isEmpty() || d.compareTo(end) <= 0)) r.add(o);
        }
        return r;
    }

    /** Sorts by a field (numerically when numeric); dir "ASC" ascending, "DESC" descending, else unchanged. */
    public static List<JsonObject> sort(List<JsonObject> l, String field, String dir) {
        if (field == null || field.isEmpty() || dir == null || !(dir.equalsIgnoreCase("ASC") || dir.equalsIgnoreCase("DESC"))) return l;
        List<JsonObject> r = new ArrayList<>(l);
        Comparator<JsonObject> c = (a, b) -> isNum(a, field) && isNum(b, field) ? Double.compare(num(a, field), num(b, field)) : str(a, field).compareTo(str(b, field));
        r.sort(dir.equalsIgnoreCase("DESC") ? c.reversed() : c);
        return r;
    }

    /** One page (1-based) of the list; size <= 0 = all. */
    public static <T> List<T> slice(List<T> l, int page, int size) {
        // Example: page 3, size 10 on 25 items gives from 20 and end 25; page 0 counts as page 1.
        int from = size <= 0 ? 0 : Math.min(l.size(), (Math.max(page, 1) - 1) * size);
        return l.subList(from, size <= 0 ? l.size() : Math.min(l.size(), from + size));
    }

    /** One page (1-based) of the list as an array; size <= 0 = all. */
    public static JsonArray page(List<? extends JsonElement> l, int page, int size) {
        return arr(slice(l, page, size));
    }

    /** Paged presenter result {items, hasNextPage}. */
    public static JsonObject paged(List<? extends JsonElement> l, int page, int size) {
        JsonObject o = new JsonObject();
        o.add("items", page(l, page, size));
        o.addProperty("hasNextPage", size > 0 && Math.max(page, 1) * size < l.size());
        return o;
    }

    public static double sum(List<JsonObject> l, String field) {
        double s = 0;
        for (JsonObject o : l) s += num(o, field);
        return s;
    }

    /** Records (already in order) grouped by month: [{key: "yyyy-MM", items: [row(record)…]}]. */
    public static JsonArray byMonth(List<JsonObject> recs, String dateField, String key, Function<JsonObject, JsonElement> row) {
        JsonArray groups = new JsonArray();
        JsonObject g = null;
        for (JsonObject o : recs) {
            String ym = str(o, dateField).length() >= 7 ? str(o, dateField).substring(0, 7) : "";
            // A new group starts whenever the month changes, so unsorted input may list the same
            // month twice.
            if (g == null || !str(g, key).equals(ym)) groups.add(g = obj(key, ym, "items", new JsonArray()));
            g.getAsJsonArray("items").add(row.apply(o));
        }
        return groups;
    }

    /** "yyyy-MM-dd HH:mm:ss" now. */
    public static String now() {
        return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }

    /** Rounded to 2 decimals. */
    public static JsonPrimitive money(double v) {
        return new JsonPrimitive(BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    // ---- JSON helpers ----

    public static String str(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static boolean isNum(JsonObject o, String f) {
        return str(o, f).matches("-?\\d+(\\.\\d+)?");
    }

    public static double num(JsonObject o, String f) {
        return isNum(o, f) ? Double.parseDouble(str(o, f)) : 0;
    }

    /** Object from key/value pairs (values: JsonElement, String, Number, Boolean, or any bean/list via Gson). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] == null ? JsonNull.INSTANCE : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** Copy of the named fields only. */
    public static JsonObject pick(JsonObject o, String... fields) {
        JsonObject r = new JsonObject();
        for (String f : fields) if (o.has(f)) r.add(f, o.get(f).deepCopy());
        return r;
    }

    public static JsonArray arr(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    /** One request: query, body, token and its agent. */
    public static class Req {
        public final ApiServer s;
        public final String query, body, token;
        public final Headers headers;
        public final Map<String, String> q = new HashMap<>();
        final byte[] raw;
        String agentId;
        private JsonElement json;

        Req(ApiServer s, HttpExchange ex, String path) throws IOException {
            this.s = s;
            headers = ex.getRequestHeaders();
            raw = ex.getRequestBody().readAllBytes();
            body = new String(raw, UTF_8);
            String rq = ex.getRequestURI().getRawQuery();
            query = rq == null ? "" : URLDecoder.decode(rq, UTF_8);
            if (rq != null) for (String kv : rq.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
            String a = headers.getFirst("Authorization");
            // Takes the text after the last space, so "Bearer abc" and a bare "abc" both give abc.
            token = a == null ? "" : a.substring(a.lastIndexOf(' ') + 1);
        }

        public JsonElement json() {
            if (json == null) json = body.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(body);
            return json;
        }

        /** The body as an object (empty when it is none). */
        public JsonObject obj() {
            return json().isJsonObject() ? json().getAsJsonObject() : new JsonObject();
        }

        /** A parameter from the query, else from the JSON body; "" when absent. */
        public String p(String k) {
            return q.containsKey(k) ? q.get(k) : str(obj(), k);
        }

        public int pi(String k, int def) {
            try {
                return p(k).isEmpty() ? def : (int) Double.parseDouble(p(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String agentId() {
            return agentId;
        }

        /** An agent id parameter, the signed-in agent when absent. */
        public String id(String k) {
            return p(k).isEmpty() ? agentId : p(k);
        }

        /** The signed-in agent's record. */
        public JsonObject agent() {
            return s.find("agents", "pkid", agentId);
        }

        /** Multipart parts: name → bytes; file names go to names. */
        public Map<String, byte[]> parts(Map<String, String> names) {
            Map<String, byte[]> parts = new HashMap<>();
            String ct = String.valueOf(headers.getFirst("Content-Type"));
            if (!ct.contains("boundary=")) return parts;
            String b = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
            // ISO-8859-1 maps each byte to one char and back, so binary file parts survive the
            // split.
            for (String part : new String(raw, ISO_8859_1).split(Pattern.quote(b))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (!n.find()) continue;
                String content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                parts.put(n.group(1), content.getBytes(ISO_8859_1));
                Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
                if (f.find()) names.put(n.group(1), f.group(1));
            }
            return parts;
        }
    }
}
