/*
 * Stand-in for the app's three servers, on this machine: 127.0.0.1:443 over TLS, with the
 * certificate of stubs/server.p12 for api.newsportal.example, api.service.example and
 * api.news-service.example. The JVM reaches it through -Djdk.net.hosts.file=stubs/hosts and trusts
 * it through -Djavax.net.ssl.trustStore=stubs/truststore.p12.
 *   news portal:  /enorthapi/Bf2MessageServlet (guidenews, cmschannelnews) and /images/<file>
 *   service:      /port1/requestSmsCode, /port1/bindingFans, /port1/unBinding
 *   news service: /port1/favoriteNewsList, /port1/deleteFavorite
 * News and favourites come from stubs/data; bindings and favourite deletions live in memory.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Unless a server is running, start() builds a fresh instance from the data files and passes each
 * request to handle, which chooses a branch by Host header, port dropped, and path; a
 * RuntimeException there becomes a 500 with an empty JSON object. A channel page holds up to
 * page_count items after the one with last_newsid, or from the start without it; favourites are
 * paged by currentPage from 1 and pageSize. SMS codes are six random digits, kept per openId until
 * binding or unbinding uses them.
 */
public class StubServer {
    private static final Path DIR = Paths.get(System.getProperty("stub.dir", "stubs"));
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static HttpsServer server;

    private final JsonObject news;
    private final Map<Long, JsonObject> newsById = new HashMap<>();
    private final Map<String, List<Long>> favorites = new HashMap<>();
    private final Map<String, String> bindings = new HashMap<>();
    /** openId to "mobile:code" of the last code sent. */
    private final Map<String, String> codes = new HashMap<>();
    /** The last code that each mobile received: the phone's inbox. */
    private static final Map<String, String> inbox = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private StubServer() throws IOException {
        news = read("news.json").getAsJsonObject();
        for (JsonElement item : news.getAsJsonArray("banner")) {
            newsById.put(item.getAsJsonObject().get("newsId").getAsLong(), item.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> channel : news.getAsJsonObject("channels").entrySet()) {
            for (JsonElement item : channel.getValue().getAsJsonArray()) {
                newsById.put(item.getAsJsonObject().get("newsId").getAsLong(), item.getAsJsonObject());
            }
        }
        for (Map.Entry<String, JsonElement> user : read("favorites.json").getAsJsonObject().entrySet()) {
            List<Long> ids = new ArrayList<>();
            user.getValue().getAsJsonArray().forEach(id -> ids.add(id.getAsLong()));
            favorites.put(user.getKey(), ids);
        }
    }

    /** Starts the server once for this JVM. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        StubServer stub = new StubServer();
        start(exchange -> {
            try {
                stub.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply(exchange, 500, "{}");
            }
        });
    }

    /** Starts, on the servers' address and certificate, a server that passes each request to handler. */
    public static synchronized void start(HttpHandler handler) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR.resolve("server.p12").toFile())) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 443)), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", handler);
        server.start();
        System.out.println("Stand-in server on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Stops the server; the next start begins again from the data files. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The last SMS code that was sent to this mobile. */
    public static synchronized String lastCode(String mobile) {
        return inbox.get(mobile);
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(DIR.resolve("data").resolve(name)), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> query = parse(exchange.getRequestURI().getRawQuery());
        if (host.equals("api.newsportal.example") && path.startsWith("/images/")) {
            Path image = DIR.resolve("data").resolve("images").resolve(Paths.get(path).getFileName().toString());
            if (!Files.isRegularFile(image)) {
                reply(exchange, 404, "{}");
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            reply(exchange, 200, Files.readAllBytes(image));
        } else if (host.equals("api.newsportal.example") && path.equals("/enorthapi/Bf2MessageServlet")) {
            reply(exchange, 200, newsPortal(query).toString());
        } else if (host.equals("api.service.example") && path.startsWith("/port1/")) {
            synchronized (StubServer.class) {
                binding(exchange, path.substring("/port1/".length()), query);
            }
        } else if (host.equals("api.news-service.example") && path.startsWith("/port1/")) {
            synchronized (StubServer.class) {
                reply(exchange, 200, favorites(path.substring("/port1/".length()), query).toString());
            }
        } else {
            reply(exchange, 404, "{}");
        }
    }

    private JsonObject newsPortal(Map<String, List<String>> query) {
        JsonObject result = new JsonObject();
        if ("guidenews".equals(first(query, "methodname"))) {
            result.add("result", news.getAsJsonArray("banner"));
            result.add("slideTime", news.get("slideTime"));
            return result;
        }
        JsonArray channel = news.getAsJsonObject("channels").getAsJsonArray(first(query, "channelid"));
        JsonArray page = new JsonArray();
        String last = first(query, "last_newsid");
        int count = Integer.parseInt(first(query, "page_count"));
        boolean after = last == null;
        for (int i = 0; channel != null && i < channel.size() && page.size() < count; i++) {
            if (after) {
                page.add(channel.get(i));
            }
            after |= channel.get(i).getAsJsonObject().get("newsId").getAsString().equals(last);
        }
        result.add("result", page);
        return result;
    }

    private void binding(HttpExchange exchange, String method, Map<String, List<String>> query) throws IOException {
        String mobile = first(query, "mobile");
        String openId = first(query, "openId");
        boolean codeMatches = (mobile + ":" + first(query, "code")).equals(codes.get(openId));
        switch (method) {
            case "requestSmsCode":
                if ("1".equals(first(query, "regType")) && bindings.containsKey(openId)) {
                    refuse(exchange, 1, "该账号已绑定手机号");
                    return;
                }
                if ("2".equals(first(query, "regType")) && !mobile.equals(bindings.get(openId))) {
                    refuse(exchange, 2, "该手机号未绑定");
                    return;
                }
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(openId, mobile + ":" + code);
                inbox.put(mobile, code);
                System.out.println("SMS code for " + mobile + ": " + code);
                break;
            case "bindingFans":
                if (!codeMatches) {
                    refuse(exchange, 3, "验证码错误");
                    return;
                }
                bindings.put(openId, mobile);
                codes.remove(openId);
                break;
            case "unBinding":
                if (!codeMatches || !mobile.equals(bindings.get(openId))) {
                    refuse(exchange, 3, "验证码错误");
                    return;
                }
                bindings.remove(openId);
                codes.remove(openId);
                break;
            default:
                reply(exchange, 404, "{}");
                return;
        }
        reply(exchange, 200, "{\"errorCode\":0}");
    }

    private JsonArray favorites(String method, Map<String, List<String>> query) {
        List<Long> ids = favorites.computeIfAbsent(first(query, "openId"), key -> new ArrayList<>());
        JsonArray result = new JsonArray();
        if (method.equals("deleteFavorite")) {
            for (String id : query.getOrDefault("newsIds[]", new ArrayList<>())) {
                ids.remove(Long.valueOf(id));
            }
            return result;
        }
        int size = Integer.parseInt(first(query, "pageSize"));
        int from = (Integer.parseInt(first(query, "currentPage")) - 1) * size;
        for (int i = from; i < Math.min(ids.size(), from + size); i++) {
            result.add(newsById.get(ids.get(i)));
        }
        return result;
    }

    private static void refuse(HttpExchange exchange, int errorCode, String errorContent) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", errorCode);
        error.addProperty("errorContent", errorContent);
        reply(exchange, 400, new Gson().toJson(error));
    }

    private static Map<String, List<String>> parse(String rawQuery) {
        Map<String, List<String>> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.computeIfAbsent(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), key -> new ArrayList<>())
                    .add(parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null ? null : values.get(0);
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
