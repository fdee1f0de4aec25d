/*
 * Stand-in for the FCM legacy HTTP send endpoint (the server that APIService posts to), for runs
 * and tests on 127.0.0.1. It keeps each message it accepts under its topic and answers with the
 * counts that it computed; a message without a topic, title or body counts as a failure.
 */
package fcm;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class FcmServer {

    private final HttpServer server;
    private final Map<String, List<JsonObject>> topics = new ConcurrentHashMap<>();
    private final AtomicLong multicastId = new AtomicLong();

    public FcmServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fcm/send", this::send);
        server.start();
    }

    /**
     * The base address to give the app (Common.FCM_URL).
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The notifications accepted for a topic, oldest first.
     */
    public List<JsonObject> messages(String topic) {
        return new ArrayList<>(topics.getOrDefault(topic, List.of()));
    }

    public void stop() {
        server.stop(0);
    }

    private void send(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        int success = 0;
        try {
            JsonObject message = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            String to = message.get("to").getAsString();
            JsonObject notification = message.getAsJsonObject("notification");
            if (to.startsWith("/topics/") && to.length() > 8 && !notification.get("title").getAsString().isEmpty()
                    && !notification.get("body").getAsString().isEmpty()) {
                topics.computeIfAbsent(to.substring(8), t -> new CopyOnWriteArrayList<>()).add(notification);
                success = 1;
            }
        } catch (RuntimeException incomplete) {
            // Not JSON, or a field missing: counted as a failure below.
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("multicast_id", multicastId.incrementAndGet());
        answer.addProperty("success", success);
        answer.addProperty("failure", 1 - success);
        answer.addProperty("canonical_ids", 0);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
