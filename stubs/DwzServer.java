/*
 * Stand-in for Baidu's dwz create endpoint, for running the starter on this machine; it is not
 * the real service. Run: java stubs/DwzServer.java <port> <token>
 * It listens on 127.0.0.1:<port> and answers a POST to /admin/v2/create with Code, ShortUrl and
 * ErrMsg. Short keys are kept in memory only.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * dwz短域名服务替身
 */
public class DwzServer {

    private static final Pattern URL_FIELD = Pattern.compile("\"Url\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_KEY = new AtomicLong(1);

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String token = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/admin/v2/create", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            if (!token.equals(exchange.getRequestHeaders().getFirst("Token"))) {
                answer(exchange, "{\"Code\":-100,\"ErrMsg\":\"token invalid\"}");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher matcher = URL_FIELD.matcher(body);
            String longUrl = matcher.find() ? matcher.group(1).replaceAll("\\\\(.)", "$1") : "";
            if (!isHttpUrl(longUrl)) {
                answer(exchange, "{\"Code\":-2,\"ErrMsg\":\"long url is not valid\"}");
                return;
            }
            String key = KEYS.computeIfAbsent(longUrl, url -> Long.toString(NEXT_KEY.getAndIncrement(), 36));
            // The returned short url points back at this server, which has a context only for
            // /admin/v2/create, so following the link gives 404. Links from the real dwz service
            // redirect to the long url.
            answer(exchange, "{\"Code\":0,\"ShortUrl\":\"http://127.0.0.1:" + port + "/" + key + "\",\"ErrMsg\":\"\"}");
        });
        server.start();
        System.out.println("dwz stand-in listening on http://127.0.0.1:" + port + "/admin/v2/create");
    }

    /**
     * 是否为带主机的http或https绝对网址
     */
    private static boolean isHttpUrl(String longUrl) {
        try {
            URI uri = new URI(longUrl);
            return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                    && uri.getHost() != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
