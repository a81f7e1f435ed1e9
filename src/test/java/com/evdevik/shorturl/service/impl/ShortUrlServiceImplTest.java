/*
 * Runs ShortUrlServiceImpl against a JDK HttpServer on a free loopback port. The server records
 * the method, Token header and body of each request to /create, then replies 200 with whatever
 * JSON the current test stored in answer. The shorten helpers set that answer, build a fresh
 * BaiduConfig and impl for each call, and return the impl's result, so a test can check both what
 * was sent and how the reply was mapped. All tests share the one server, which is started and
 * stopped once.
 */
package com.evdevik.shorturl.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evdevik.shorturl.configure.BaiduConfig;
import com.evdevik.shorturl.model.BaseResult;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.util.StreamUtils;

/**
 * ShortUrlServiceImpl against a dwz server on 127.0.0.1 that answers with the body a test gives.
 */
class ShortUrlServiceImplTest {

    private static final String LONG_URL = "https://a.example/long?q=1";

    private static HttpServer server;
    /**
     * These fields are volatile because the test thread writes answer and reads the recorded
     * values, while the server's handler thread does the reverse.
     */
    private static volatile String answer;
    private static volatile String method;
    private static volatile String token;
    private static volatile String body;
    /**
     * Counts the requests that reached the handler, so a test can show that no HTTP call was made.
     */
    private static final AtomicInteger REQUESTS = new AtomicInteger();

    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 picks a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/create", exchange -> {
            REQUESTS.incrementAndGet();
            method = exchange.getRequestMethod();
            token = exchange.getRequestHeaders().getFirst("Token");
            body = StreamUtils.copyToString(exchange.getRequestBody(), StandardCharsets.UTF_8);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    private static BaseResult<String> shorten(String accessToken, int port, String dwzAnswer) {
        // The answer must be set before the call, because the handler reads it while replying.
        answer = dwzAnswer;
        BaiduConfig config = new BaiduConfig();
        config.setAccessToken(accessToken);
        config.setSendUrl("http://127.0.0.1:" + port + "/create");
        return new ShortUrlServiceImpl(config).generateShortUrl(LONG_URL);
    }

    private static BaseResult<String> shorten(String dwzAnswer) {
        return shorten("secret", server.getAddress().getPort(), dwzAnswer);
    }

    @Test
    void shortensUrlThroughTokenAuthorisedPost() throws Exception {
        BaseResult<String> result = shorten("{\"Code\":0,\"ShortUrl\":\"https://dwz.cn/abc\",\"ErrMsg\":\"\"}");

        assertEquals("POST", method);
        assertEquals("secret", token);
        // The body is parsed rather than compared as text, so field order and spacing don't
        // matter, but it must hold only the Url field.
        assertEquals(Collections.singletonMap("Url", LONG_URL),
                ShortUrlServiceImpl.getObjectMapper().readValue(body, Map.class));
        assertEquals("0", result.getCode());
        assertEquals("https://dwz.cn/abc", result.getData());
        assertEquals("BaseResult[code=0,data=https://dwz.cn/abc,msg=成功]", result.toString());
    }

    @Test
    void dwzErrorsBecomeFailedResults() {
        BaseResult<String> known = shorten("{\"Code\":-100,\"ErrMsg\":\"token invalid\"}");
        assertEquals("-100", known.getCode());
        // A known code, -100, maps to a fixed message instead of dwz's ErrMsg. An unknown code,
        // -7, falls back to code 99999 and keeps dwz's own text.
        assertEquals("Token验证失败", known.getMsg());
        assertNull(known.getData());

        BaseResult<String> unknown = shorten("{\"Code\":-7,\"ErrMsg\":\"something new\"}");
        assertEquals("99999", unknown.getCode());
        assertEquals("something new", unknown.getMsg());

        // The impl's parser must accept single quotes, unquoted field names and a quoted code.
        BaseResult<String> lenient = shorten("{'Code':'-2',ErrMsg:'bad url'}");
        assertEquals("-2", lenient.getCode());
        assertEquals("长网址不合法", lenient.getMsg());
    }

    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void givesNullWithoutTokenCodeOrServer(CapturedOutput output) throws Exception {
        int before = REQUESTS.get();
        // An empty access token gives null, and the unchanged counter shows that no request was
        // sent.
        assertNull(shorten("", server.getAddress().getPort(), "{\"Code\":0}"));
        assertEquals(before, REQUESTS.get());

        // A reply without Code also gives null.
        assertNull(shorten("{\"ShortUrl\":\"https://dwz.cn/abc\"}"));

        int freePort;
        // Binding port 0 and closing the socket at once leaves a port that nothing is likely to
        // listen on, so the call meets a refused connection.
        try (ServerSocket socket = new ServerSocket(0, 1, server.getAddress().getAddress())) {
            freePort = socket.getLocalPort();
        }
        assertNull(shorten("secret", freePort, "{\"Code\":0}"));
        // The connection failure should appear as Spring's ResourceAccessException in the stdout
        // captured by OutputCaptureExtension.
        assertTrue(output.getOut().contains("ResourceAccessException"), "the failure's cause is logged");
    }
}
