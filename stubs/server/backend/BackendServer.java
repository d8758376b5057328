// Stand-in for the app's backend service: a small HTTP server on 127.0.0.1:18080 with its state in
// memory (see Backend). The app's main.API posts form parameters to /<method> (URLWebServices is
// http://127.0.0.1:18080/) and reads one JSON object back. /static/* answers every page and image
// the configuration links to.
// Static methods let tests start it, look into its state and change it.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    public static final int PORT = 18080;
    public static final String URL = "http://127.0.0.1:" + PORT + "/";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static HttpServer server;
    private static ExecutorService executor;
    private static Backend backend = new Backend("http://127.0.0.1:" + PORT);

    private BackendServer() {
    }

    /** Starts the server (once; later calls do nothing) with the state it starts with. */
    public static synchronized void start() {
        if (server != null)
            return;
        reset();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", BackendServer::api);
        server.createContext("/static/", BackendServer::page);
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

    /** Back to the seed data. */
    public static synchronized void reset() {
        backend = new Backend("http://127.0.0.1:" + PORT);
    }

    // HTTP

    private static void api(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestURI().getPath().substring(1);
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> params = form(query == null ? "" : query);
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Map<String, Object> answer;
            synchronized (BackendServer.class) {
                answer = backend.handle(method, params);
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer));
        } catch (IllegalArgumentException e) {
            send(exchange, 404, "text/plain", "Unknown method");
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        send(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>" + path.substring("/static/".length()) + "</h1></body></html>");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    // For tests: reading and changing the state

    /** A new card on this number with this balance (e.g. "10.00"); returns its card number (PAN). */
    public static synchronized String addAccount(String number, String balance) {
        return backend.addAccount(number, balance).pan;
    }

    /** A new card that no number uses yet, found by its PIN; returns its card number (PAN). */
    public static synchronized String addCard(String pin, String balance) {
        Backend.Account a = backend.addAccount(null, balance);
        a.pin = pin;
        return a.pan;
    }

    /**
     * The card on this number (any form: "+44…", "0044…", "07…" for the UK), or null: PAN, PIN, CLI,
     * Balance, Email, Country, RegistrationID, HandsetID.
     */
    public static synchronized Map<String, Object> account(String number) {
        return describe(backend.byCli(backend.canon(number, "GB")));
    }

    /** The card with this PIN (as account()), e.g. the seeded card without a number, PIN 5555000011. */
    public static synchronized Map<String, Object> card(String pin) {
        return describe(backend.byPin(pin));
    }

    private static Map<String, Object> describe(Backend.Account a) {
        if (a == null)
            return null;
        return Backend.map("PAN", a.pan, "PIN", a.pin, "CLI", a.cli, "Balance", a.balance.toPlainString(), "Email", a.email,
                "Country", a.country, "RegistrationID", a.registrationId, "HandsetID", a.handsetId);
    }

    public static synchronized String balance(String number) {
        Map<String, Object> a = account(number);
        return a == null ? null : (String) a.get("Balance");
    }

    /** The verification code last sent to this number and not used yet, or null. */
    public static synchronized String lastCode(String number) {
        return backend.codes.get(backend.canon(number, "GB"));
    }

    /** Every text "sent" to this number: verification codes, callbacks, PINs, invitations. */
    public static synchronized List<String> outbox(String number) {
        List<String> texts = new ArrayList<>();
        for (String[] entry : backend.outbox)
            if (entry[0] != null && entry[0].equals(backend.canon(number, "GB")))
                texts.add(entry[1]);
        return texts;
    }

    /** Each with From, To, Message. */
    public static synchronized List<Map<String, Object>> invitations() {
        return new ArrayList<>(backend.invitations);
    }

    /** Each with From, To, Amount. */
    public static synchronized List<Map<String, Object>> transfers() {
        return new ArrayList<>(backend.transfers);
    }

    /** Each with From, To, ProductID, PayAmount, TransactionCode. */
    public static synchronized List<Map<String, Object>> topups() {
        return new ArrayList<>(backend.topups);
    }

    /** Each with ID, From, To, Type (PSTN, VOIP, USER2USER), Seconds (-1 while not ended), Charge. */
    public static synchronized List<Map<String, Object>> calls() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Backend.Call c : backend.calls)
            out.add(Backend.map("ID", c.id, "From", c.from, "To", c.to, "Type", c.type, "Seconds", c.seconds, "Charge", c.charge.toPlainString()));
        return out;
    }

    /** Ends a call after the given seconds and charges the caller for it. */
    public static synchronized void endCall(long id, int seconds) {
        backend.endCall(id, seconds);
    }

    /** Each with ID, From, To, Content, Status. */
    public static synchronized List<Map<String, Object>> messages() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Backend.Message m : backend.messages)
            out.add(Backend.map("ID", m.id, "From", m.from, "To", m.to, "Content", m.content, "Status", m.status));
        return out;
    }

    /** A message from one user to another, as if sent from the sender's phone; returns its id. */
    public static synchronized long addMessage(String from, String to, String content) {
        Backend.Message m = new Backend.Message();
        m.id = ++backend.sequence;
        m.time = System.currentTimeMillis();
        m.from = backend.canon(from, "GB");
        m.to = backend.canon(to, "GB");
        m.content = content;
        backend.messages.add(m);
        return m.id;
    }

    /** A voucher code (10 characters in the app) worth this amount, usable once. */
    public static synchronized void addVoucher(String code, String amount) {
        backend.vouchers.put(code, Backend.money(amount));
    }

    /** Sent with the next logins as LoginMessage (LoginTask reads its rate and invite prefixes); null for none. */
    public static synchronized void setLoginMessage(String message) {
        backend.loginMessage = message;
    }

    /** Changes one configuration value that getConfig hands out. */
    public static synchronized void setConfig(String key, String value) {
        backend.config.put(key, value);
    }
}
