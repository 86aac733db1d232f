// Stand-in for the cloud server, a server that commands other machines: a plain loopback program that lets
// the app's code run. HTTP on 127.0.0.1:18080 (/app/... for the box's relay, activation, token, uploads and
// logs; /syretra/... for the latest versions and the firmware file) and a WAMP router on 127.0.0.1:9090, path
// /ws, realm realm1, that publishes the controller's events on the topic named after the box's serial number.
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import ws.wamp.jawampa.WampClient;
import ws.wamp.jawampa.WampClientBuilder;
import ws.wamp.jawampa.WampRouter;
import ws.wamp.jawampa.WampRouterBuilder;
import ws.wamp.jawampa.transport.netty.NettyWampClientConnectorProvider;
import ws.wamp.jawampa.transport.netty.SimpleWampWebsocketListener;

/**
 * The cloud as the app sees it. It knows one box (its serial and licence number) and relays the app's
 * commands to it: the body of /app/api/mobile goes to the controller stand-in, whose reply packet
 * is the HTTP reply. A phone first activates itself with the box's serial (and licence, when it
 * sends one), then takes a token (Basic authorization) that it sends as "Bearer" on every relay.
 * Refusals: 401 for a serial, licence or credential it does not know; on the relay 9 for a missing
 * or unknown token and 8 for an expired one (the app then asks for a new token); 504 when the
 * controller does not answer. It keeps what it receives: log entries, reports, uploaded files.
 */
public class CloudStandIn {

    private static final String HOST = "127.0.0.1";
    private static final int HTTP_PORT = 18080;
    private static final int WAMP_PORT = 9090;
    private static final String REALM = "realm1";
    /** The relay's refusals, as HCSocketRequester reads them. */
    private static final int TOKEN_EXPIRED = 8;
    private static final int TOKEN_MISSING = 9;

    private final HomeControllerStandIn hc;
    private final String serialNo;
    private final String licenseNo;
    private final List<String> log = new ArrayList<>();
    private final List<String> logEntries = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    // tokens handed out, and whether each is still valid
    private final Map<String, Boolean> tokens = new HashMap<>();

    private volatile boolean active;
    private volatile boolean verbose;
    private volatile String latestFirmwareVersion = "";
    private volatile String latestAppVersion = "";
    private volatile byte[] firmwareFile = new byte[0];

    private HttpServer http;
    private WampRouter router;
    private SimpleWampWebsocketListener wamp;
    private WampClient publisher;

    /** The cloud's record of this box: its serial and licence number. */
    public CloudStandIn(HomeControllerStandIn hc, String serialNo, String licenseNo) {
        this.hc = hc;
        this.serialNo = serialNo;
        this.licenseNo = licenseNo;
    }

