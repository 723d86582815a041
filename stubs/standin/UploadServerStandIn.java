package standin;

import app.printer.core.prefs.CommonUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the upload server, which can't be had here: an HTTP server on 127.0.0.1
 * that takes the start-up uploads (POST /api/phone, PUT /api/log, POST /api/device), checks each
 * one's sign over its signed keys as CommonUtils.sign makes it, keeps what it was sent and
 * answers a JSON BaseResult: 200 (201 for the log) when the sign is right, 403 when it is not.
 */
public class UploadServerStandIn implements AutoCloseable {
    public static final Map<String, String[]> SIGNED_KEYS = new HashMap<>();

    static {
        SIGNED_KEYS.put("/api/phone", new String[]{"oaid", "appcode", "device_type", "phone_type", "system_version", "app_version", "time"});
        SIGNED_KEYS.put("/api/log", new String[]{"sn", "oaid", "appcode", "time"});
        SIGNED_KEYS.put("/api/device", new String[]{"sn", "appcode", "time", "exp", "print_count", "ink_number"});
    }

    /**
     * One request as it arrived: its method and path, its JSON body and whether its sign held.
     */
    public static class Received {
        public final String method;
        public final String path;
        public final JsonObject body;
        public final boolean signValid;

        Received(String method, String path, JsonObject body, boolean signValid) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.signValid = signValid;
        }

        @Override
        public String toString() {
            return method + " " + path + " sign " + (signValid ? "valid" : "INVALID") + " " + body;
        }
    }

    public final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public UploadServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /**
     * The base address that AppConfig.apiBaseUrl is set to.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String[] keys = SIGNED_KEYS.get(path);
        boolean expected = keys != null && method.equals(path.equals("/api/log") ? "PUT" : "POST");
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject body;
        try {
            JsonElement element = JsonParser.parseString(text);
            body = element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            body = null;
        }
        if (!expected || body == null) {
            reply(exchange, 404, "{\"code\":404,\"msg\":\"no such request\"}");
            return;
        }
        boolean valid = signValid(body, keys);
        Received request = new Received(method, path, body, valid);
        received.add(request);
        System.out.println("upload server received: " + request);
        int code = !valid ? 403 : path.equals("/api/log") ? 201 : 200;
        reply(exchange, 200, "{\"code\":" + code + ",\"msg\":\"" + (valid ? "ok" : "bad sign") + "\"}");
    }

    private static boolean signValid(JsonObject body, String[] keys) {
        Map<String, String> signed = new HashMap<>();
        for (String key : keys) {
            JsonElement value = body.get(key);
            signed.put(key, value == null || value.isJsonNull() ? "null" : value.getAsString());
        }
        return body.has("sign") && CommonUtils.sign(signed).equals(body.get("sign").getAsString());
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
