package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's API server, which can't be had. It serves https://api.example/...,
 * https://service.example/... and https://www.voiceapp.example/... (the hosts file made at build
 * time points those names at 127.0.0.1) from its data file stubs/data/catalogue.json and the
 * media files beside it, and records what the app sends it: push tokens, likes, call and
 * emoticon notifications.
 *
 * Tests start it in their JVM with {@link #start()}; by hand it runs on its own with
 * `mvn -q exec:java -Dexec.mainClass=standin.ApiServer -Dexec.classpathScope=test` and the
 * system properties of the README.
 */
public class ApiServer {

    private static ApiServer running;

    private final Path dataDir;
    private final JsonObject catalogue;
    public final List<String> pushTokens = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> likes = Collections.synchronizedMap(new HashMap<>());
    public final List<JsonObject> callNotifications = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> emoticonNotifications = Collections.synchronizedList(new ArrayList<>());
    /**
     * While true the server drops every connection unanswered, as an unreachable server would.
     */
    public volatile boolean down;
    /**
     * While not 0, every request is answered with this HTTP error status, as a failing server would.
     */
    public volatile int errorStatus;

    private ApiServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.catalogue = JsonParser.parseString(Files.readString(dataDir.resolve("catalogue.json"))).getAsJsonObject();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in API server on https://127.0.0.1:" + port());
        Thread.currentThread().join();
    }

    private static int port() {
        return Integer.getInteger("stub.port", 443);
    }

    /**
     * Starts the server once per JVM, on stub.port (443), with the key store stub.keystore and the
     * data of stub.data.
     */
    public static synchronized ApiServer start() throws Exception {
        if (running == null) {
            ApiServer server = new ApiServer(Path.of(System.getProperty("stub.data", "stubs/data")));
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
            https.createContext("/", server::handle);
            https.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-api");
                t.setDaemon(true);
                return t;
            }));
            https.start();
            running = server;
        }
        return running;
    }

    /**
     * The catalogue as served. Tests may change it, e.g. mark it unavailable.
     */
    public JsonObject catalogue() {
        return catalogue;
    }

    /**
     * The JDK's TLS engine. Robolectric puts Conscrypt first among the providers, and the server
     * side handshakes fail with it; the JDK engine is made (one engine created) while Conscrypt is
     * set aside.
     */
    private static SSLContext serverContext() throws Exception {
        char[] pass = "stubpass".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub/server.p12"))) {
            keyStore.load(in, pass);
        }
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) Security.removeProvider("Conscrypt");
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keyStore, pass);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(kmf.getKeyManagers(), null, null);
            context.createSSLEngine();
            return context;
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (down) {
            exchange.close();
            return;
        }
        if (errorStatus != 0) {
            reply(exchange, errorStatus, failed("server error"));
            return;
        }
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            String endpoint = query != null && query.startsWith("endpoint=") ? query.substring("endpoint=".length()) : "";
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/media/")) {
                media(exchange, path.substring("/media/".length()));
            } else if (path.endsWith("/api.php") && endpoint.equals("appData")) {
                reply(exchange, 200, appData(body));
            } else if (path.endsWith("/api.php") && endpoint.equals("pushRegister")) {
                pushRegister(exchange, body);
            } else if (path.endsWith("/api.php") && endpoint.equals("like")) {
                reply(exchange, 200, like(body));
            } else if (path.endsWith("/faq")) {
                JsonObject reply = status("success");
                reply.add("faqs", catalogue.get("faqs"));
                reply(exchange, 200, reply);
            } else if (path.endsWith("/callNotify")) {
                JsonObject call = JsonParser.parseString(decode(body)).getAsJsonObject();
                reply(exchange, 200, notification(call, callNotifications));
            } else if (path.endsWith("/emoticonNotify")) {
                JsonObject emoticon = JsonParser.parseString(body).getAsJsonObject();
                if (emoticon.has("bParty")) emoticon.addProperty("bParty", decode(emoticon.get("bParty").getAsString()));
                reply(exchange, 200, notification(emoticon, emoticonNotifications));
            } else {
                reply(exchange, 404, failed("unknown path " + path));
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, failed("bad request: " + e.getMessage()));
        }
    }

    private JsonObject appData(String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        if (!request.has("requestTime")) {
            return failed("requestTime missing");
        }
        if (!catalogue.get("available").getAsBoolean()) {
            return failed(catalogue.get("unavailable_reason").getAsString());
        }
        JsonObject appData = new JsonObject();
        for (String key : new String[]{"calloVoices", "calloAmbiences", "calloVoiceEmoticons", "app_configurations"}) {
            appData.add(key, catalogue.get(key).deepCopy());
        }
        JsonObject reply = status("success");
        reply.add("appData", appData);
        return reply;
    }

    private void pushRegister(HttpExchange exchange, String body) throws IOException {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String token = request.has("push_token") ? request.get("push_token").getAsString() : "";
        if (token.isEmpty()) {
            reply(exchange, 400, failed("push_token missing"));
            return;
        }
        pushTokens.add(token);
        reply(exchange, 200, status("success"));
    }

    /**
     * Records the like ("1") or unlike ("0") of a catalogue item.
     */
    private JsonObject like(String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String uid = request.has("item_uid") ? request.get("item_uid").getAsString() : "";
        JsonObject item = item(uid);
        if (item == null) {
            return failed("unknown item " + uid);
        }
        String liked = "like".equals(request.get("action").getAsString()) ? "1" : "0";
        item.addProperty("liked", liked);
        likes.put(uid, liked);
        return status("success");
    }

    private JsonObject item(String uid) {
        for (String list : new String[]{"calloVoices", "calloAmbiences", "calloVoiceEmoticons"}) {
            for (JsonElement item : catalogue.getAsJsonArray(list)) {
                if (item.getAsJsonObject().get("uid").getAsString().equals(uid)) return item.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject notification(JsonObject request, List<JsonObject> record) {
        for (String key : new String[]{"bParty", "voiceid", "type"}) {
            if (!request.has(key) || request.get(key).getAsString().isEmpty()) {
                return failed(key + " missing");
            }
        }
        record.add(request);
        return status("success");
    }

    private void media(HttpExchange exchange, String name) throws IOException {
        Path file = dataDir.resolve("media").resolve(name).normalize();
        if (!file.startsWith(dataDir.resolve("media")) || !Files.isRegularFile(file)) {
            reply(exchange, 404, failed("no such file " + name));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
    }

    private static JsonObject status(String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        return reply;
    }

    private static JsonObject failed(String reason) {
        JsonObject reply = status("failed");
        reply.addProperty("reason", reason);
        reply.addProperty("message", reason);
        return reply;
    }

    private static void reply(HttpExchange exchange, int code, JsonObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