    public void start() throws Exception {
        router = new WampRouterBuilder().addRealm(REALM).build();
        wamp = new SimpleWampWebsocketListener(router, URI.create("ws://" + HOST + ":" + WAMP_PORT + "/ws"), null);
        wamp.start();
        publisher = new WampClientBuilder()
                .withConnectorProvider(new NettyWampClientConnectorProvider())
                .withUri("ws://" + HOST + ":" + WAMP_PORT + "/ws").withRealm(REALM)
                .build();
        final CountDownLatch connected = new CountDownLatch(1);
        publisher.statusChanged().subscribe(new Action1<WampClient.State>() {
            @Override
            public void call(WampClient.State state) {
                if (state instanceof WampClient.ConnectedState)
                    connected.countDown();
            }
        });
        publisher.open();
        if (!connected.await(10, TimeUnit.SECONDS))
            throw new IOException("WAMP publisher did not connect");
        hc.cloud = this; // the controller's own packets go out on the topic too

        http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
        http.createContext("/app/activateDevice", handler(new Answer() {
            @Override
            public void answer(HttpExchange exchange, byte[] body) throws IOException {
                activate(exchange);
            }
        }));
        http.createContext("/app/oauth/token", handler(new Answer() {
            @Override
            public void answer(HttpExchange exchange, byte[] body) throws IOException {
                token(exchange);
            }
        }));
        http.createContext("/app/api/mobile", handler(new Answer() {
            @Override
            public void answer(HttpExchange exchange, byte[] body) throws IOException {
                relay(exchange, new String(body, StandardCharsets.UTF_8));
            }
        }));
        http.createContext("/app/uploadFiles", handler(new Answer() {
            @Override
            public void answer(HttpExchange exchange, byte[] body) throws IOException {
                upload(exchange, body);
            }
        }));
        http.createContext("/app/buyerInfo/addLogs", handler(new Answer() {
            @Override
            public void answer(HttpExchange exchange, byte[] body) throws IOException {
                synchronized (logEntries) {
                    logEntries.add(new String(body, StandardCharsets.UTF_8));
                }
                send(exchange, 200, "success");
            }
        }));
        HttpHandler report = handler(new Answer() {
            @Override
            public void answer(HttpExchange exchange, byte[] body) throws IOException {
                report(exchange, new String(body, StandardCharsets.UTF_8));
            }
        });
        http.createContext("/app/buyerInfo/addDeviceInfo", report);
        http.createContext("/app/buyerInfo/addAppInfo", report);
        http.createContext("/syretra/getLatestHSVersion", handler(new Answer() {
            @Override
            public void answer(HttpExchange exchange, byte[] body) throws IOException {
                send(exchange, 200, latestFirmwareVersion);
            }
        }));
        http.createContext("/syretra/getLatestAppVersion", handler(new Answer() {
            @Override
            public void answer(HttpExchange exchange, byte[] body) throws IOException {
                send(exchange, 200, latestAppVersion);
            }
        }));
        http.createContext("/syretra/downloadhc", handler(new Answer() {
            @Override
            public void answer(HttpExchange exchange, byte[] body) throws IOException {
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                send(exchange, 200, firmwareFile);
            }
        }));
        http.start();
    }

    public void stop() {
        if (hc.cloud == this)
            hc.cloud = null;
        if (http != null)
            http.stop(0);
        if (publisher != null)
            publisher.close();
        if (wamp != null)
            wamp.stop();
        if (router != null)
            router.close().timeout(5, TimeUnit.SECONDS).onErrorResumeNext(Observable.<Void>empty()).toBlocking().lastOrDefault(null);
    }

    /** Prints every request and reply as "CLOUD <- ..." / "CLOUD -> ..." when on. */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** What /syretra/getLatestHSVersion and /syretra/getLatestAppVersion answer. */
    public void setLatestVersions(String firmwareVersion, String appVersion) {
        this.latestFirmwareVersion = firmwareVersion;
        this.latestAppVersion = appVersion;
    }

    /** The file /syretra/downloadhc serves. */
    public void setFirmwareFile(byte[] content) {
        this.firmwareFile = content;
    }

    /** Ends every token handed out so far: the next relay with one of them is answered 8. */
    public void expireTokens() {
        synchronized (tokens) {
            for (Map.Entry<String, Boolean> token : tokens.entrySet())
                token.setValue(false);
        }
    }

    /** Forgets every token handed out so far, as a restart of the cloud's token store does: the next relay with one is answered 9. */
    public void forgetTokens() {
        synchronized (tokens) {
            tokens.clear();
        }
    }

    /** Publishes a packet the controller raises by itself on the box's topic, to every subscribed phone. */
    public void publish(String packetJson) {
        record("CLOUD -> wamp " + serialNo + " " + packetJson);
        publisher.publish(serialNo, packetJson).toBlocking().firstOrDefault(null);
    }

    /** Every request in order, "CLOUD <- <path> <body>", and every reply, "CLOUD -> <status> <body>". */
    public List<String> getRequestLog() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The bodies posted to /app/buyerInfo/addLogs, in order. */
    public List<String> getLogEntries() {
        synchronized (logEntries) {
            return new ArrayList<>(logEntries);
        }
    }

    /** The bodies (form fields) posted to /app/buyerInfo/addDeviceInfo and addAppInfo, each after its path. */
    public List<String> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /** The files uploaded to /app/uploadFiles, by file name (the box has them in its FTP root too). */
    public Map<String, byte[]> getUploads() {
        synchronized (uploads) {
            return new HashMap<>(uploads);
        }
    }

    // ---- the endpoints

    /** 200 when the serial (and the licence, if one is sent) is the box's. */
    private void activate(HttpExchange exchange) throws IOException {
        if (!knownBox(exchange.getRequestHeaders())) {
            send(exchange, 401, "");
            return;
        }
        active = true;
        send(exchange, 200, "");
    }

