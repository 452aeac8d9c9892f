// Replacement back-end for the tests and the start command (not the real service): configuration, sign-in stand-in,
// token endpoint, the app's data API, news feeds, guide pages and images, computed from stubs/server/data.json.
package com.dranelix.yapsnapp.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final String DATA_FILE = "stubs/server/data.json";
    static final String AUTH_CODE_PREFIX = "yapsnapp://redirect/?code=";
    static final List<String> TYPES = List.of("APLATINUM", "DGOLD", "FSILVER", "HBRONZE");
    static final int[] POINTS = {300, 90, 30, 15};
    static final List<String> STATUSES = List.of("ONLINE", "IDDLE", "OFFLINE"); // online-status-order: index, online first
    static final Gson GSON = new Gson();

    private final HttpServer server;
    private final JsonObject data;
    private final JsonArray conversations;
    private final JsonArray messages;
    private final Map<String, String> codes = new HashMap<>();          // auth code -> account e-mail (one use)
    private final Map<String, String> npssos = new HashMap<>();         // npsso cookie -> e-mail
    private final Map<String, String> refreshTokens = new HashMap<>();  // refresh token -> e-mail
    private final Map<String, String> accessTokens = new HashMap<>();   // access token -> e-mail
    private final Map<String, byte[]> uploads = new HashMap<>();        // message ident -> sent image
    private final byte[] png;
    private long nextIdent = 1;

    private StubServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Path.of(DATA_FILE))) {
            data = GSON.fromJson(reader, JsonObject.class);
        }
        conversations = data.getAsJsonArray("conversations");
        messages = data.getAsJsonArray("messages");
        // New messages continue after the data file's highest ident.
        for (JsonElement m : messages) nextIdent = Math.max(nextIdent, Long.parseLong(str(m.getAsJsonObject(), "ident")) + 1);
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        var g = image.createGraphics();
        g.setColor(new Color(0x3F51B5));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();
        // No executor: requests are answered one at a time, so the state needs no locking.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.server.start();
        return stub;
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://localhost:" + port(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws Exception {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Replacement server running at " + stub.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean post = "POST".equals(ex.getRequestMethod());
            Map<String, String> form = post ? form(ex) : query(ex.getRequestURI());
            if (path.equals("/getConfig")) json(ex, 200, config());
            else if (path.equals("/signin")) signIn(ex, post, form);
            else if (path.equals("/api/authz/v3/oauth/token") && post) token(ex, form);
            else if (path.equals("/services/guide") && post) json(ex, 200, guide(form.get("GameNPWId"), form.getOrDefault("URL", "")));
            else if (path.equals("/services/stickers")) json(ex, 200, stickerManifests());
            else if (path.startsWith("/services/") && post) json(ex, 200, dataCall(path, form));
            else if (path.matches("/stickers/[^/]+/manifest")) stickerInfo(ex, path.split("/")[2]);
            else if (path.matches("/feed/[a-z]+/?") && data.getAsJsonObject("feeds").has(path.split("/")[2])) feed(ex, path.split("/")[2]);
            else if (path.startsWith("/guides")) guidePage(ex, path.replaceFirst("^/guides/?", ""), form.get("q"));
            else if (path.startsWith("/img/upload/") && uploads.containsKey(ident(path))) send(ex, 200, "image/jpeg", uploads.get(ident(path)));
            else if (path.startsWith("/img/")) send(ex, 200, "image/png", png);
            else send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String ident(String path) { return path.substring(12).replaceFirst("\\..*$", ""); }

    private JsonElement dataCall(String path, Map<String, String> form) {
        JsonObject account = byKey("accounts", "email", accessTokens.get(form.get("accessToken")));
        if (account == null) return fault("ERROR_REAUTHENTICATE_USER", "Unknown access token, please sign in again");
        switch (path) {
            case "/services/friends": return friends(account);
            case "/services/games": return games(account, form.get("PSNId"));
            case "/services/trophies": return trophies(account, form.get("PSNId"), form.get("GameNPWId"));
            case "/services/messages": return messageList(account, form);
            case "/services/messages/send": return sendMessage(account, form);
            default: return fault("ERROR_UNKNOWN", "Unknown service " + path);
        }
    }

    // ---------------------------------------------------------------- configuration and sign-in

    private JsonObject config() {
        String base = baseUrl();
        JsonObject oauth = obj("urlToken", base + "/api/authz/v3/oauth/token", "clientID", "yapsnapp-test-client",
                "clientSecret", "yapsnapp-test-secret", "scopeValue", "profile:read trophies:read messages:write",
                "userAgentCF", "YaPSNapp/1.0 (test)", "browserUserAgent", "Mozilla/5.0 (Linux; Android 15) YaPSNapp",
                "npSsoCookieName", "npsso", "urlFor2StepsAuthent", base + "/signin?duid=%@",
                "htmlTextfieldClassName", "signin-email", "urlPlaysationAppURLScheme", "yapsnapp://redirect",
                "urlPlaysationAppURLSchemeAuthCode", AUTH_CODE_PREFIX);
        JsonArray domains = new JsonArray();
        domains.add(obj("domain", List.of("localhost")));
        return obj("version", "1", "oauth-config", oauth,
                "services", obj("auth-friends", base + "/services/friends", "maxrequests", 20),
                "notificationsfromblog", new JsonArray(), "guide_domains", domains);
    }

    private void signIn(HttpExchange ex, boolean post, Map<String, String> form) throws IOException {
        JsonObject account = post ? byKey("accounts", "email", form.getOrDefault("email", "").trim()) : null;
        if (account != null && str(account, "password").equals(form.get("password"))) {
            String npsso = newToken(), code = newToken(), email = str(account, "email");
            npssos.put(npsso, email);
            codes.put(code, email);
            ex.getResponseHeaders().add("Set-Cookie", "npsso=" + npsso + "; Path=/");
            ex.getResponseHeaders().add("Location", AUTH_CODE_PREFIX + code + "&cid=" + UUID.randomUUID());
            send(ex, 302, "text/plain", new byte[0]);
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sign in</title></head><body>"
                + "<h1>Sign in</h1>" + (post ? "<p class=\"error\">Wrong e-mail or password.</p>" : "")
                + "<form method=\"post\" action=\"/signin\">"
                + "<input type=\"hidden\" name=\"duid\" value=\"" + esc(form.getOrDefault("duid", "")) + "\">"
                + "<input class=\"signin-email\" type=\"email\" name=\"email\" placeholder=\"E-mail\">"
                + "<input type=\"password\" name=\"password\" placeholder=\"Password\">"
                + "<button type=\"submit\">Sign in</button></form></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Neither client_id and client_secret nor redirect_uri are checked here, so any request
     * holding a live code, refresh token or npsso cookie gets tokens. OAuth 2.0 has a confidential
     * client authenticate at the token endpoint, and has redirect_uri match the authorization
     * request when that request sent one.
     */
    private void token(HttpExchange ex, Map<String, String> form) throws IOException {
        String grant = form.getOrDefault("grant_type", ""), email, refresh;
        switch (grant) {
            case "authorization_code": email = codes.remove(form.getOrDefault("code", "")); refresh = newToken(); break;
            case "refresh_token": refresh = form.getOrDefault("refresh_token", ""); email = refreshTokens.get(refresh); break;
            case "sso_cookie": email = npssos.get(cookie(ex, "npsso")); refresh = newToken(); break;
            default:
                json(ex, 400, obj("error", "unsupported_grant_type", "error_description", "Unsupported grant type " + grant));
                return;
        }
        if (email == null) {
            json(ex, 400, obj("error", "invalid_grant", "error_code", 4159, "error_description", "Invalid or used " + grant));
            return;
        }
        String access = newToken();
        accessTokens.put(access, email);
        refreshTokens.put(refresh, email);
        // The response states a lifetime of 3600 seconds, but accessTokens never drops an entry
        // and dataCall never checks a token's age. An access token therefore keeps working until
        // the server stops, where OAuth 2.0 treats expires_in as the token's lifetime.
        json(ex, 200, obj("access_token", access, "token_type", "bearer", "expires_in", 3600, "refresh_token", refresh));
    }

    // ---------------------------------------------------------------- profiles, games, trophies

    private JsonObject friends(JsonObject account) {
        JsonArray profiles = new JsonArray();
        for (String name : visibleProfiles(account)) {
            JsonObject p = byKey("profiles", "id", name), total = totals(p);
            JsonObject out = copy(p, "id", "accountId", "first-name", "last-name", "about-me", "bg-color", "plus",
                    "platform", "online-status", "playing", "lastseen-date", "ranking");
            out.addProperty("avatar", baseUrl() + "/img/avatar/" + name + ".png");
            out.addProperty("is-master-profile", name.equals(str(account, "username")));
            out.addProperty("online-status-order", String.valueOf(STATUSES.indexOf(str(p, "online-status"))));
            out.add("level", total.remove("level"));
            out.add("progress", total.remove("progress"));
            out.add("trophies", total);
            out.add("game-sessions", sessions(name, null));
            profiles.add(out);
        }
        return obj("profiles", profiles);
    }

    private JsonObject games(JsonObject account, String name) {
        if (!visibleProfiles(account).contains(name)) return fault("ERROR_RETRIEVING_GAME", "Unknown profile " + name);
        JsonObject p = byKey("profiles", "id", name), total = totals(p);
        JsonArray games = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("games")) {
            JsonObject played = e.getAsJsonObject(), game = byKey("games", "id", str(played, "game"));
            JsonObject counts = counts(game, played.getAsJsonObject("earned"));
            JsonObject out = copy(game, "id", "title", "source", "np-service-name");
            out.addProperty("image", baseUrl() + "/img/game/" + str(game, "id") + ".png");
            out.addProperty("image-header", baseUrl() + "/img/header/" + str(game, "id") + ".png");
            out.addProperty("last-updated", str(played, "last-updated"));
            out.addProperty("order-play", games.size() + 1);
            out.addProperty("has-dlc", game.has("dlc"));
            out.addProperty("numDlc", game.has("dlc") ? game.getAsJsonObject("dlc").size() : 0);
            out.add("progress", counts.remove("progress"));
            out.add("trophies", counts);
            games.add(out);
        }
        return obj("games", games, "profile-id", name, "profile-bronze", total.get("bronze"), "profile-silver", total.get("silver"),
                "profile-gold", total.get("gold"), "profile-platinum", total.get("platinum"), "profile-total", total.get("total"),
                "profile-level", total.get("level"), "profile-progress", total.get("progress"));
    }

    private JsonObject trophies(JsonObject account, String name, String gameId) {
        JsonObject game = byKey("games", "id", gameId);
        if (!visibleProfiles(account).contains(name) || game == null)
            return fault("ERROR_RETRIEVING_TROPHIES", "Unknown profile or game " + name + " / " + gameId);
        JsonObject earned = earned(byKey("profiles", "id", name), gameId);
        JsonArray trophies = new JsonArray();
        for (JsonElement e : game.getAsJsonArray("trophies")) {
            JsonObject t = e.getAsJsonObject();
            String dlc = str(t, "dlc"), date = str(earned, str(t, "id"));
            JsonObject out = copy(t, "id", "type", "title", "description", "rarity-rate");
            out.addProperty("image", baseUrl() + "/img/trophy/" + gameId + "/" + str(t, "id") + ".png");
            out.addProperty("hidden", t.has("hidden") && t.get("hidden").getAsBoolean());
            double rate = t.get("rarity-rate").getAsDouble(); // 0 ultra rare, 1 very rare, 2 rare, 3 common
            out.addProperty("difficulty", rate <= 5 ? 0 : rate <= 15 ? 1 : rate <= 50 ? 2 : 3);
            out.addProperty("is-dlc", dlc != null);
            out.addProperty("dlc-groupid", dlc == null ? "default" : dlc);
            out.addProperty("dlc-name", dlc == null ? "" : str(game.getAsJsonObject("dlc"), dlc));
            if (date != null) {
                out.addProperty("date-earned", String.valueOf(Instant.parse(date).getEpochSecond()));
                out.addProperty("date-absolute", date);
            }
            trophies.add(out);
        }
        JsonObject c = counts(game, earned), out = obj("trophies", trophies, "sessions", sessions(name, gameId), "game-npwid", gameId);
        for (String k : List.of("bronze", "silver", "gold", "platinum", "progress", "total"))
            out.add("game-" + k, c.get(k));
        for (String k : List.of("bronze", "silver", "gold", "platinum"))
            out.add("game-defined-" + k, c.get("defined-" + k));
        return out;
    }

    private JsonArray guide(String gameId, String url) {
        JsonArray tips = new JsonArray();
        JsonObject game = byKey("games", "id", gameId);
        // Only the game's own guide page (/guides/<id>) gives its tips.
        if (game == null || !gameId.equalsIgnoreCase(url.replaceFirst("^\\w+://[^/?#]+/guides/([^/?#]+).*$", "$1"))) return tips;
        for (JsonElement e : game.getAsJsonArray("trophies")) {
            JsonObject t = e.getAsJsonObject();
            if (t.has("tip")) tips.add(obj("id", t.get("id"), "tip-content", "<p>" + esc(str(t, "tip")) + "</p>",
                    "tip-guide-url", url + "#trophy-" + str(t, "id"), "tip-source", url.replaceFirst("^\\w+://([^/:?#]+).*$", "$1")));
        }
        return tips;
    }

    /** The account's own profile, then its friends. */
    private List<String> visibleProfiles(JsonObject account) {
        List<String> names = new ArrayList<>(List.of(str(account, "username")));
        account.getAsJsonArray("friends").forEach(f -> names.add(f.getAsString()));
        return names;
    }

    private static JsonObject earned(JsonObject profile, String gameId) {
        for (JsonElement e : profile.getAsJsonArray("games"))
            if (gameId.equals(str(e.getAsJsonObject(), "game"))) return e.getAsJsonObject().getAsJsonObject("earned");
        return new JsonObject();
    }

    /** Earned and defined counts of a game for one profile's earned map, with points and progress (% of points). */
    private static JsonObject counts(JsonObject game, JsonObject earned) {
        int[] got = new int[4], defined = new int[4];
        int points = 0, max = 0;
        for (JsonElement e : game.getAsJsonArray("trophies")) {
            JsonObject t = e.getAsJsonObject();
            int type = TYPES.indexOf(str(t, "type"));
            defined[type]++;
            max += POINTS[type];
            if (earned.has(str(t, "id"))) { got[type]++; points += POINTS[type]; }
        }
        return obj("platinum", got[0], "gold", got[1], "silver", got[2], "bronze", got[3],
                "defined-platinum", defined[0], "defined-gold", defined[1], "defined-silver", defined[2], "defined-bronze", defined[3],
                "earned", got[0] + got[1] + got[2] + got[3], "total", defined[0] + defined[1] + defined[2] + defined[3],
                "points", points, "progress", max == 0 ? 0 : points * 100 / max);
    }

    /** Trophies earned by a profile over all its games; level every 500 points. */
    private JsonObject totals(JsonObject profile) {
        int[] sum = new int[5];
        for (JsonElement e : profile.getAsJsonArray("games")) {
            JsonObject played = e.getAsJsonObject();
            JsonObject c = counts(byKey("games", "id", str(played, "game")), played.getAsJsonObject("earned"));
            String[] keys = {"platinum", "gold", "silver", "bronze", "points"};
            for (int i = 0; i < 5; i++) sum[i] += c.get(keys[i]).getAsInt();
        }
        return obj("platinum", sum[0], "gold", sum[1], "silver", sum[2], "bronze", sum[3], "points", sum[4],
                "total", sum[0] + sum[1] + sum[2] + sum[3], "level", 1 + sum[4] / 500, "progress", sum[4] % 500 * 100 / 500);
    }

    /** Sessions of a profile, on one game or (gameId null) on all. */
    private JsonArray sessions(String name, String gameId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("sessions")) {
            JsonObject s = e.getAsJsonObject();
            if (!name.equals(str(s, "profile")) || (gameId != null && !gameId.equals(str(s, "game")))) continue;
            long minutes = Duration.between(Instant.parse(str(s, "date-start")), Instant.parse(str(s, "date-end"))).toMinutes();
            out.add(obj("id", s.get("id"), "duration", minutes, "date-start", str(s, "date-start"), "date-end", str(s, "date-end"),
                    "npwid", str(s, "game")));
        }
        return out;
    }

    // ---------------------------------------------------------------- messages and stickers

    private JsonObject messageList(JsonObject account, Map<String, String> form) {
        String me = str(account, "username"), group = form.get("GroupUid");
        JsonArray convs = new JsonArray(), msgs = new JsonArray();
        List<String> uids = new ArrayList<>();
        for (JsonElement e : conversations) {
            JsonObject c = e.getAsJsonObject();
            if (!members(c).contains(me) || (group != null && !group.equals(str(c, "uid")))) continue;
            List<String> others = members(c);
            others.remove(me);
            JsonObject last = null;
            for (JsonElement m : messages) if (str(c, "uid").equals(str(m.getAsJsonObject(), "group"))) last = m.getAsJsonObject();
            uids.add(str(c, "uid"));
            convs.add(obj("group-uid", str(c, "uid"), "group-type", str(c, "type"), "recipients", String.join(", ", others),
                    "thumbnail-url", others.isEmpty() || "MULTI".equals(str(c, "type")) ? null : baseUrl() + "/img/avatar/" + others.get(0) + ".png",
                    "modified-date", last == null ? null : str(last, "date"), "last-message-uid", last == null ? null : str(last, "ident")));
        }
        // Messages are kept in sending order: FirstMsgUid asks for the older ones, LastMsgUid for the newer ones.
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement m : messages) if (uids.contains(str(m.getAsJsonObject(), "group"))) mine.add(m.getAsJsonObject());
        int from = 0, to = mine.size();
        for (int i = 0; i < mine.size(); i++) {
            String ident = str(mine.get(i), "ident");
            if (ident.equals(form.get("FirstMsgUid"))) to = i;
            else if (ident.equals(form.get("LastMsgUid")) && !form.containsKey("FirstMsgUid")) from = i + 1;
        }
        for (JsonObject m : mine.subList(from, to)) msgs.add(messageData(m));
        return obj("conversations", convs, "messages", msgs);
    }

    private JsonObject messageData(JsonObject m) {
        JsonObject sender = byKey("profiles", "id", str(m, "sender"));
        String pack = str(m, "sticker-pack"), number = str(m, "sticker-number");
        JsonObject out = obj("ident", str(m, "ident"), "group-uid", str(m, "group"), "message-type", str(m, "type"),
                "sender", str(m, "sender"), "sender-id", sender == null ? null : str(sender, "accountId"),
                "content", str(m, "content"), "creation-date", str(m, "date"), "attach-link", str(m, "attach"));
        if (pack != null) {
            out.addProperty("sticker-packageId", pack);
            out.addProperty("sticker-number", number);
            out.addProperty("sticker-link", m.has("sticker-link") ? str(m, "sticker-link") : baseUrl() + "/img/sticker/" + pack + "/" + number + ".png");
            out.addProperty("sticker-manifest-url", m.has("sticker-manifest") ? str(m, "sticker-manifest") : baseUrl() + "/stickers/" + pack + "/manifest");
        }
        return out;
    }

    private JsonObject sendMessage(JsonObject account, Map<String, String> form) {
        JsonObject sent = GSON.fromJson(form.getOrDefault("json", "{}"), JsonObject.class);
        String me = str(account, "username"), uid = str(sent, "group-uid");
        JsonObject conv = uid == null || uid.isEmpty() ? null : byKey(conversations, "uid", uid);
        if (conv != null && !members(conv).contains(me)) return fault("ERROR_SENDING_MESSAGE", "Not a member of " + uid);
        String now = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        if (conv == null) {
            // A new conversation keeps the uid the app chose; recipients come as account ids separated by ";".
            JsonArray members = new JsonArray();
            members.add(me);
            String ids = sent.has("multi-recipients") ? str(sent, "multi-recipients") : str(sent, "single-recipient");
            for (String id : (ids == null ? "" : ids).split(";")) {
                JsonObject p = byKey("profiles", "accountId", id.trim());
                if (p != null && !p.get("id").getAsString().equals(me)) members.add(p.get("id"));
            }
            if (members.size() < 2) return fault("ERROR_SENDING_MESSAGE", "No known recipient");
            conv = obj("uid", uid == null || uid.isEmpty() ? UUID.randomUUID().toString() : uid,
                    "type", members.size() > 2 ? "MULTI" : "SINGLE", "members", members);
            conversations.add(conv);
        }
        String ident = String.valueOf(nextIdent++);
        JsonObject m = obj("ident", ident, "group", str(conv, "uid"), "type", str(sent, "message-type"), "sender", me,
                "content", str(sent, "content"), "date", now, "sticker-pack", str(sent, "package-id"),
                "sticker-number", str(sent, "number"), "sticker-link", str(sent, "image-url"), "sticker-manifest", str(sent, "manifest-file-url"));
        if (form.containsKey("image")) {
            uploads.put(ident, form.get("image").getBytes(StandardCharsets.ISO_8859_1));
            m.addProperty("attach", baseUrl() + "/img/upload/" + ident + ".jpg");
        }
        messages.add(m);
        return obj("groupModifiedDate", now, "psnGroupId", str(conv, "uid"), "sentMessageId", str(conv, "uid") + "#" + ident);
    }

    private JsonObject stickerManifests() {
        JsonArray packages = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("stickerPacks")) {
            String id = str(e.getAsJsonObject(), "id");
            packages.add(obj("manifestUrl", baseUrl() + "/stickers/" + id + "/manifest", "stickerPackageId", id));
        }
        return obj("packages", packages);
    }

    private void stickerInfo(HttpExchange ex, String id) throws IOException {
        JsonObject pack = byKey("stickerPacks", "id", id);
        if (pack == null) { send(ex, 404, "text/plain", new byte[0]); return; }
        JsonArray urls = new JsonArray();
        for (int i = 1; i <= pack.get("stickers").getAsInt(); i++) urls.add(baseUrl() + "/img/sticker/" + id + "/" + i + ".png");
        json(ex, 200, obj("stickerPackageId", id, "thumbnailUrl", baseUrl() + "/img/sticker/" + id + "/thumb.png",
                "stickerImagesBySize", obj("size278x240", obj("urls", urls))));
    }

    // ---------------------------------------------------------------- feeds and guide pages

    private void feed(HttpExchange ex, String lang) throws IOException {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
                + "<title>YaPSNapp news (" + lang + ")</title><link>" + baseUrl() + "/feed/" + lang + "</link>"
                + "<description>Test news feed</description>");
        JsonArray items = data.getAsJsonObject("feeds").getAsJsonArray(lang);
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.parse(str(item, "date")).atOffset(ZoneOffset.UTC));
            rss.append("<item><title>").append(esc(str(item, "title"))).append("</title>")
               .append("<link>").append(baseUrl()).append("/feed/").append(lang).append(esc(str(item, "link"))).append("</link>")
               .append("<guid>").append(lang).append("-").append(i + 1).append("</guid><pubDate>").append(date).append("</pubDate>")
               .append("<description>").append(esc(str(item, "description"))).append("</description>")
               .append("<enclosure url=\"").append(baseUrl()).append("/img/feed/").append(lang).append(i + 1)
               .append(".png\" type=\"image/png\" length=\"").append(png.length).append("\"/></item>");
        }
        send(ex, 200, "application/rss+xml; charset=utf-8", rss.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A game's guide page, or the list of games: those whose title contains the query q on the search page. */
    private void guidePage(HttpExchange ex, String gameId, String query) throws IOException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Trophy guides</title></head><body>");
        JsonObject game = byKey("games", "id", gameId);
        if (game == null) {
            String q = gameId.equals("search") && query != null ? query.toLowerCase(Locale.ROOT) : "";
            html.append("<h1>Trophy guides</h1><ul>");
            for (JsonElement e : data.getAsJsonArray("games")) {
                JsonObject g = e.getAsJsonObject();
                if (str(g, "title").toLowerCase(Locale.ROOT).contains(q))
                    html.append("<li><a href=\"/guides/").append(str(g, "id")).append("\">").append(esc(str(g, "title"))).append("</a></li>");
            }
            html.append("</ul>");
        } else {
            html.append("<h1>").append(esc(str(game, "title"))).append(" trophy guide</h1>");
            for (JsonElement e : guide(gameId, baseUrl() + "/guides/" + gameId)) {
                JsonObject tip = e.getAsJsonObject();
                html.append("<h3 class=\"trophy-title\" data-id=\"").append(str(tip, "id")).append("\">")
                    .append(esc(str(byKey(game.getAsJsonArray("trophies"), "id", str(tip, "id")), "title"))).append("</h3>")
                    .append("<div class=\"guide-trophy\" id=\"trophy-").append(str(tip, "id")).append("\">")
                    .append(str(tip, "tip-content")).append("</div>");
            }
        }
        send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject byKey(String list, String key, String value) { return byKey(data.getAsJsonArray(list), key, value); }

    private static JsonObject byKey(JsonArray list, String key, String value) {
        for (JsonElement e : list)
            if (value != null && value.equalsIgnoreCase(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private static List<String> members(JsonObject conv) {
        List<String> names = new ArrayList<>();
        conv.getAsJsonArray("members").forEach(m -> names.add(m.getAsString()));
        return names;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (from.has(k)) out.add(k, from.get(k));
        return out;
    }

    /** A JSON object from key/value pairs; null values are left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject fault(String code, String text) { return obj("faultCode", code, "faultString", text); }

    private static String newToken() { return UUID.randomUUID().toString().replace("-", ""); }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private static Map<String, String> query(URI uri) { return pairs(uri.getRawQuery()); }

    private static Map<String, String> pairs(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty())
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                // Only pairs holding '=' after a non-empty name are kept, and a repeated name
                // keeps its last value. The WHATWG form-urlencoded parser keeps "a" as a with an
                // empty value, keeps an empty name, and keeps every duplicate. For example,
                // "a&b=1&b=2" gives {b=2} here.
                if (eq > 0) map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        return map;
    }

    /** Form fields of a url-encoded or multipart body; multipart values are kept byte for byte (ISO-8859-1). */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/")) return pairs(new String(body, StandardCharsets.UTF_8));
        Map<String, String> map = new HashMap<>();
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        // The body is split wherever the boundary text occurs, not only at the start of a line,
        // and only the name parameter of each part's headers is read. RFC 2046 places each
        // delimiter after a CRLF, and a part's own Content-Type or charset is ignored here, so
        // every text part is decoded as UTF-8.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(sep < 0 ? "" : part.substring(0, sep));
            if (!m.find()) continue;
            String value = part.substring(sep + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            // Text parts are UTF-8; the image part stays as raw bytes.
            map.put(m.group(1), m.group(1).equals("image") ? value
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String cookie(HttpExchange ex, String name) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header != null)
            for (String c : header.split(";"))
                if (c.trim().startsWith(name + "=")) return c.trim().substring(name.length() + 1);
        return null;
    }

    private static void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }
}
