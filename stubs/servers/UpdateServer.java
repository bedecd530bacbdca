import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the update server's REST endpoints that the registration/polling/push client calls,
 * on localhost only. Run: java stubs/servers/UpdateServer.java PORT VERSION_FILE [CONSUMER_SECRET]
 *
 *   GET  /time               the server's clock, epoch seconds
 *   POST /registration       OAuth-signed device info; answers with the polling file and heartbeat
 *                            service on this server (400 FUD_1001 without deviceId/model)
 *   GET  /polling/NAME       the version file given on the command line, under its own name
 *   GET  /push/ID            OAuth-signed push receipt (401 SSO_8005 when the timestamp is off)
 *   POST /heartbeat          a device's heartbeat
 *   GET  /push-message?type=DM|DS|SC|EX|PU|CM|CU[&payload=..][&app=..&args=..][&title=..&text=..&url=..]
 *                            a push message as the push service delivers it, its reply URL here
 *   GET  /records            what the server received, one line each
 */
public class UpdateServer {
    static final long MAX_SKEW_SECONDS = 300;

    private final HttpServer server;
    private final Path versionFile;
    private final String secret;
    private final List<String> records = new ArrayList<>();
    private int pushCount;

    public UpdateServer(int port, Path versionFile, String secret) throws IOException {
        this.versionFile = versionFile;
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java UpdateServer.java PORT VERSION_FILE [CONSUMER_SECRET]");
            System.exit(2);
        }
        UpdateServer s = new UpdateServer(Integer.parseInt(args[0]), Paths.get(args[1]),
                args.length > 2 ? args[2] : "fotaclient-secret");
        System.out.println("UpdateServer on http://127.0.0.1:" + s.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<String> getRecords() {
        return new ArrayList<>(records);
    }

    private synchronized void record(String line) {
        records.add(line);
        System.out.println("UpdateServer: " + line);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = read(ex.getRequestBody());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.equals("/time")) {
                send(ex, 200, Long.toString(System.currentTimeMillis() / 1000));
            } else if (path.equals("/registration") && ex.getRequestMethod().equals("POST")) {
                register(ex, base, body);
            } else if (path.startsWith("/polling/")) {
                String name = path.substring("/polling/".length());
                if (name.equals(versionFile.getFileName().toString()) && Files.isRegularFile(versionFile)) {
                    record("polling " + name);
                    send(ex, 200, new String(Files.readAllBytes(versionFile), StandardCharsets.UTF_8));
                } else {
                    record("polling " + name + " not found");
                    send(ex, 404, "");
                }
            } else if (path.startsWith("/push/")) {
                String error = checkAuth(ex, base, "");
                record("push receipt " + path.substring("/push/".length()) + (error == null ? " ok" : " " + error));
                if (error == null) {
                    send(ex, 200, "");
                } else {
                    sendError(ex, 401, error);
                }
            } else if (path.equals("/heartbeat")) {
                record("heartbeat " + value(body, "deviceId"));
                send(ex, 200, "");
            } else if (path.equals("/push-message")) {
                send(ex, 200, pushMessage(base, query(ex.getRequestURI().getRawQuery())));
            } else if (path.equals("/records")) {
                send(ex, 200, String.join("\n", getRecords()) + "\n");
            } else {
                send(ex, 404, "");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "");
        }
    }

    private void register(HttpExchange ex, String base, String body) throws IOException {
        String error = checkAuth(ex, base, body);
        String deviceId = value(body, "deviceId");
        String model = value(body, "model");
        if (error != null) {
            record("registration " + deviceId + " " + error);
            sendError(ex, 401, error);
        } else if (deviceId.isEmpty() || model.isEmpty()) {
            record("registration rejected: no deviceId or model");
            sendError(ex, 400, "FUD_1001");
        } else {
            record("registration " + deviceId + " " + model + " " + value(body, "customerCode") + " "
                    + value(body, "firmwareVersion"));
            send(ex, 200, "<versioninfo><url>" + base + "/polling/</url><Polling><filename>"
                    + versionFile.getFileName() + "</filename></Polling><ActiveDeviceInfo><ServiceURL>" + base
                    + "/heartbeat</ServiceURL><CycleOfDeviceHeartbeat>24</CycleOfDeviceHeartbeat>"
                    + "<ImmediatelyDeviceHeartbeat>1</ImmediatelyDeviceHeartbeat></ActiveDeviceInfo></versioninfo>");
        }
    }

    /** Null when the OAuth header is signed with the consumer secret and its time is close to ours. */
    String checkAuth(HttpExchange ex, String base, String tokenSecret) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null) {
            return "SSO_1000";
        }
        Map<String, String> params = new TreeMap<>();
        for (String pair : auth.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                // Unlike OAuth 1.0, each value is kept exactly as it follows the equals sign, with
                // its quotes and percent-encoding, and the first key keeps any scheme word that
                // comes before it. The standard quotes and percent-encodes header values, decodes
                // them before signing, and leaves realm out of the signed parameters.
                params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
            }
        }
        String signature = params.remove("oauth_signature");
        long timestamp;
        try {
            timestamp = Long.parseLong(params.getOrDefault("oauth_timestamp", ""));
        } catch (NumberFormatException e) {
            return "SSO_8005";
        }
        if (Math.abs(timestamp - System.currentTimeMillis() / 1000) > MAX_SKEW_SECONDS) {
            return "SSO_8005";
        }
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            normalized.append(normalized.length() > 0 ? "&" : "").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
        }
        // Unlike OAuth 1.0, the base string URI here keeps the request's query, and only the
        // Authorization header's parameters are signed. The standard drops the query from the URI
        // and signs query and form-body parameters together with the oauth_ ones.
        String text = ex.getRequestMethod() + "&" + enc(base + ex.getRequestURI().toString()) + "&" + enc(normalized.toString());
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((enc(secret) + "&" + enc(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return expected.equals(signature) ? null : "SSO_2001";
        } catch (Exception e) {
            return "SSO_2001";
        }
    }

    /** A message as PushContent reads it: 30-char id, type at 31, payload from 34, "|" reply URL. */
    private synchronized String pushMessage(String base, Map<String, String> q) {
        String type = q.getOrDefault("type", "DM");
        String payload;
        if (type.equals("EX")) {
            payload = b64("<noti><app id=\"" + q.getOrDefault("app", "") + "\"><args>" + q.getOrDefault("args", "")
                    + "</args></app></noti>");
        } else if (type.equals("PU")) {
            payload = b64("<versioninfo><url>" + base + "/polling/</url><Polling><filename>"
                    + q.getOrDefault("file", versionFile.getFileName().toString()) + "</filename></Polling></versioninfo>");
        } else if (type.equals("CM") || type.equals("CU")) {
            // a campaign: OK answers it; a URL campaign's Open shows its page
            payload = b64("<campaign><title>" + xml(q.getOrDefault("title", "Campaign")) + "</title><message>"
                    + xml(q.getOrDefault("text", "")) + "</message>" + (type.equals("CU") ? "<action>"
                    + xml(q.getOrDefault("url", base)) + "</action><button id=\"Open\" event=\"3\"/>" : "")
                    + "<button id=\"OK\" event=\"1\"/></campaign>");
        } else {
            payload = q.getOrDefault("payload", "0");
        }
        String id = String.format("%030d", System.currentTimeMillis() * 1000 + (++pushCount % 1000));
        record("push " + type + " " + id);
        return id + ":" + type + ":" + payload + "|" + base + "/push/" + id;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String value(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static String enc(String s) {
        return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void sendError(HttpExchange ex, int status, String code) throws IOException {
        send(ex, status, "<error><code>" + code + "</code><message>" + code + "</message></error>");
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }
}
