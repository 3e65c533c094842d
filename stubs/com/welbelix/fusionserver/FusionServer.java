// Stand-in for the fusion SDK's backend (sign-in, orders, reports), not the real service: a small
// HTTP server on 127.0.0.1 built on the JDK's com.sun.net.httpserver. It checks each POST's sign
// the way the SDK makes it, keeps accounts and sessions in memory, and answers flat JSON with
// errorCode and errorMsg. It uses no Android class, so it also runs alone on a plain JVM.
package com.welbelix.fusionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FusionServer {
    /** One request: path, API method (the "method" field, else GET/POST), fields sorted by name, JSON answered. */
    public record Request(String path, String method, Map<String, String> params, String answer) {
    }

    private static final Pattern JSON_PAIR = Pattern.compile(
            "\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[\\w.]+))");
    private static final Pattern ESCAPE = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)");
    private static final Pattern SPECIAL = Pattern.compile("[\\x00-\\x1f\"\\\\]");
    private static final List<String> NEED_TOKEN = List.of("createAndroidOrder", "reportRole", "getChannelUid", "/notify");

    private final HttpServer http;
    private final String apiKey;
    private final int appVersion;
    private final List<Request> received = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> accounts = new HashMap<>();    // channel + "/" + channel uid -> account id
    private final Map<Integer, String> channelUids = new HashMap<>(); // account id -> channel uid
    private final Map<String, Integer> sessions = new HashMap<>();    // token -> account id
    private int nextAccountId = 10001;
    private int counter = 0;

    private FusionServer(int port, String apiKey, int appVersion) {
        this.apiKey = apiKey;
        this.appVersion = appVersion;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("fusion-server: cannot listen on port " + port, e);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts a server on 127.0.0.1:port (0 picks a free port, see port()). appVersion is the
     * newest app version: an init from an older appVersion is told to update.
     */
    public static FusionServer start(int port, String apiKey, int appVersion) {
        return new FusionServer(port, apiKey, appVersion);
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public List<Request> received() {
        return List.copyOf(received);
    }

    /** The fields of the last request whose method or path is name ("reportRole", "/notify"), else null. */
    public Map<String, String> last(String name) {
        List<Request> all = received();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (name.equals(all.get(i).method()) || name.equals(all.get(i).path())) {
                return all.get(i).params();
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        boolean post = "POST".equals(exchange.getRequestMethod());
        Map<String, String> params = decodeForm(post
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : uri.getRawQuery());
        String method = params.getOrDefault("method", exchange.getRequestMethod());
        System.out.println("fusion-server: " + uri.getPath() + " " + method + " " + params);
        String call = uri.getPath().equals("/api") ? method : uri.getPath();
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!call.equals("/tracking/") && !sign(params).equals(params.get("sign"))) {
            result(answer, 1001, "sign error"); // every request but the BI Beat GET is signed
        } else {
            answer(call, method, params, answer);
        }
        String json = toJson(answer);
        received.add(new Request(uri.getPath(), method, Collections.unmodifiableMap(params), json));
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** call is the API method for /api, else the path. */
    private void answer(String call, String method, Map<String, String> p, Map<String, Object> answer) {
        String channel = p.get("channel");
        Integer account = sessions.get(p.get("token"));
        if (account == null && NEED_TOKEN.contains(call)) {
            result(answer, 1003, "invalid token");
            return;
        }
        switch (call) {
            case "init" -> {
                int versionStatus = appVersion > toInt(p.get("appVersion")) ? 1 : 0;
                result(answer, 0, "ok");
                answer.put("versionStatus", versionStatus);
                answer.put("creative", channel + "_" + p.get("gameId"));
                answer.put("channelName", channel);
                answer.put("isReview", 0);
                if (versionStatus == 1) {
                    answer.put("downloadUrl", "http://127.0.0.1:" + port() + "/download/" + channel + "-" + appVersion + ".apk");
                    answer.put("version_name", String.valueOf(appVersion));
                    answer.put("size", "1MB");
                }
            }
            case "login" -> login(channel, parseJson(p.get("ext")), answer);
            case "createAndroidOrder" -> {
                String orderId = "FS" + System.currentTimeMillis() + (++counter);
                Map<String, Object> ext = new LinkedHashMap<>();
                ext.put("orderId", orderId);
                ext.put("cpOrderId", p.get("cpOrderId"));
                ext.put("productId", p.get("productId"));
                ext.put("totalFee", p.get("totalFee"));
                result(answer, 0, "ok");
                answer.put("orderId", orderId);
                answer.put("notifyUrl", "http://127.0.0.1:" + port() + "/notify");
                answer.put("ext", toJson(ext));
            }
            case "reportRole", "/notify", "/tracking/" -> result(answer, 0, "ok");
            case "getChannelUid" -> {
                String channelUid = channelUids.get(toInt(p.get("uid")));
                if (channelUid == null) {
                    result(answer, 1005, "unknown uid");
                } else {
                    result(answer, 0, "ok");
                    answer.put("channelUid", channelUid);
                }
            }
            case "/report" -> {
                boolean known = "reportAction".equals(method) || "reportStat".equals(method);
                result(answer, known ? 0 : 1004, known ? "ok" : "unknown method");
            }
            default -> result(answer, 1004, "unknown method");
        }
    }

    /** One account per (channel, channel uid); every login opens a new session token. */
    private void login(String channel, Map<String, String> channelAccount, Map<String, Object> answer) {
        String channelUid = channelAccount.get("userId");
        if (channelUid == null || channelUid.isEmpty() || channelAccount.getOrDefault("token", "").isEmpty()) {
            result(answer, 1002, "channel account has no userId or token");
            return;
        }
        Integer account = accounts.get(channel + "/" + channelUid);
        boolean already = account != null;
        if (!already) {
            account = nextAccountId++;
            accounts.put(channel + "/" + channelUid, account);
            channelUids.put(account, channelUid);
        }
        String token = md5(account + ":" + (++counter) + ":" + System.nanoTime());
        sessions.put(token, account);
        result(answer, 0, "ok");
        answer.put("userId", account);
        answer.put("username", channelAccount.getOrDefault("username", "fs" + account));
        answer.put("token", token);
        answer.put("accessToken", md5(token + apiKey));
        answer.put("channelUid", channelUid);
        answer.put("channelName", channel);
        answer.put("ext", "{\"already_login\":\"" + (already ? 1 : 0) + "\"}");
    }

    /** MD5 of the fields sorted by name as "k=v" with no separator, "sign" left out, then the api key. */
    private String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        new TreeMap<>(params).forEach((k, v) -> {
            if (!"sign".equals(k)) {
                text.append(k).append('=').append(v);
            }
        });
        return md5(text + apiKey);
    }

    private static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void result(Map<String, Object> answer, int code, String msg) {
        answer.put("errorCode", code);
        answer.put("errorMsg", msg);
    }

    private static Map<String, String> decodeForm(String form) {
        Map<String, String> params = new TreeMap<>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** The string and plain values of a JSON text by name, at any depth (so names must be unique). */
    private static Map<String, String> parseJson(String json) {
        Map<String, String> values = new HashMap<>();
        Matcher m = JSON_PAIR.matcher(json == null ? "" : json);
        while (m.find()) {
            values.put(unescape(m.group(1)), m.group(2) != null ? unescape(m.group(2)) : m.group(3));
        }
        return values;
    }

    private static String unescape(String s) {
        return ESCAPE.matcher(s).replaceAll(r -> Matcher.quoteReplacement(r.group(1).length() == 5
                ? String.valueOf((char) Integer.parseInt(r.group(1).substring(1), 16))
                : r.group(1).equals("n") ? "\n" : r.group(1).equals("t") ? "\t" : r.group(1).equals("r") ? "\r" : r.group(1)));
    }

    private static String toJson(Map<String, Object> map) {
        StringBuilder json = new StringBuilder("{");
        map.forEach((k, v) -> json.append(json.length() > 1 ? "," : "").append(quote(k)).append(':')
                .append(v instanceof Integer ? v.toString() : quote(String.valueOf(v))));
        return json.append('}').toString();
    }

    private static String quote(String s) {
        return '"' + SPECIAL.matcher(s).replaceAll(r -> Matcher.quoteReplacement(r.group().charAt(0) < 0x20
                ? String.format("\\u%04x", (int) r.group().charAt(0)) : "\\" + r.group())) + '"';
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Runs the server alone: --port (18080), --api-key (default: fusion_api_key of
     * src/main/assets/fusion_config.json when run where that file is), --app-version (1).
     */
    public static void main(String[] args) throws IOException {
        Path config = Path.of("src/main/assets/fusion_config.json");
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        String apiKey = options.getOrDefault("--api-key",
                Files.exists(config) ? parseJson(Files.readString(config)).get("fusion_api_key") : null);
        if (apiKey == null || apiKey.isEmpty()) {
            System.err.println("usage: FusionServer [--port 18080] [--api-key KEY] [--app-version 1]"
                    + " (no src/main/assets/fusion_config.json here, so --api-key is required)");
            System.exit(2);
        }
        FusionServer server = start(Integer.parseInt(options.getOrDefault("--port", "18080")), apiKey,
                Integer.parseInt(options.getOrDefault("--app-version", "1")));
        System.out.println("fusion-server: listening on http://127.0.0.1:" + server.port());
    }
}
