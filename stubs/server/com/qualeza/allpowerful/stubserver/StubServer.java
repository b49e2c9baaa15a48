// Stub server that replaces the app's backend, WeChat's OAuth and the Tuia ad engine for tests and the start example.
package com.qualeza.allpowerful.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

    private static final String SEED = "stubs/server/seed.json";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Backend backend;
    private final String url;
    private final Set<String> usedWxCodes = new HashSet<>();
    private int tuiaClicks;

    public static StubServer start() {
        try {
            return new StubServer();
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        backend = new Backend(Seed.load(SEED), url);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    public String url() {
        return url;
    }

    public String lastCode(String mobile) {
        return backend.lastCode(mobile);
    }

    public synchronized int tuiaClicks() {
        return tuiaClicks;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().substring(1);
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.equals("sns/oauth2/access_token")) {
                send(exchange, 200, "application/json", wechat(query));
            } else if (path.equals("index/serving")) {
                send(exchange, 200, "application/json", tuia(query));
            } else if (path.equals("tuia/click")) {
                synchronized (this) {
                    tuiaClicks++;
                }
                send(exchange, 200, "application/json", "{\"code\":\"0\"}");
            } else if (path.equals("tuia/activity") || path.startsWith("page/")) {
                send(exchange, 200, "text/html; charset=utf-8", page(path, query));
            } else if (path.startsWith("img/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", png(path));
            } else {
                String answer = null;
                if ("POST".equals(exchange.getRequestMethod())) {
                    answer = backend.handle(path, body(exchange.getRequestBody()));
                }
                if (answer == null) {
                    send(exchange, 404, "text/plain", "not found: " + path);
                } else {
                    send(exchange, 200, "application/json", answer);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, Object content) throws IOException {
        byte[] bytes = content instanceof byte[] ? (byte[]) content : ((String) content).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type.contains("charset") || type.startsWith("image") ? type : type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject body(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        try {
            JsonElement json = new JsonParser().parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** Decodes %XX escapes; a literal "+" stays "+", as OkHttp escapes both "+" and spaces. */
    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value.replace("+", "%2B"), "UTF-8"));
            }
        }
        return map;
    }

    // WeChat: sns/oauth2/access_token

    private synchronized String wechat(Map<String, String> q) {
        Map<String, Object> answer;
        String code = q.getOrDefault("code", "");
        if (!backend.seed.wechatAppId.equals(q.get("appid"))) {
            answer = Backend.obj("errcode", 40013, "errmsg", "invalid appid");
        } else if (!String.valueOf(backend.config("wechat.appSecret")).equals(q.get("secret"))) {
            answer = Backend.obj("errcode", 40125, "errmsg", "invalid appsecret");
        } else if (!"authorization_code".equals(q.get("grant_type"))) {
            answer = Backend.obj("errcode", 40002, "errmsg", "invalid grant_type");
        } else if (code.isEmpty()) {
            answer = Backend.obj("errcode", 40029, "errmsg", "invalid code");
        } else if (!usedWxCodes.add(code)) {
            answer = Backend.obj("errcode", 40163, "errmsg", "code been used");
        } else {
            // The openid is built from the code, so every new code yields a new openid. In WeChat,
            // the openid stays the same for one user and app whatever the code. This answer also
            // lacks the refresh_token that WeChat returns with the access token.
            answer = Backend.obj("access_token", UUID.randomUUID().toString().replace("-", ""), "expires_in", 7200,
                    "openid", "openid_" + code, "scope", "snsapi_userinfo");
        }
        return Backend.GSON.toJson(answer);
    }

    // Tuia: index/serving

    private String tuia(Map<String, String> q) {
        for (String key : Arrays.asList("appKey", "adslotId", "md", "timestamp", "nonce", "signature", "device_id")) {
            if (q.getOrDefault(key, "").isEmpty()) {
                return Backend.GSON.toJson(Backend.obj("code", "0001", "message", "missing parameter " + key));
            }
        }
        Seed.Tuia seedTuia = backend.seed.tuia;
        if (!seedTuia.appKey.equals(q.get("appKey"))) {
            return Backend.GSON.toJson(Backend.obj("code", "0002", "message", "invalid appKey"));
        }
        String signed = "appSecret=" + seedTuia.appSecret + "&md=" + q.get("md") + "&nonce=" + q.get("nonce")
                + "&timestamp=" + q.get("timestamp");
        if (!sha1(signed).equals(q.get("signature"))) {
            return Backend.GSON.toJson(Backend.obj("code", "0003", "message", "invalid signature"));
        }
        String slot = q.get("adslotId");
        return Backend.GSON.toJson(Backend.obj("activityUrl", url + "tuia/activity?slot=" + slot,
                "imageUrl", url + "img/tuia.png", "reportClickUrl", url + "tuia/click?slot=" + slot));
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Pages and images

    private String page(String path, Map<String, String> q) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(path)
                .append("</title></head><body><h3>").append(path).append("</h3>");
        for (Map.Entry<String, String> entry : q.entrySet()) {
            html.append("<p>").append(entry.getKey()).append(": ").append(entry.getValue()).append("</p>");
        }
        return html.append("<img src=\"/img/tuia.png\"></body></html>").toString();
    }

    /** A 64x64 PNG of one colour taken from the name, so different images look different. */
    static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() | 0x404040;
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            out.write(raw);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", deflated.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(typeBytes);
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
