/*
 * Stand-in for the push cloud, which can't be reached here: the back end that the library's
 * cloud/connector/ElvivioCloudConnector.java and the app's pollen subscription
 * (webclient/APICalls.sendPollenPushData) call. It answers on localhost:
 *
 *   POST  /push/installations/                            register a device: 201 {"objectId":"<uuid>"}
 *   PATCH /push/installations/<uuid>                      update the device's data (token, version)
 *   GET   /push/installations/<uuid>/subscribedChannels   the channels, a JSON string array
 *   PUT   /push/installations/<uuid>/subscribedChannels   replace the channels (a JSON string array)
 *   POST  /push/tracking/<notificationId>                 {"installationId":"<uuid>","event":"OPENED"}
 *   PUT   /push/pollensubscription/<uuid>                 {"locations":["01067"],"pollenTypes":["Birke"]}
 *
 * Every call must carry "Authorization: APLCloudPSK <key>" with the key the server is started with,
 * else 401. An installation the server doesn't know gets 404, a body that isn't the JSON asked for
 * 400, any other path 404; the writes answer 204. Installations (their device data, channels and
 * pollen subscription) and tracking events are kept in memory.
 *
 * Run: java stubs/server/PushCloudServer.java <port> <key>   (the app's key is its string resource
 * push_server_client_key) and point the app at it with -Dde.elvivio.cloud.baseUrl=http://localhost:<port>.
 * Tests start it in-process with PushCloudServer.start(0, key) (a free port).
 */
