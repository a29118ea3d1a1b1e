// Stand-in for the app's backend, which can't be had here: a plain JDK HTTP server on 127.0.0.1
// serving only the endpoints the app calls. Offers and redeem options come from catalogue.json
// beside this file; balances, referral codes and requests are kept per user guid. Not part of the
// app: the tests and the start command run it and point the app at it (api.base.url).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves the backend endpoints from one JDK HTTP server on a free loopback port, started once per
 * JVM by start, which also sets api.base.url to it. handle decodes the query, records each path
 * with its raw query in requests, finds or creates the user named by user_guid, and answers JSON
 * built from catalogue.json (with {base} replaced by the server's own address) and that user's
 * state. An unknown path gets a 404 with no body. A new user's code counts the users already kept,
 * so the first is MFC1000 and the second MFC1001.
 */
public class BackendServer {
    private static BackendServer running;

    public final List<Map<String, String>> redeemRequests = new CopyOnWriteArrayList<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, User> users = new HashMap<>();
    private final HttpServer server;
    private final JsonObject catalogue;
    private final Gson gson = new Gson();

    public static class User {
        public String affId;
        public long balance;
        public boolean referralGiven;
        public int playedGames;
        public int masteredGames;
        public float offerWallRevenue;
        public float videoRevenue;
        public final Map<String, String> fields = new HashMap<>();
    }

    /**
     * Starts the stand-in once for this JVM, on any free port, and points the app at it.
     */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            running = new BackendServer();
            System.setProperty("api.base.url", running.baseUrl());
        }
        return running;
    }

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String text = new String(Files.readAllBytes(Paths.get("stubs/host/backend/catalogue.json")), StandardCharsets.UTF_8);
        catalogue = gson.fromJson(text.replace("{base}", baseUrl()), JsonObject.class);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The user of that guid; a new user starts with the welcome popup's bonus and a code of its own.
     */
    public synchronized User user(String guid) {
        return users.computeIfAbsent(guid, g -> {
            User user = new User();
            user.affId = "MFC" + (1000 + users.size());
            user.balance = details().getAsJsonObject("welcome_popup").get("welcome_bonus_amount").getAsLong();
            return user;
        });
    }

    private JsonObject details() {
        return catalogue.getAsJsonObject("user_details");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String path = exchange.getRequestURI().getPath();
        requests.add(path + (raw == null ? "" : "?" + raw));
        User user = query.containsKey("user_guid") ? user(query.get("user_guid")) : null;
        JsonObject answer = new JsonObject();
        switch (path) {
            case "/get_user_details":
                answer = details().deepCopy();
                answer.addProperty("user_balance", user.balance);
                answer.addProperty("aff_id", user.affId);
                answer.addProperty("show_referral_bonus", !user.referralGiven);
                answer.addProperty("played_games_to_report", user.playedGames);
                answer.addProperty("mastered_games", user.masteredGames);
                break;
            case "/get_initial_details":
                answer = catalogue.getAsJsonObject("initial_details");
                break;
            case "/get_user_balance":
                answer.addProperty("user_balance", user.balance);
                answer.addProperty("offerwall_rev", user.offerWallRevenue);
                answer.addProperty("video_rev", user.videoRevenue);
                break;
            case "/update_user":
                query.forEach((key, value) -> {
                    if (!key.equals("user_guid") && !value.isEmpty()) user.fields.put(key, value);
                });
                answer.addProperty("success", true);
                break;
            case "/redeeming_request":
                answer.addProperty("success", redeem(user, query));
                break;
            case "/redeem_referral":
                User owner = null;
                for (User other : users.values()) {
                    if (other.affId.equals(query.get("referral_code"))) owner = other;
                }
                boolean accepted = owner != null && owner != user && !user.referralGiven;
                if (accepted) {
                    user.referralGiven = true;
                    user.balance += catalogue.get("referral_bonus").getAsLong();
                }
                answer.addProperty("success", accepted);
                break;
            case "/impression":
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Accepted when the option of that type is available and the balance covers its required
     * balance, which is then taken off.
     */
    private boolean redeem(User user, Map<String, String> request) {
        for (JsonElement element : details().getAsJsonArray("redeem_options")) {
            JsonObject option = element.getAsJsonObject();
            if (option.get("type").getAsString().equals(request.get("type"))) {
                long required = option.get("required_balance").getAsLong();
                if (!option.get("currently_available").getAsBoolean() || user.balance < required) {
                    return false;
                }
                user.balance -= required;
                redeemRequests.add(request);
                return true;
            }
        }
        return false;
    }
}
