// Stand-in for the engagement SDK's server (com.obvora's network layer, PulsateApiService): a small
// HTTP server on 127.0.0.1:18081 with its state in memory. Requests carry the api access token in
// X-Access-Token (SHA-256 hex of app id + app key; unknown tokens get 401) and a JSON object with the
// device's guid and the user's alias; every answer is a JSON object computed from the request and
// the state. Static methods let tests start it, read what arrived and put inbox cards and in-app
// notifications for a user; a user's next pending in-app notification goes out once, in the answer
// to that user's next events call or session start. GET /placeholder.png?width=W&height=H (no token)
// answers a solid placeholder PNG of that size, for the images that in-app notifications show.
// Geofences and beacons: the app never turns location on, so the server holds none and serves no
// location calls.
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class SdkServer {
    public static final int PORT = 18081;
    public static final String URL = "http://127.0.0.1:" + PORT + "/";
    /** The app's credentials (CallingCardApplication), registered from the start. */
    public static final String APP_ID = "callingcard";
    public static final String APP_KEY = "callingcard-sdk-key";
    private static final int PAGE_SIZE = 20;
    private static final int PLACEHOLDER_COLOUR = 0x90A4AE;

    private static final Gson GSON = new Gson();
    private static HttpServer server;
    private static ExecutorService executor;

    private static final Set<String> tokens = new HashSet<>();
    /** Users by alias, or by "device:" + guid while the device has no alias. */
    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final List<Map<String, Object>> sessions = new ArrayList<>();
    private static final List<Map<String, Object>> events = new ArrayList<>();

    static {
        registerApp(APP_ID, APP_KEY);
    }

    private static final class User {
        final Map<String, Object> profile = new LinkedHashMap<>();
        final Map<String, Object> attributes = new LinkedHashMap<>();
        final Map<String, Object> preferences = new LinkedHashMap<>();
        final List<Map<String, Object>> actions = new ArrayList<>();
        final List<Map<String, Object>> cards = new ArrayList<>();
        /** In-app notifications not yet handed out, oldest first. */
        final List<Map<String, Object>> inAppNotifications = new ArrayList<>();
        final Set<String> readCards = new HashSet<>();
    }

    private SdkServer() {
    }

    /** Starts the server (once; later calls do nothing) with the state it starts with. */
    public static synchronized void start() {
        if (server != null) return;
        reset();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", SdkServer::handle);
        server.createContext("/placeholder.png", SdkServer::placeholder);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Forgets all users, sessions and events (the registered apps stay). */
    public static synchronized void reset() {
        users.clear();
        sessions.clear();
        events.clear();
    }

    /** Accepts the token of another app id and key. */
    public static synchronized void registerApp(String appId, String appKey) {
        tokens.add(sha256(appId + appKey));
    }

    // ---- what arrived -------------------------------------------------------------------------

    /** The custom attributes of a user (alias, or "device:" + guid), with typed values. */
    public static synchronized Map<String, Object> attributes(String user) {
        return new LinkedHashMap<>(user(user).attributes);
    }

    /** Profile fields sent with sessions and syncs (first_name, email, phone_number, ...). */
    public static synchronized Map<String, Object> profile(String user) {
        return new LinkedHashMap<>(user(user).profile);
    }

    /** Actions on campaigns (guid, action, occurred_at_array). */
    public static synchronized List<Map<String, Object>> userActions(String user) {
        return new ArrayList<>(user(user).actions);
    }

    /** Every custom event received, oldest first: user, name, ts and, for revenue, amount and currency. */
    public static synchronized List<Map<String, Object>> events() {
        return new ArrayList<>(events);
    }

    /** The names of the events a user sent, oldest first. */
    public static synchronized List<String> eventNames(String user) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> event : events) {
            if (user.equals(event.get("user"))) names.add((String) event.get("name"));
        }
        return names;
    }

    /** Sessions, oldest first: id, user, device_guid, started_at, ended_at (null while open). */
    public static synchronized List<Map<String, Object>> sessions() {
        return new ArrayList<>(sessions);
    }

    // ---- inbox --------------------------------------------------------------------------------

    /**
     * Puts a card at the top of a user's inbox: an image (if imageUrl is given), a headline, a text
     * and a call to action (if destinationType is given). Returns the card's campaign guid.
     */
    public static synchronized String addCard(String user, String headline, String text, String imageUrl,
                                              String destinationType, String destination) {
        List<Map<String, Object>> front = new ArrayList<>();
        if (imageUrl != null) front.add(part("image", front.size(), attrs("image_url", imageUrl)));
        if (headline != null) front.add(part("headline", front.size(), attrs("text", headline)));
        if (text != null) front.add(part("text", front.size(), attrs("text", text)));
        if (destinationType != null) {
            Map<String, Object> cta = attrs("destination_type", destinationType);
            cta.put("destination", destination);
            cta.put("label", "View More");
            front.add(part("call_to_action", front.size(), cta));
        }
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("type", "card");
        card.put("front", front);
        return addCard(user, card);
    }

    /** Puts a card given as the JSON object the SDK reads (type, front, ...); returns its campaign guid. */
    public static synchronized String addCard(String user, Map<String, Object> card) {
        Map<String, Object> stored = new LinkedHashMap<>(card);
        stored.putIfAbsent("campaign_guid", UUID.randomUUID().toString().substring(0, 8));
        stored.putIfAbsent("created_at", System.currentTimeMillis() / 1000);
        user(user).cards.add(0, stored);
        return (String) stored.get("campaign_guid");
    }

    /** Cards that no action has been received for. */
    public static synchronized int unreadCount(String user) {
        User u = user(user);
        int unread = 0;
        for (Map<String, Object> card : u.cards) {
            if (!u.readCards.contains(card.get("campaign_guid"))) unread++;
        }
        return unread;
    }

    // ---- in-app notifications -----------------------------------------------------------------

    /**
     * Puts a large in-app notification (the SDK's card over the current screen) after the user's pending
     * ones: an image, a headline and a text, each if given.
     */
    public static synchronized void addInAppNotification(String user, String headline, String text, String imageUrl) {
        List<Map<String, Object>> front = new ArrayList<>();
        if (imageUrl != null) front.add(part("image", front.size(), attrs("image_url", imageUrl)));
        if (headline != null) front.add(part("headline", front.size(), attrs("text", headline)));
        if (text != null) front.add(part("text", front.size(), attrs("text", text)));
        Map<String, Object> notification = new LinkedHashMap<>();
        notification.put("guid", UUID.randomUUID().toString().substring(0, 8));
        notification.put("campaign_guid", UUID.randomUUID().toString().substring(0, 8));
        notification.put("created_at", System.currentTimeMillis() / 1000);
        notification.put("size", "large");
        notification.put("type", "corporate");
        notification.put("position", "bottom");
        notification.put("front", front);
        user(user).inAppNotifications.add(notification);
    }

    private static Map<String, Object> part(String type, int position, Map<String, Object> attrs) {
        Map<String, Object> part = new LinkedHashMap<>();
        part.put("type", type);
        part.put("position", position);
        part.put("attrs", List.of(attrs));
        return part;
    }

    private static Map<String, Object> attrs(String key, Object value) {
        Map<String, Object> attrs = new LinkedHashMap<>();
        attrs.put(key, value);
        return attrs;
    }

    // ---- requests -----------------------------------------------------------------------------

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            int status = 200;
            Object answer;
            String token = exchange.getRequestHeaders().getFirst("X-Access-Token");
            boolean known;
            synchronized (SdkServer.class) {
                known = token != null && tokens.contains(token);
            }
            if (!known) {
                status = 401;
                answer = Map.of("error", "unknown access token");
            } else {
                String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
                Map<String, Object> body = "GET".equals(exchange.getRequestMethod())
                        ? query(exchange.getRequestURI().getRawQuery()) : read(exchange.getRequestBody());
                answer = route(path, body);
                if (answer == null) {
                    status = 404;
                    answer = Map.of("error", "no such call: " + path);
                }
            }
            byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException e) {
            byte[] bytes = GSON.toJson(Map.of("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(400, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /** A solid placeholder PNG of the width and height that the query asks for. */
    private static void placeholder(HttpExchange exchange) throws IOException {
        try {
            Map<String, Object> query = query(exchange.getRequestURI().getRawQuery());
            int width = Integer.parseInt(String.valueOf(query.get("width")));
            int height = Integer.parseInt(String.valueOf(query.get("height")));
            int[] pixels = new int[width * height];
            Arrays.fill(pixels, PLACEHOLDER_COLOUR);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, width, height, pixels, 0, width);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        } finally {
            exchange.close();
        }
    }

    private static synchronized Object route(String path, Map<String, Object> body) {
        String key = userKey(body);
        User user = user(key);
        long now = System.currentTimeMillis() / 1000;
        switch (path) {
            case "sessions": {
                applyProfile(user, body.get("user"));
                Map<String, Object> session = new LinkedHashMap<>();
                session.put("id", sessions.size() + 1);
                session.put("user", key);
                session.put("device_guid", body.get("device_guid"));
                session.put("started_at", now);
                session.put("ended_at", null);
                sessions.add(session);
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("with_data", "true");
                answer.put("location_tracking_enabled", user.preferences.get("location_enabled"));
                answer.put("opted_out_of_push", user.preferences.get("push_opted_out"));
                answer.put("user_avatar_url", user.profile.get("avatar_url"));
                answer.put("in_app_notification", user.inAppNotifications.isEmpty() ? null : user.inAppNotifications.remove(0));
                return answer;
            }
            case "sessions/end":
                endSessions(key, now);
                applySync(user, body);
                return Map.of();
            case "users/update":
                applyProfile(user, body.get("user"));
                applySync(user, body);
                return Map.of();
            case "users/preferences":
                for (Map.Entry<String, Object> entry : body.entrySet()) {
                    if (!entry.getKey().equals("device_guid") && !entry.getKey().equals("alias")) {
                        user.preferences.put(entry.getKey(), entry.getValue());
                    }
                }
                return Map.of();
            case "users/logout":
                endSessions(key, now);
                return Map.of();
            case "events":
                for (Map<String, Object> event : list(body.get("events"))) {
                    Map<String, Object> stored = new LinkedHashMap<>(event);
                    stored.put("user", key);
                    events.add(stored);
                }
                return user.inAppNotifications.isEmpty() ? Map.of() : user.inAppNotifications.remove(0);
            case "inbox":
                return inbox(user, Integer.parseInt(String.valueOf(body.getOrDefault("page", "1"))));
            default:
                return null;
        }
    }

    private static Map<String, Object> inbox(User user, int page) {
        int totalPages = Math.max(1, (user.cards.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        List<Map<String, Object>> items = new ArrayList<>();
        int unread = 0;
        for (int i = 0; i < user.cards.size(); i++) {
            Map<String, Object> card = user.cards.get(i);
            boolean isUnread = !user.readCards.contains(card.get("campaign_guid"));
            if (isUnread) unread++;
            if (i >= (page - 1) * PAGE_SIZE && i < page * PAGE_SIZE) {
                Map<String, Object> item = new LinkedHashMap<>(card);
                item.put("unread", isUnread);
                items.add(item);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("total_unread", unread);
        answer.put("page", page);
        answer.put("total_pages", totalPages);
        answer.put("items", items);
        return answer;
    }

    private static void endSessions(String key, long now) {
        for (Map<String, Object> session : sessions) {
            if (key.equals(session.get("user")) && session.get("ended_at") == null) {
                session.put("ended_at", now);
            }
        }
    }

    private static void applyProfile(User user, Object profile) {
        if (!(profile instanceof Map)) return;
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) profile).entrySet()) {
            if (entry.getValue() != null) user.profile.put(String.valueOf(entry.getKey()), entry.getValue());
        }
    }

    /** Queued attribute changes and actions on campaigns (which mark their cards read). */
    private static void applySync(User user, Map<String, Object> body) {
        for (Map<String, Object> property : list(body.get("properties"))) {
            String key = (String) property.get("key");
            Object value = typed((String) property.get("value"), (String) property.get("type"));
            String action = String.valueOf(property.get("action"));
            if (action.equals("increment") || action.equals("decrement")) {
                double current = user.attributes.get(key) instanceof Number ? ((Number) user.attributes.get(key)).doubleValue() : 0;
                double change = value instanceof Number ? ((Number) value).doubleValue() : 0;
                double result = action.equals("increment") ? current + change : current - change;
                user.attributes.put(key, result == Math.rint(result) ? (Object) (long) result : result);
            } else {
                user.attributes.put(key, value);
            }
        }
        for (Map<String, Object> action : list(body.get("user_actions"))) {
            user.actions.add(action);
            user.readCards.add(String.valueOf(action.get("guid")));
        }
    }

    private static Object typed(String value, String type) {
        if (value == null || type == null) return value;
        try {
            switch (type) {
                case "Integer":
                    return Long.parseLong(value);
                case "Float":
                    return Double.parseDouble(value);
                case "Boolean":
                    return Boolean.parseBoolean(value);
                default:
                    return value;
            }
        } catch (NumberFormatException e) {
            return value;
        }
    }

    private static String userKey(Map<String, Object> body) {
        Object alias = body.get("alias");
        return alias == null || String.valueOf(alias).isEmpty() ? "device:" + body.get("device_guid") : String.valueOf(alias);
    }

    private static User user(String key) {
        return users.computeIfAbsent(key, k -> new User());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object value) {
        return value instanceof List ? (List<Map<String, Object>>) value : List.of();
    }

    private static Map<String, Object> read(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> body = text.isBlank() ? null : GSON.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
        return body == null ? new LinkedHashMap<>() : body;
    }

    private static Map<String, Object> query(String rawQuery) {
        Map<String, Object> values = new LinkedHashMap<>();
        if (rawQuery == null) return values;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            values.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