package de.melvafen.pollenflug.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushCloudServer {

    private static final String INSTALLATIONS = "/push/installations/";
    private static final String TRACKING = "/push/tracking/";
    private static final String POLLEN_SUBSCRIPTION = "/push/pollensubscription/";

    private final String key;
    private final Map<String, Map<String, Object>> installations = new ConcurrentHashMap<>();
    private final Map<String, List<Object>> tracking = new ConcurrentHashMap<>();
    private HttpServer server;

    public PushCloudServer(String key) {
        this.key = key;
    }

    /** Starts a server on the given port (0: a free one) that accepts the given client key. */
    public static PushCloudServer start(int port, String key) throws IOException {
        PushCloudServer cloud = new PushCloudServer(key);
        cloud.listen(port);
        return cloud;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/server/PushCloudServer.java <port> <key>");
            System.exit(2);
        }
        System.out.println("push cloud on " + start(Integer.parseInt(args[0]), args[1]).getBaseUrl());
    }

    public void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address to set as de.elvivio.cloud.baseUrl. */
    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The installations by id: the device data, "subscribedChannels" and "pollenSubscription". */
    public Map<String, Map<String, Object>> getInstallations() {
        return installations;
    }

    /** The tracking events by notification id. */
    public Map<String, List<Object>> getTracking() {
        return tracking;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            if (!("APLCloudPSK " + key).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, null);
                return;
            }
            Object body = bytes.length > 0 ? new Json(new String(bytes, StandardCharsets.UTF_8)).parse() : null;
            if (method.equals("POST") && path.equals(INSTALLATIONS)) {
                String id = UUID.randomUUID().toString();
                Map<String, Object> installation = new ConcurrentHashMap<>(object(body));
                installation.put("subscribedChannels", new ArrayList<String>());
                installations.put(id, installation);
                send(exchange, 201, "{\"objectId\":" + Json.quote(id) + "}");
            } else if (method.equals("POST") && path.startsWith(TRACKING)) {
                tracking.computeIfAbsent(path.substring(TRACKING.length()), id -> new CopyOnWriteArrayList<>()).add(object(body));
                send(exchange, 204, null);
            } else if (path.startsWith(INSTALLATIONS) || path.startsWith(POLLEN_SUBSCRIPTION)) {
                handleInstallation(exchange, method, path, body);
            } else {
                send(exchange, 404, null);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            send(exchange, 400, null);
        }
    }

    /** The calls on one installation: /push/installations/<uuid>[/subscribedChannels], /push/pollensubscription/<uuid>. */
    private void handleInstallation(HttpExchange exchange, String method, String path, Object body) throws IOException {
        boolean subscription = path.startsWith(POLLEN_SUBSCRIPTION);
        String[] parts = path.substring(subscription ? POLLEN_SUBSCRIPTION.length() : INSTALLATIONS.length()).split("/", -1);
        Map<String, Object> installation = installations.get(parts[0]);
        String resource = subscription ? "pollensubscription" : parts.length == 2 ? parts[1] : "";
        if (installation == null || parts.length > (subscription ? 1 : 2)) {
            send(exchange, 404, null);
            return;
        }
        switch (method + " " + resource) {
            case "PATCH ":
                installation.putAll(object(body));
                send(exchange, 204, null);
                break;
            case "GET subscribedChannels":
                send(exchange, 200, Json.write(installation.get("subscribedChannels")));
                break;
            case "PUT subscribedChannels":
                installation.put("subscribedChannels", strings(body));
                send(exchange, 204, null);
                break;
            case "PUT pollensubscription":
                Map<String, Object> pollen = new LinkedHashMap<>();
                pollen.put("locations", strings(object(body).get("locations")));
                pollen.put("pollenTypes", strings(object(body).get("pollenTypes")));
                installation.put("pollenSubscription", pollen);
                send(exchange, 204, null);
                break;
            default:
                send(exchange, 404, null);
        }
    }

    /** A JSON object, else the request is bad. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> object(Object json) {
        if (!(json instanceof Map)) throw new IllegalArgumentException("not an object");
        return (Map<String, Object>) json;
    }

    /** A JSON array of strings, else the request is bad. */
    private static List<String> strings(Object json) {
        List<String> list = new ArrayList<>();
        if (!(json instanceof List)) throw new IllegalArgumentException("not an array");
        for (Object item : (List<?>) json) {
            if (!(item instanceof String)) throw new IllegalArgumentException("not a string");
            list.add((String) item);
        }
        return list;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        if (json == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** Just enough JSON for the bodies above: objects, arrays, strings, numbers, true/false/null. */
    private static class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object parse() {
            Object value = value();
            skip();
            if (at != text.length()) throw new IllegalArgumentException("trailing text");
            return value;
        }

        private Object value() {
            skip();
            if (at >= text.length()) throw new IllegalArgumentException("no value");
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                while (!next('}')) {
                    if (!map.isEmpty()) expect(',');
                    skip();
                    String name = string();
                    expect(':');
                    Object item = value();
                    if (item != null) map.put(name, item);
                }
                return map;
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                while (!next(']')) {
                    if (!list.isEmpty()) expect(',');
                    list.add(value());
                }
                return list;
            } else if (c == '"') {
                return string();
            }
            int start = at;
            while (at < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(at)) < 0) at++;
            String word = text.substring(start, at);
            switch (word) {
                case "true": return true;
                case "false": return false;
                case "null": return null;
                default:
                    try {
                        return Double.parseDouble(word);
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException(word);
                    }
            }
        }

        private String string() {
            if (at >= text.length() || text.charAt(at) != '"') throw new IllegalArgumentException("no string");
            StringBuilder sb = new StringBuilder();
            for (at++; at < text.length(); at++) {
                char c = text.charAt(at);
                if (c == '"') {
                    at++;
                    return sb.toString();
                }
                if (c == '\\') {
                    c = text.charAt(++at);
                    switch (c) {
                        case 'n': c = '\n'; break;
                        case 't': c = '\t'; break;
                        case 'r': c = '\r'; break;
                        case 'b': c = '\b'; break;
                        case 'f': c = '\f'; break;
                        case 'u': c = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16); at += 4; break;
                        default: break;
                    }
                }
                sb.append(c);
            }
            throw new IllegalArgumentException("open string");
        }

        private boolean next(char c) {
            skip();
            if (at < text.length() && text.charAt(at) == c) {
                at++;
                return true;
            }
            if (at >= text.length()) throw new IllegalArgumentException("open " + c);
            return false;
        }

        private void expect(char c) {
            skip();
            if (at >= text.length() || text.charAt(at) != c) throw new IllegalArgumentException("expected " + c);
            at++;
        }

        private void skip() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
        }

        static String quote(String s) {
            return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }

        static String write(Object value) {
            List<String> items = new ArrayList<>();
            for (Object item : (List<?>) value) items.add(quote((String) item));
            return "[" + String.join(",", items) + "]";
        }
    }
}
