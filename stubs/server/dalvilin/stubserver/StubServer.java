// Stand-in for the app's API server: answers the app's JSON calls and web pages from a data file and from what clients sent before.
package dalvilin.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Stand-in API server. Events in the data file carry "dayOffset" (days from today) and "time"
 * (local HH:mm in the server's zone, absent = TBD); the server sends them as StartTime. Keys in
 * INTERNAL are data-only and never sent.
 */
public class StubServer {

    static final Set<String> INTERNAL = Set.of("dayOffset", "time", "odds", "opening", "live", "home", "away",
            "league", "conference", "books", "priceShift", "premium", "segment", "week1DayOffset", "weeks",
            "tourStartDayOffset", "tourEndDayOffset", "result", "price", "plays", "secondsAgo");
    static final List<String> ID_KEYS = List.of("GameID", "MatchID", "EventID", "LeagueID", "TeamID", "id",
            "ToutUserID", "ToutPickUID", "ConferenceID", "SportsbookID");
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final JsonObject data;
    private final Path images;
    private final ZoneId zone = ZoneId.systemDefault();
    private long version = 1;
    private final Map<JsonObject, Long> versions = new IdentityHashMap<>();
    private final Map<String, Integer> userIds = new LinkedHashMap<>();
    private final Map<String, Set<Integer>> tracked = new HashMap<>();
    private final Map<String, Map<Integer, JsonObject>> alerts = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<String, Set<String>> purchases = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = 8765;
        Path file = Path.of("stubs/server/data/default.json");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--data")) file = Path.of(args[i + 1]);
        }
        start(port, file);
        System.out.println("Stand-in API server on http://127.0.0.1:" + port + "/ with " + file);
    }

    public static StubServer start(int port, Path data) throws IOException {
        return new StubServer(port, JsonParser.parseString(Files.readString(data)).getAsJsonObject(),
                data.toAbsolutePath().resolveSibling("images"));
    }

    private StubServer(int port, JsonObject data, Path images) throws IOException {
        this.data = data;
        this.images = images;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /**
     * Changes one value of the loaded data, e.g. set("games/101/HomeScore", 3) or
     * set("games/101/odds/SportsbookID=1,LineType=1/HomeLine", -150). An array segment picks the
     * element whose id key (ID_KEYS) equals it, or all elements matching K=V pairs. Returns the
     * number of objects changed.
     */
    public synchronized int set(String path, Object value) {
        String[] seg = path.split("/");
        List<JsonElement> at = new ArrayList<>();
        if (data.has(seg[0])) at.add(data.get(seg[0]));
        JsonObject top = null;
        for (int i = 1; i < seg.length - 1; i++) {
            List<JsonElement> next = new ArrayList<>();
            for (JsonElement e : at) {
                if (e != null && e.isJsonArray()) {
                    for (JsonElement c : e.getAsJsonArray()) if (matches(c.getAsJsonObject(), seg[i])) next.add(c);
                } else if (e != null && e.isJsonObject()) next.add(e.getAsJsonObject().get(seg[i]));
            }
            at = next;
            if (i == 1 && !at.isEmpty()) top = at.get(0).getAsJsonObject();
        }
        JsonElement v = GSON.toJsonTree(value);
        int n = 0;
        for (JsonElement e : at) {
            if (e != null && e.isJsonObject()) {
                e.getAsJsonObject().add(seg[seg.length - 1], v);
                n++;
            }
        }
        if (n > 0) {
            version++;
            if (top != null) versions.put(top, version);
        }
        return n;
    }

    public synchronized Set<Integer> trackedGames(String userUID) {
        return new LinkedHashSet<>(tracked.getOrDefault(userUID, Set.of()));
    }

    /** The alert subscriptions of one user, by game id. */
    public synchronized Map<Integer, JsonObject> alerts(String userUID) {
        return new TreeMap<>(alerts.getOrDefault(userUID, Map.of()));
    }

    public synchronized String pushToken(String userUID) {
        return pushTokens.get(userUID);
    }

    public synchronized Integer userId(String userUID) {
        return userIds.get(userUID);
    }

    private static boolean matches(JsonObject o, String seg) {
        if (seg.contains("=")) {
            for (String kv : seg.split(",")) {
                String[] p = kv.split("=", 2);
                if (!o.has(p[0]) || !o.get(p[0]).isJsonPrimitive() || !o.get(p[0]).getAsString().equals(p[1])) return false;
            }
            return true;
        }
        for (String k : ID_KEYS) if (o.has(k) && o.get(k).isJsonPrimitive() && o.get(k).getAsString().equals(seg)) return true;
        return false;
    }

    // ---------------------------------------------------------------- HTTP

    static class Req {
        final Map<String, String> q = new HashMap<>();
        final List<String> args = new ArrayList<>();
        String name = "";
        String ip;

        String s(String k) {
            String v = q.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        Integer i(String k) {
            String v = s(k);
            return v == null ? null : Integer.valueOf(v.trim());
        }

        int arg(int n) {
            return Integer.parseInt(args.get(n));
        }
    }

    static class Answer extends RuntimeException {
        final int code;

        Answer(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    static final Set<String> ENDPOINTS = Set.of("gamesOddsForDateWeek", "trackedGamesOddsForDate", "tennisMatchesOdds",
            "combatEventsMatchesOdds", "games", "tennisMatches", "game", "tennisMatch", "combatMatch", "gameOdds",
            "tennisMatchOdds", "combatMatchOdds", "sportsbooks", "gamesStartingPitchers", "gameStartingPitchers",
            "regionAdSegment", "gameHeaderAd", "toutPickCounts", "toutPicks", "touts", "toutPicksHistory",
            "purchaseToutPick", "conferences", "addTrackedGame", "deleteTrackedGame", "leagues", "userID",
            "startupValues", "googleUpdateRegistrationId", "setMatchesNotifications", "addGameNotification",
            "deleteAllNotifications", "TeamRecords.aspx", "GameDetailsNew.aspx", "LineHistory.aspx", "images");

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
        parseQuery(ex.getRequestURI().getRawQuery(), r.q);
        if ("POST".equals(ex.getRequestMethod())) {
            parseQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r.q);
        }
        String uid = ex.getRequestHeaders().getFirst("userUID");
        if (uid != null) r.q.putIfAbsent("userUID", uid);
        // The base URL may carry a prefix: the endpoint is the first segment the server knows.
        List<String> segs = new ArrayList<>();
        for (String s : ex.getRequestURI().getPath().split("/")) if (!s.isEmpty()) segs.add(s);
        int k = 0;
        while (k < segs.size() && !ENDPOINTS.contains(segs.get(k))) k++;
        if (k < segs.size()) {
            r.name = segs.get(k);
            r.args.addAll(segs.subList(k + 1, segs.size()));
        }
        if (r.name.equals("images")) {
            image(ex, r);
            return;
        }
        int code = 200;
        String body;
        String type = "application/json; charset=utf-8";
        String message = null;
        synchronized (this) {
            try {
                Object res = route(r);
                if (res instanceof String) {
                    body = (String) res;
                    type = "text/html; charset=utf-8";
                } else {
                    body = res == null ? "" : GSON.toJson((JsonElement) res);
                    if (res instanceof JsonArray && ((JsonArray) res).size() == 0) message = emptyMessage(r);
                }
            } catch (Answer a) {
                code = a.code;
                body = a.getMessage();
                type = "text/plain; charset=utf-8";
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                code = 400;
                body = "bad request: " + e.getMessage();
                type = "text/plain; charset=utf-8";
            }
            ex.getResponseHeaders().set("Timestamp", String.valueOf(version));
        }
        if (message != null) ex.getResponseHeaders().set("Display-Message", message);
        ex.getResponseHeaders().set("Content-Type", type);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    /** Files under images/ beside the data file, e.g. images/flags/flag_33.png; 404 for others. */
    private void image(HttpExchange ex, Req r) throws IOException {
        Path f = images.resolve(String.join("/", r.args)).normalize();
        boolean found = f.startsWith(images) && Files.isRegularFile(f);
        byte[] bytes = found ? Files.readAllBytes(f) : "unknown image".getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", found ? "image/png" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(found ? 200 : 404, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        ex.close();
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String p : raw.split("&")) {
            String[] kv = p.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private String emptyMessage(Req r) {
        JsonObject m = obj(data, "emptyMessages");
        if (m == null) return null;
        String league = r.name.equals("trackedGamesOddsForDate") ? "-1" : r.args.isEmpty() ? null : r.args.get(0);
        if (league == null || !m.has(league)) return null;
        if (!r.name.equals("gamesOddsForDateWeek") && !r.name.equals("trackedGamesOddsForDate")
                && !r.name.equals("tennisMatchesOdds") && !r.name.equals("combatEventsMatchesOdds")) return null;
        return m.get(league).getAsString();
    }

    private Object route(Req r) {
        switch (r.name) {
            case "gamesOddsForDateWeek": return gameList(r, r.arg(0), true);
            case "games": return gameList(r, r.arg(0), false);
            case "trackedGamesOddsForDate": r.q.put("userUID", r.args.get(0)); return gameList(r, -1, !r.args.get(0).equals("-1"));
            case "tennisMatchesOdds": return tennisList(r, true);
            case "tennisMatches": return tennisList(r, false);
            case "combatEventsMatchesOdds": return combatList(r);
            case "game": return gameOut(find("games", "GameID", r.arg(0)), true, r, true);
            case "tennisMatch": return tennisOut(find("tennisMatches", "MatchID", r.arg(0)), r, true);
            case "combatMatch": return combatMatchOut(findCombatMatch(r.arg(0)), r, true);
            case "gameOdds": return eventOdds(find("games", "GameID", r.arg(0)), r);
            case "tennisMatchOdds": return eventOdds(find("tennisMatches", "MatchID", r.arg(0)), r);
            case "combatMatchOdds": return eventOdds(findCombatMatch(r.arg(0)), r);
            case "sportsbooks": return sportsbooks(r);
            case "gamesStartingPitchers": return pitchers(r);
            case "gameStartingPitchers": find("games", "GameID", r.arg(0)); return find("startingPitchers", "GameID", r.arg(0));
            case "regionAdSegment": return regionSegment(r);
            case "gameHeaderAd": return headerAd(r.arg(0));
            case "toutPickCounts": return pickCounts(r.arg(0));
            case "toutPicks": return toutPicks(r);
            case "touts": return touts();
            case "toutPicksHistory": return pickHistory(r);
            case "purchaseToutPick": return purchase(r);
            case "conferences": return conferences(r.arg(0));
            case "addTrackedGame": case "deleteTrackedGame": return track(r);
            case "leagues": return leagues();
            case "userID": return userId(r);
            case "startupValues": return arr(data, "startupValues");
            case "googleUpdateRegistrationId": return pushToken(r);
            case "setMatchesNotifications": case "addGameNotification": case "deleteAllNotifications": return notifications(r);
            case "TeamRecords.aspx": return teamRecordsPage(r);
            case "GameDetailsNew.aspx": return gameDetailsPage(r);
            case "LineHistory.aspx": return lineHistoryPage(r);
            default: throw new Answer(404, "unknown path");
        }
    }

    // ---------------------------------------------------------------- data helpers

    private static JsonObject obj(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null;
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    private static int num(JsonObject o, String k, int def) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsInt() : def;
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : null;
    }

    private List<JsonObject> list(String k) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(data, k)) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject find(String k, String idKey, int id) {
        for (JsonObject o : list(k)) if (num(o, idKey, Integer.MIN_VALUE) == id) return o;
        throw new Answer(404, "unknown " + idKey + " " + id);
    }

    private JsonObject findCombatMatch(int id) {
        for (JsonObject ev : list("combatEvents")) {
            for (JsonElement m : arr(ev, "Matches")) if (num(m.getAsJsonObject(), "MatchID", -1) == id) return m.getAsJsonObject();
        }
        throw new Answer(404, "unknown MatchID " + id);
    }

    private JsonObject league(int id) {
        for (JsonObject l : list("leagues")) if (num(l, "LeagueID", 0) == id) return l;
        return null;
    }

    private JsonObject team(int id) {
        for (JsonObject t : list("teams")) if (num(t, "TeamID", 0) == id) return t;
        throw new Answer(500, "data names unknown team " + id);
    }

    /** Copy without the data-only keys (deep for nested objects and arrays). */
    private static JsonElement pub(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement c : e.getAsJsonArray()) a.add(pub(c));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            if (!INTERNAL.contains(en.getKey())) o.add(en.getKey(), pub(en.getValue()));
        }
        return o;
    }

    // ---------------------------------------------------------------- dates

    private LocalDate today() {
        return LocalDate.now(zone);
    }

    private LocalDate day(JsonObject ev) {
        return today().plusDays(num(ev, "dayOffset", 0));
    }

    /** The start as an instant in the server's zone; TBD events (no "time") start at local midnight. */
    private ZonedDateTime start(JsonObject ev) {
        String t = str(ev, "time");
        return day(ev).atTime(t == null ? LocalTime.MIDNIGHT : LocalTime.parse(t)).atZone(zone);
    }

    /** The format Event.getStartTime and GameOdds' update times parse: ISO 8601 with the offset. */
    private static String fmt(ZonedDateTime t) {
        return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"));
    }

    private static final String[] DATE_PATTERNS = {"MM/dd/yyyy", "yyyy-MM-dd", "M/d/yyyy", "MM/dd/yy", "yyyyMMdd", "MM-dd-yyyy"};

    private static LocalDate parseDate(String s) {
        if (s == null) return null;
        for (String p : DATE_PATTERNS) {
            try {
                return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s, DateTimeFormatter.ofPattern(p));
            } catch (RuntimeException ignored) {
                // next pattern
            }
        }
        throw new Answer(400, "unreadable date " + s);
    }

    private void putStart(JsonObject out, JsonObject ev) {
        out.addProperty("StartTime", fmt(start(ev)));
        out.addProperty("StartTimeTBD", str(ev, "time") == null);
    }

    /** Week of a football game: 7-day blocks from the league's week1DayOffset. */
    private Integer week(JsonObject lg, int dayOffset) {
        if (lg == null || !lg.has("week1DayOffset")) return null;
        return Math.floorDiv(dayOffset - num(lg, "week1DayOffset", 0), 7) + num(lg, "StartWeek", 1);
    }

    // ---------------------------------------------------------------- events

    private Predicate<JsonObject> dateWeekFilter(Req r, int leagueId) {
        LocalDate date = parseDate(r.s("date"));
        Integer week = r.i("week");
        JsonObject lg = league(leagueId);
        if (week == null && date == null && lg != null && lg.has("week1DayOffset")) week = week(lg, 0);
        if (week != null && lg != null && lg.has("week1DayOffset")) {
            int w = week;
            return g -> w == week(lg, num(g, "dayOffset", 0));
        }
        LocalDate d = date == null ? today() : date;
        return g -> day(g).equals(d);
    }

    private JsonArray gameList(Req r, int leagueId, boolean withOdds) {
        Predicate<JsonObject> when = dateWeekFilter(r, leagueId);
        Set<Integer> mine = null;
        if (leagueId == -1) {
            String uid = r.s("userUID") != null ? r.s("userUID") : r.s("deviceID");
            mine = new LinkedHashSet<>();
            // "-1" (the score-only poll, which knows no user) stands for every user's tracked games.
            if (uid != null && !uid.equals("-1")) mine.addAll(tracked.getOrDefault(uid, Set.of()));
            else for (Set<Integer> s : tracked.values()) mine.addAll(s);
            if (r.s("date") == null) when = g -> true;
        } else if (league(leagueId) == null) {
            throw new Answer(404, "unknown league " + leagueId);
        }
        Integer conf = r.i("conferenceID");
        Long since = r.s("lastUpdate") == null ? null : Long.valueOf(r.s("lastUpdate"));
        JsonArray out = new JsonArray();
        for (JsonObject g : list("games")) {
            if (mine != null ? !mine.contains(num(g, "GameID", 0)) : num(g, "League", 0) != leagueId) continue;
            if (!when.test(g) || (inGameOnly(r) && !inProgress(g))) continue;
            if (conf != null && conf != -1 && num(team(num(g, "home", 0)), "conference", 0) != conf
                    && num(team(num(g, "away", 0)), "conference", 0) != conf) continue;
            if (since != null && versions.getOrDefault(g, 1L) <= since) continue;
            out.add(gameOut(g, withOdds, r, false));
        }
        return out;
    }

    private JsonObject gameOut(JsonObject g, boolean withOdds, Req r, boolean single) {
        JsonObject o = pub(g).getAsJsonObject();
        int league = num(g, "League", 0);
        o.addProperty("League", league);
        o.addProperty("League_2", league);
        putStart(o, g);
        for (String side : new String[]{"Home", "Away"}) {
            JsonObject t = team(num(g, side.toLowerCase(), 0));
            o.addProperty(side + "TeamID", num(t, "TeamID", 0));
            o.addProperty(side + "TeamName", str(t, "Name"));
            o.addProperty(side + "TeamAbbrev", str(t, "Abbrev"));
            o.addProperty(side + "TeamRank", num(t, "Rank", 0));
        }
        int picks = 0;
        for (JsonObject p : list("toutPicks")) if (num(p, "GameID", 0) == num(g, "GameID", -1)) picks++;
        o.addProperty("ToutPicksCount", picks);
        if (withOdds) addOdds(o, g, r, single);
        return o;
    }

    private static boolean inProgress(JsonObject ev) {
        return Set.of(2, 4, 7).contains(num(ev, "Status", 1));
    }

    /** With inGameOdds=1 a list holds only the events in progress, with their in-game odds. */
    private static boolean inGameOnly(Req r) {
        return "1".equals(r.s("inGameOdds"));
    }

    /**
     * Odds of one event: one entry per requested sportsbook (request order) and line type. In-game
     * odds ("live") replace the pre-game ones when inGameOdds=1.
     */
    private void addOdds(JsonObject out, JsonObject ev, Req r, boolean single) {
        List<Integer> books = bookList(r.s("sportsbookIDList"));
        Integer lineType = r.i("lineTypes");
        boolean live = inGameOnly(r);
        out.add("Odds", odds(live ? (inProgress(ev) ? arr(ev, "live") : new JsonArray()) : arr(ev, "odds"), books, live ? null : lineType));
        if (single || !"0".equals(r.s("includeOpeningLines"))) out.add("OpeningOdds", odds(arr(ev, "opening"), books, lineType));
    }

    private List<Integer> bookList(String csv) {
        List<Integer> books = new ArrayList<>();
        if (csv != null) {
            for (String s : csv.split(",")) if (!s.isBlank()) books.add(Integer.parseInt(s.trim()));
        }
        if (books.isEmpty()) for (JsonObject sb : list("sportsbooks")) if (sb.get("selected").getAsBoolean()) books.add(num(sb, "id", 0));
        return books;
    }

    private JsonArray odds(JsonArray entries, List<Integer> books, Integer lineType) {
        JsonArray out = new JsonArray();
        for (int book : books) {
            JsonObject sb = null;
            for (JsonObject s : list("sportsbooks")) if (num(s, "id", 0) == book) sb = s;
            if (sb == null) continue;
            for (JsonElement e : entries) {
                JsonObject en = e.getAsJsonObject();
                if (lineType != null && num(en, "LineType", 1) != lineType) continue;
                if (!bookIn(en, book)) continue;
                out.add(oddsOut(en, book, num(sb, "priceShift", 0)));
            }
        }
        return out;
    }

    private static boolean bookIn(JsonObject en, int book) {
        if (en.has("SportsbookID")) return num(en, "SportsbookID", 0) == book;
        for (JsonElement b : arr(en, "books")) if (b.getAsInt() == book) return true;
        return false;
    }

    /** An entry for one sportsbook: its priceShift is added to every price; "secondsAgo" gives update times. */
    private JsonObject oddsOut(JsonObject en, int book, int shift) {
        JsonObject o = pub(en).getAsJsonObject();
        o.addProperty("SportsbookID", book);
        if (!o.has("LineType")) o.addProperty("LineType", 1);
        for (String k : new String[]{"AwayPointsLine", "HomePointsLine", "AwayLine", "HomeLine", "DrawLine", "OverLine", "UnderLine"}) {
            if (o.has(k) && !o.get(k).isJsonNull()) o.addProperty(k, o.get(k).getAsInt() + shift);
        }
        JsonObject ago = obj(en, "secondsAgo");
        if (ago != null) {
            for (Map.Entry<String, JsonElement> a : ago.entrySet()) {
                o.addProperty(a.getKey(), fmt(ZonedDateTime.now(zone).minusSeconds(a.getValue().getAsLong())));
            }
        }
        return o;
    }

    private JsonArray eventOdds(JsonObject ev, Req r) {
        Integer lt = r.i("lineType");
        int book = r.arg(1);
        boolean live = lt != null && lt == 0;
        return odds(live ? arr(ev, "live") : arr(ev, "odds"), List.of(book), live ? null : lt);
    }

    private JsonArray tennisList(Req r, boolean withOdds) {
        int leagueId = r.arg(0);
        if (league(leagueId) == null) throw new Answer(404, "unknown league " + leagueId);
        LocalDate d = r.s("date") == null ? today() : parseDate(r.s("date"));
        Integer offset = r.i("timeZoneOffset");
        JsonArray out = new JsonArray();
        for (JsonObject m : list("tennisMatches")) {
            if (num(m, "League", 0) != leagueId) continue;
            LocalDate local = offset == null ? day(m)
                    : LocalDateTime.ofInstant(start(m).toInstant(), ZoneOffset.ofTotalSeconds(offset * 60)).toLocalDate();
            if (!local.equals(d) || (inGameOnly(r) && !inProgress(m))) continue;
            out.add(tennisOut(m, withOdds ? r : null, false));
        }
        return out;
    }

    private JsonObject tennisOut(JsonObject m, Req r, boolean single) {
        JsonObject o = pub(m).getAsJsonObject();
        o.addProperty("League_2", num(m, "League", 0));
        putStart(o, m);
        int won1 = 0, won2 = 0;
        JsonArray sets = arr(m, "Sets");
        for (int i = 0; i < sets.size(); i++) {
            JsonObject s = sets.get(i).getAsJsonObject();
            int a = num(s, "Player1Score", 0), b = num(s, "Player2Score", 0);
            boolean done = i < sets.size() - 1 || num(m, "Status", 1) == 3;
            if (done && a > b) won1++;
            if (done && b > a) won2++;
        }
        o.addProperty("Player1SetsWon", won1);
        o.addProperty("Player2SetsWon", won2);
        if (r != null) addOdds(o, m, r, single);
        return o;
    }

    private JsonArray combatList(Req r) {
        int leagueId = r.arg(0);
        if (league(leagueId) == null) throw new Answer(404, "unknown league " + leagueId);
        boolean completed = "1".equals(r.s("completed"));
        JsonArray out = new JsonArray();
        for (JsonObject ev : list("combatEvents")) {
            if (num(ev, "League", leagueId) != leagueId) continue;
            boolean done = true;
            for (JsonElement m : arr(ev, "Matches")) done &= num(m.getAsJsonObject(), "Status", 1) == 3;
            if (done != completed) continue;
            JsonObject o = pub(ev).getAsJsonObject();
            putStart(o, ev);
            JsonArray ms = new JsonArray();
            for (JsonElement m : arr(ev, "Matches")) ms.add(combatMatchOut(m.getAsJsonObject(), r, false));
            o.add("Matches", ms);
            out.add(o);
        }
        return out;
    }

    private JsonObject combatMatchOut(JsonObject m, Req r, boolean single) {
        JsonObject o = pub(m).getAsJsonObject();
        o.addProperty("League", 59);
        o.addProperty("League_2", 59);
        for (JsonObject ev : list("combatEvents")) {
            for (JsonElement x : arr(ev, "Matches")) if (x == m) putStart(o, ev);
        }
        addOdds(o, m, r, single);
        return o;
    }

    // ---------------------------------------------------------------- lists and user state

    private JsonArray sportsbooks(Req r) {
        boolean premium = "1".equals(r.s("includePremium"));
        JsonArray out = new JsonArray();
        for (JsonObject s : list("sportsbooks")) if (premium || !s.has("premium") || !s.get("premium").getAsBoolean()) out.add(pub(s));
        return out;
    }

    private JsonArray pitchers(Req r) {
        Set<String> ids = r.s("gameIDs") == null ? Set.of() : Set.of(r.s("gameIDs").split(","));
        JsonArray out = new JsonArray();
        for (JsonObject p : list("startingPitchers")) if (ids.contains(str(p, "GameID"))) out.add(pub(p));
        return out;
    }

    private JsonPrimitive regionSegment(Req r) {
        JsonObject seg = obj(data, "regionSegments");
        if (seg == null) throw new Answer(404, "no region segments");
        return new JsonPrimitive(seg.has(r.ip) ? seg.get(r.ip).getAsInt() : num(seg, "default", 0));
    }

    private JsonElement headerAd(int segment) {
        for (JsonObject ad : list("headerAds")) if (num(ad, "segment", -1) == segment) return pub(ad);
        throw new Answer(404, "unknown segment " + segment);
    }

    private JsonArray conferences(int leagueId) {
        if (league(leagueId) == null) throw new Answer(404, "unknown league " + leagueId);
        JsonArray out = new JsonArray();
        for (JsonObject c : list("conferences")) if (num(c, "league", 0) == leagueId) out.add(pub(c));
        return out;
    }

    private JsonArray leagues() {
        JsonArray out = new JsonArray();
        for (JsonObject l : list("leagues")) {
            JsonObject o = pub(l).getAsJsonObject();
            if (l.has("week1DayOffset")) {
                int first = num(l, "StartWeek", 1), last = num(l, "EndWeek", first);
                o.addProperty("DefaultWeek", week(l, 0));
                JsonArray weeks = new JsonArray();
                for (int w = first; w <= last; w++) {
                    LocalDate from = today().plusDays(num(l, "week1DayOffset", 0) + 7L * (w - first));
                    JsonObject wk = new JsonObject();
                    wk.addProperty("Week", w);
                    wk.addProperty("StartDate", from.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
                    wk.addProperty("EndDate", from.plusDays(6).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
                    weeks.add(wk);
                }
                o.add("Weeks", weeks);
            }
            if (l.has("tourStartDayOffset")) {
                JsonObject s = o.has("Settings") ? o.getAsJsonObject("Settings") : new JsonObject();
                DateTimeFormatter f = DateTimeFormatter.ofPattern("MM/dd/yyyy");
                s.addProperty("tourStartDate", today().plusDays(num(l, "tourStartDayOffset", 0)).format(f));
                s.addProperty("tourEndDate", today().plusDays(num(l, "tourEndDayOffset", 0)).format(f));
                o.add("Settings", s);
            }
            out.add(o);
        }
        return out;
    }

    private JsonPrimitive userId(Req r) {
        String uid = r.args.get(0);
        Integer id = userIds.get(uid);
        if (id == null) {
            id = num(data, "firstUserID", 1) + userIds.size();
            userIds.put(uid, id);
        }
        return new JsonPrimitive(id);
    }

    private String need(Req r, String k) {
        String v = r.s(k);
        if (v == null) throw new Answer(400, "missing " + k);
        return v;
    }

    private JsonElement track(Req r) {
        String uid = need(r, "deviceID");
        int id = find("games", "GameID", Integer.parseInt(need(r, "gameID"))).get("GameID").getAsInt();
        Set<Integer> s = tracked.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        if (r.name.equals("addTrackedGame")) s.add(id);
        else s.remove(id);
        return new JsonPrimitive("OK");
    }

    private JsonElement pushToken(Req r) {
        pushTokens.put(need(r, "userUID"), need(r, "registrationID"));
        return null;
    }

    private JsonElement notifications(Req r) {
        String uid = need(r, "userUID");
        Map<Integer, JsonObject> mine = alerts.computeIfAbsent(uid, k -> new HashMap<>());
        if (r.name.equals("deleteAllNotifications")) {
            mine.clear();
            return null;
        }
        int gameId = Integer.parseInt(need(r, "gameID"));
        find("games", "GameID", gameId);
        JsonObject a = mine.computeIfAbsent(gameId, k -> new JsonObject());
        if (r.name.equals("setMatchesNotifications")) {
            if (r.s("notificationTypes") == null) {
                mine.remove(gameId);
            } else {
                a.add("notificationTypes", ints(r.s("notificationTypes")));
            }
        } else {
            JsonObject line = new JsonObject();
            line.addProperty("notificationType", Integer.parseInt(need(r, "notificationType")));
            line.add("lineSubTypes", ints(r.s("lineSubTypes")));
            line.add("lineTypes", ints(r.s("lineTypes")));
            line.add("sportsbookIDs", ints(r.s("sportsbookIDs")));
            line.addProperty("oddsFormat", r.i("oddsFormat"));
            a.add("lineAlerts", line);
        }
        return null;
    }

    private static JsonArray ints(String csv) {
        JsonArray a = new JsonArray();
        if (csv != null) for (String s : csv.split(",")) if (!s.isBlank()) a.add(Integer.parseInt(s.trim()));
        return a;
    }

    // ---------------------------------------------------------------- picks and touts

    private JsonObject tout(int id) {
        return find("touts", "ToutUserID", id);
    }

    private JsonArray pickCounts(int sportId) {
        Map<Integer, Integer> counts = new TreeMap<>();
        for (JsonObject p : list("toutPicks")) {
            JsonObject g = find("games", "GameID", num(p, "GameID", 0));
            JsonObject lg = league(num(g, "League", 0));
            if (num(lg, "SportID", 0) == sportId && num(g, "Status", 1) == 1) counts.merge(num(g, "GameID", 0), 1, Integer::sum);
        }
        JsonArray out = new JsonArray();
        counts.forEach((k, v) -> {
            JsonObject o = new JsonObject();
            o.addProperty("Key", String.valueOf(k));
            o.addProperty("Value", String.valueOf(v));
            out.add(o);
        });
        return out;
    }

    /** A game's picks; the text of a paid pick is sent only to a user who bought it. */
    private JsonArray toutPicks(Req r) {
        int gameId = r.arg(0);
        find("games", "GameID", gameId);
        Set<String> bought = purchases.getOrDefault(r.s("userUID"), Set.of());
        boolean onlyBought = "1".equals(r.s("purchasedOnly")) || "true".equals(r.s("purchasedOnly"));
        JsonArray out = new JsonArray();
        for (JsonObject p : list("toutPicks")) {
            if (num(p, "GameID", 0) != gameId) continue;
            boolean mine = bought.contains(str(p, "ToutPickUID"));
            if (onlyBought && !mine) continue;
            out.add(pickOut(p, mine));
        }
        return out;
    }

    private JsonObject pickOut(JsonObject p, boolean mine) {
        JsonObject o = pub(p).getAsJsonObject();
        boolean free = !p.has("price");
        o.addProperty("ToutName", str(tout(num(p, "ToutUserID", 0)), "Name"));
        o.addProperty("Free", free);
        o.addProperty("Price", free ? null : str(p, "price"));
        o.addProperty("Purchased", mine);
        if (!free && !mine) o.add("PickText", JsonNull.INSTANCE);
        return o;
    }

    /** Records a Play purchase (its token is required, not verified here); answers the pick as the buyer sees it. */
    private JsonElement purchase(Req r) {
        String uid = need(r, "userUID");
        String pick = need(r, "toutPickUID");
        need(r, "purchaseToken");
        JsonObject p = list("toutPicks").stream().filter(x -> pick.equals(str(x, "ToutPickUID"))).findFirst()
                .orElseThrow(() -> new Answer(404, "unknown pick " + pick));
        if (!p.has("price")) throw new Answer(400, "pick " + pick + " is free");
        purchases.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(pick);
        return pickOut(p, true);
    }

    /** Experts with their record computed from the graded picks ("result" W, L or P). */
    private JsonArray touts() {
        JsonArray out = new JsonArray();
        for (JsonObject t : list("touts")) {
            int w = 0, l = 0, p = 0;
            for (JsonObject pk : list("toutPicks")) {
                if (num(pk, "ToutUserID", 0) != num(t, "ToutUserID", -1)) continue;
                String res = str(pk, "result");
                if ("W".equals(res)) w++;
                else if ("L".equals(res)) l++;
                else if ("P".equals(res)) p++;
            }
            JsonObject o = pub(t).getAsJsonObject();
            o.addProperty("Wins", w);
            o.addProperty("Losses", l);
            o.addProperty("Pushes", p);
            o.addProperty("Record", w + "-" + l + "-" + p);
            out.add(o);
        }
        return out;
    }

    /** A tout's picks on games that started before beforeDate (default now), newest first. */
    private JsonArray pickHistory(Req r) {
        int toutId = r.arg(0);
        tout(toutId);
        Integer leagueId = r.i("leagueID");
        LocalDate before = parseDate(r.s("beforeDate"));
        ZonedDateTime limit = before == null ? ZonedDateTime.now(zone) : before.atStartOfDay(zone);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : list("toutPicks")) {
            if (num(p, "ToutUserID", 0) != toutId) continue;
            JsonObject g = find("games", "GameID", num(p, "GameID", 0));
            if (leagueId != null && num(g, "League", 0) != leagueId) continue;
            if (!start(g).isBefore(limit)) continue;
            ZonedDateTime utc = start(g).withZoneSameInstant(ZoneOffset.UTC);
            JsonObject o = new JsonObject();
            o.addProperty("GameID", num(g, "GameID", 0));
            o.addProperty("League", num(g, "League", 0));
            o.addProperty("AwayTeamName", str(team(num(g, "away", 0)), "Name"));
            o.addProperty("HomeTeamName", str(team(num(g, "home", 0)), "Name"));
            o.addProperty("GameDisplayDateStr", utc.format(DateTimeFormatter.ofPattern("MM/dd/yy")));
            o.addProperty("GameStartTimeStr", utc.format(DateTimeFormatter.ofPattern("MM/dd/yy HH:mm")));
            o.addProperty("LineSubType", num(p, "LineSubType", 1));
            o.addProperty("PickText", str(p, "PickText"));
            o.addProperty("PlatformProduct", p.has("price"));
            o.addProperty("StarValue", num(p, "StarValue", 0));
            o.addProperty("ToutPickUID", str(p, "ToutPickUID"));
            rows.add(o);
        }
        rows.sort((a, b) -> b.get("GameStartTimeStr").getAsString().compareTo(a.get("GameStartTimeStr").getAsString()));
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    // ---------------------------------------------------------------- web pages

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String page(Req r, String title, String body) {
        String bg = "dark".equals(r.s("theme")) ? "#222;color:#eee" : "#fff;color:#111";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>"
                + "<body style=\"font-family:sans-serif;background:" + bg + "\">" + body + "</body></html>";
    }

    private String teamRecordsPage(Req r) {
        JsonObject g = find("games", "GameID", Integer.parseInt(need(r, "gameID")));
        StringBuilder b = new StringBuilder("<table id=\"records\"><tr><th>Team</th><th>W</th><th>L</th></tr>");
        for (String side : new String[]{"away", "home"}) {
            int id = num(g, side, 0);
            int w = 0, l = 0;
            for (JsonObject x : list("games")) {
                if (num(x, "Status", 1) != 3 || (num(x, "home", 0) != id && num(x, "away", 0) != id)) continue;
                boolean home = num(x, "home", 0) == id;
                int mine = num(x, home ? "HomeScore" : "AwayScore", 0), theirs = num(x, home ? "AwayScore" : "HomeScore", 0);
                if (mine > theirs) w++;
                else if (mine < theirs) l++;
            }
            b.append("<tr><td>").append(esc(str(team(id), "Name"))).append("</td><td>").append(w)
                    .append("</td><td>").append(l).append("</td></tr>");
        }
        return page(r, "Team records", b.append("</table>").toString());
    }

    private String gameDetailsPage(Req r) {
        JsonObject g = find("games", "GameID", Integer.parseInt(need(r, "gameID")));
        String away = str(team(num(g, "away", 0)), "Name"), home = str(team(num(g, "home", 0)), "Name");
        StringBuilder b = new StringBuilder();
        b.append("<h3 id=\"score\">").append(esc(away)).append(' ').append(num(g, "AwayScore", 0)).append(" @ ")
                .append(esc(home)).append(' ').append(num(g, "HomeScore", 0)).append("</h3>");
        b.append("<p id=\"status\">").append(esc(str(g, "Period"))).append("</p>");
        boolean show = "1".equals(r.s("showPlays"));
        if (show) {
            b.append("<ol id=\"plays\">");
            for (JsonElement p : arr(g, "plays")) b.append("<li>").append(esc(p.getAsString())).append("</li>");
            b.append("</ol><a href=\"luno:hidePlays\">Hide plays</a>");
        } else {
            b.append("<a href=\"luno:showPlays\">Show plays</a>");
        }
        return page(r, away + " @ " + home, b.toString());
    }

    private String lineHistoryPage(Req r) {
        int id = Integer.parseInt(need(r, "eventID"));
        int leagueId = r.i("leagueID") == null ? 0 : r.i("leagueID");
        JsonObject ev = leagueId == 59 ? findCombatMatch(id)
                : num(league(leagueId), "SportID", 0) == 6 ? find("tennisMatches", "MatchID", id) : find("games", "GameID", id);
        int book = r.i("sportsbookID") == null ? 0 : r.i("sportsbookID");
        Integer lt = r.i("lineType");
        int sub = r.i("lineSubType") == null ? 1 : r.i("lineSubType");
        String[] keys = sub == 1 ? new String[]{"AwayPoints", "AwayPointsLine", "HomePoints", "HomePointsLine"}
                : sub == 2 ? new String[]{"AwayLine", "HomeLine", "DrawLine"} : new String[]{"OverUnder", "OverLine", "UnderLine"};
        StringBuilder b = new StringBuilder("<table id=\"history\"><tr><th></th>");
        for (String k : keys) b.append("<th>").append(k).append("</th>");
        b.append("</tr>");
        String[][] rows = {{"Opening", "opening"}, {"Current", "odds"}};
        for (String[] row : rows) {
            for (JsonElement e : odds(arr(ev, row[1]), List.of(book), lt == null || lt == 0 ? 1 : lt)) {
                b.append("<tr><td>").append(row[0]).append("</td>");
                for (String k : keys) {
                    JsonElement v = e.getAsJsonObject().get(k);
                    b.append("<td>").append(v == null || v.isJsonNull() ? "" : v.getAsString()).append("</td>");
                }
                b.append("</tr>");
            }
        }
        return page(r, "Line history", b.append("</table>").toString());
    }
}