    /** A new token for an activated box that asks with a Basic credential. */
    private void token(HttpExchange exchange) throws IOException {
        String authorization = header(exchange.getRequestHeaders(), "Authorization");
        if (!active || !knownBox(exchange.getRequestHeaders()) || !authorization.startsWith("Basic ")) {
            send(exchange, 401, "");
            return;
        }
        String token = UUID.randomUUID().toString();
        synchronized (tokens) {
            tokens.put(token, true);
        }
        send(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\"}");
    }

    /** Hands the command to the box; its reply packet is the answer. */
    private void relay(HttpExchange exchange, String packet) throws IOException {
        if (!active || !knownBox(exchange.getRequestHeaders())) {
            send(exchange, 401, "");
            return;
        }
        String authorization = header(exchange.getRequestHeaders(), "Authorization");
        Boolean valid;
        synchronized (tokens) {
            valid = authorization.startsWith("Bearer ") ? tokens.get(authorization.substring(7)) : null;
        }
        if (valid == null) {
            send(exchange, TOKEN_MISSING, "");
            return;
        }
        if (!valid) {
            send(exchange, TOKEN_EXPIRED, "");
            return;
        }
        String reply = hc.answer(packet);
        if (reply == null)
            send(exchange, 504, "");
        else
            send(exchange, 200, reply);
    }

    /** Keeps the file of a multipart upload (part "file") by its name and hands it to the box, for a token holder. */
    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        String authorization = header(exchange.getRequestHeaders(), "Authorization");
        boolean valid;
        synchronized (tokens) {
            valid = authorization.startsWith("Bearer ") && Boolean.TRUE.equals(tokens.get(authorization.substring(7)));
        }
        String contentType = header(exchange.getRequestHeaders(), "Content-Type");
        int at = contentType.indexOf("boundary=");
        if (!active || !knownBox(exchange.getRequestHeaders()) || !valid || at < 0) {
            send(exchange, 401, "");
            return;
        }
        // one part: headers, a blank line, the file, CRLF and the closing boundary
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(at + "boundary=".length());
        int nameAt = text.indexOf("filename=\"") + "filename=\"".length();
        String name = text.substring(nameAt, text.indexOf('"', nameAt));
        int start = text.indexOf("\r\n\r\n", nameAt) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        byte[] content = text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        synchronized (uploads) {
            uploads.put(name, content);
        }
        // the box gets the file, as it would by FTP on the LAN
        Files.write(new File(hc.ftpRoot, name).toPath(), content);
        send(exchange, 200, "");
    }

    /** Keeps a new-box / new-phone report of the box it knows. */
    private void report(HttpExchange exchange, String form) throws IOException {
        if (!form.contains("serial_no=" + serialNo)) {
            send(exchange, 401, "");
            return;
        }
        synchronized (reports) {
            reports.add(exchange.getRequestURI().getPath() + " " + form);
        }
        send(exchange, 200, "success");
    }

    private boolean knownBox(Headers headers) {
        String licence = header(headers, "license_no");
        return serialNo.equals(header(headers, "serial_no")) && (licence.isEmpty() || licence.equals(licenseNo));
    }

    // ---- HTTP plumbing

    private interface Answer {
        void answer(HttpExchange exchange, byte[] body) throws IOException;
    }

    private HttpHandler handler(final Answer answer) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    byte[] body = readAll(exchange.getRequestBody());
                    String type = header(exchange.getRequestHeaders(), "Content-Type");
                    record("CLOUD <- " + exchange.getRequestURI() + " "
                            + (type.startsWith("multipart/") ? "(" + body.length + " bytes)" : new String(body, StandardCharsets.UTF_8)));
                    answer.answer(exchange, body);
                } finally {
                    exchange.close();
                }
            }
        };
    }

    private void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
        record("CLOUD -> " + status + " " + body);
    }

    private void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String header(Headers headers, String name) {
        String value = headers.getFirst(name);
        return value == null ? "" : value;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1)
            bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    private void record(String line) {
        synchronized (log) {
            log.add(line);
        }
        if (verbose)
            System.out.println(line);
    }
}
