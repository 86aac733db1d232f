// Stand-in for the home controller, a device: a plain loopback program that lets the app's code run.
// It announces itself on UDP 2001, answers the app's JSON commands on TCP 2001 and serves its files
// by FTP on port 21, all on 127.0.0.1 only.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The home controller as the app sees it. Packets are compact JSON {"sid","bad","sad","cmd","data"}
 * with no delimiter between them (the app reads raw chunks and splits them at the braces), data being
 * a string or an object "01".."nn". Replies keep the request's sid/bad/sad/cmd and are computed from
 * the request and from what the controller holds: its firmware and provision versions, its users,
 * the port states of the slaves listed in its Port_prov.txt, and the files the app uploads to its
 * FTP root (Profile_info.txt holds the profile list).
 */
public class HomeControllerStandIn {

    // A loopback address of its own: the app's link to "" (its address before discovery) reaches
    // 127.0.0.1, where a phone finds no controller.
    private static final String HOST = "127.0.0.2";
    private static final int PORT = 2001;
    private static final int FTP_PORT = 21;
    private static final String PROVISION_FILE = "Port_prov.txt";
    private static final String PROFILE_FILE = "Profile_info.txt";
    // user id of a phone that has not switched user (01 admin, 02 standard, 03 guest, 04 technical)
    static final String DEFAULT_USER = "02";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final File ftpRoot;
    private final List<String> log = new ArrayList<>();
    private final List<Socket> apps = new CopyOnWriteArrayList<>();
    // users by id, names padded to 10 as the app creates them
    final Map<String, String> users = new LinkedHashMap<>();
    // port values by slave ("bad:sad"), indexed by port number: DI 1-16, DO 64-95, AI 128-129, AO 152-155
    final Map<String, int[]> ports = new HashMap<>();

    // passwords by user id, as the app sends them (padded to 12); a user has none until one is set
    final Map<String, String> passwords = new HashMap<>();
    // the licence number of this controller, asked for by the password reset 8213
    volatile String licence = "HS01-0000-0000-0000-0001";
    // the serial number printed on this controller, checked with the licence by 8228
    volatile String serial = "16HIS2100245";
    // the owner's name and phone, given at registration (8228) or configured, told by 8240
    volatile String ownerName;
    volatile String ownerPhone;
    // how many phones the client licence lets register (8200 answers "1" when they are all taken)
    volatile int clientLicences = 4;
    // licence numbers the maker issued for this controller, each with the name of what it enables ("DU" ...)
    final Map<String, String> issuedLicences = new HashMap<>();
    // licences added with 8051, number by name, listed by 8058 after the controller's own ("HC")
    final Map<String, String> licences = new LinkedHashMap<>();
    // the registered phones: user name (padded to 30 as the app sends it) by app UUID
    final Map<String, String> phones = new LinkedHashMap<>();
    // a profile's data file (1ImmedProfData.txt ...) as the controller held it before the app uploaded it anew:
    // the save 7003/7004 applies its diff to this
    final Map<String, String> heldProfileData = new java.util.concurrent.ConcurrentHashMap<>();

    private volatile boolean verbose;
    private volatile boolean onLan = true;
    // the cloud relaying for this controller (set by the cloud while it runs), or null
    volatile CloudStandIn cloud;
    volatile String firmwareVersion;
    String provisionVersion = "001";
    int activeProfile;
    // the user the phone has switched to (8229), DEFAULT_USER after a logout (8230)
    String currentUser = DEFAULT_USER;
    String doorUnitIp = "127.0.0.1"; // the door-unit stand-in

    private volatile boolean running;
    private volatile boolean linked;
    private ServerSocket server;
    private Thread acceptor;
    private ExecutorService connections;
    private DatagramSocket udp;
    private ScheduledExecutorService announcer;
    private FtpServer ftp;

    /** The commands of each area of the app, asked in turn for the commands that this class does not answer itself. */
    private final List<Commands> commands = Arrays.asList(
            new RegistrationCommands(this),
            new HomeCommands(this),
            new DoorUnitCommands(this),
            new GeneralSettingCommands(this),
            new SystemSettingCommands(this),
            new ConfigurationCommands(this),
            new NetworkCommands(this));

    /**
     * The firmware version defaults to the one the app bundles (latest_firmware_version_with_dot in
     * src/main/res/values/strings.xml, read from the working directory).
     */
    public HomeControllerStandIn(File ftpRoot) {
        this(ftpRoot, bundledFirmwareVersion());
    }

    public HomeControllerStandIn(File ftpRoot, String firmwareVersion) {
        this.ftpRoot = ftpRoot;
        this.firmwareVersion = firmwareVersion;
        users.put("01", "admin     ");
        users.put("02", "standard  ");
        users.put("03", "guest     ");
        users.put("04", "technical ");
    }

    /** Runs the stand-in until the process is killed; optional argument: the FTP root directory. */
    public static void main(String[] args) throws Exception {
        File root = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("hc-ftp").toFile();
        final HomeControllerStandIn hc = new HomeControllerStandIn(root);
        hc.setVerbose(true);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                hc.stop();
            }
        }));
        hc.start();
        System.out.println("HC stand-in on " + HOST + ", FTP root " + root.getAbsolutePath());
        new CountDownLatch(1).await();
    }

    public void start() throws IOException {
        running = true;
        linked = false;
        ftpRoot.mkdirs();
        copyProvisioning();
        ConfigurationCommands.writeQosReport(this);
        startFtp();
        if (!onLan)
            return;

        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(HOST, PORT));
        connections = Executors.newFixedThreadPool(4);
        acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "hc-accept");
        acceptor.start();

        udp = new DatagramSocket(new InetSocketAddress(HOST, 0));
        announcer = Executors.newSingleThreadScheduledExecutor();
        announcer.scheduleAtFixedRate(new Runnable() {
            boolean first = true;

            @Override
            public void run() {
                announce(first);
                first = false;
            }
        }, 0, 500, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        running = false;
        if (announcer != null)
            announcer.shutdownNow();
        if (udp != null)
            udp.close();
        close(server);
        for (Socket app : apps)
            close(app);
        if (connections != null)
            connections.shutdownNow();
        try {
            if (acceptor != null)
                acceptor.join(2000);
            if (connections != null)
                connections.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (ftp != null)
            ftp.stop();
    }

    /**
     * Off the phone's LAN (set before start) the controller neither announces itself on UDP nor takes
     * the TCP link, so the app reaches it only through the cloud ({@link #answer}); its FTP stays up.
     */
    public void setOnLan(boolean onLan) {
        this.onLan = onLan;
    }

    /**
     * Answers a packet relayed by the cloud instead of the TCP link: the reply packet, or null when
     * the controller does not answer.
     */
    public synchronized String answer(String text) {
        if (!running)
            return null; // a controller that is off answers nothing
        record("HC <- " + text);
        JsonObject request;
        try {
            request = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        String cmd = field(request, "cmd");
        Object data = reply(cmd, request);
        if (data == null)
            return null;
        String packet = packet(field(request, "sid"), field(request, "bad"), field(request, "sad"), cmd, data);
        record("HC -> " + packet);
        return packet;
    }

    /** Prints every packet as "HC <- ..." / "HC -> ..." when on. */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void setFirmwareVersion(String version) {
        this.firmwareVersion = version;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setOwner(String name, String phone) {
        this.ownerName = name;
        this.ownerPhone = phone;
    }

    public void setClientLicences(int count) {
        this.clientLicences = count;
    }

    /** Sets the password of this user id ("01".."04"), as the app sends it (padded to 12). */
    public synchronized void setPassword(String userId, String password) {
        passwords.put(userId, String.format("%-12s", password));
    }

    /** Issues a licence for this controller: the number that 8051 accepts, enabling the named feature ("DU" ...). */
    public synchronized void issueLicence(String name, String number) {
        issuedLicences.put(number, name);
    }

    /** Registers a phone with this app UUID and user name. */
    public synchronized void registerPhone(String uuid, String name) {
        phones.put(uuid, String.format("%-30s", name));
    }

    /** The name a phone is registered under (trimmed), or null when this app UUID is not registered. */
    public synchronized String getPhoneName(String uuid) {
        String name = phones.get(uuid);
        return name == null ? null : name.trim();
    }

    /** The password the controller holds for this user id ("01".."04"), or null. */
    public String getPassword(String userId) {
        synchronized (this) {
            return passwords.get(userId);
        }
    }

    /** Another phone has changed the controller's configuration: its provision version (8011) is now this. */
    public synchronized void setProvisionVersion(String version) {
        this.provisionVersion = version;
    }

    /** The door unit as the controller relays it: its rings, its registration, its list. */
    public DoorUnitCommands doorUnit() {
        for (Commands group : commands)
            if (group instanceof DoorUnitCommands)
                return (DoorUnitCommands) group;
        return null;
    }

    /**
     * Sends a packet the controller raises by itself (bell ring, 1000, status 8004, alerts ...) to every
     * connected app, and through the cloud that relays for it, on its WAMP topic.
     */
    public void push(String packetJson) {
        for (Socket app : apps)
            send(app, packetJson);
        CloudStandIn relay = cloud;
        if (relay != null)
            relay.publish(packetJson);
    }

    /**
     * Every packet in order: "HC <- " received, "HC -> " sent; FTP transfers as "HC <- ftp STOR name"
     * and "HC -> ftp RETR name"; the UDP announcement once, as "HC -> udp ...".
     */
    public List<String> getPacketLog() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    private void record(String line) {
        synchronized (log) {
            log.add(line);
        }
        if (verbose)
            System.out.println(line);
    }

    // ---- UDP: the announcement the app's UDPMessenger turns into box_ip

    private void announce(boolean first) {
        if (linked)
            return; // a controller announces itself until a phone has linked to it
        Map<String, String> packet = new LinkedHashMap<>();
        packet.put("sid", "9000");
        packet.put("sad", "000");
        packet.put("data", HOST);
        String text = gson.toJson(packet);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        try {
            udp.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(HOST), PORT));
            if (first)
                record("HC -> udp " + text + " (every 500 ms until a phone links)");
        } catch (IOException e) {
            // the next announcement tries again
        }
    }

    // ---- TCP: the app's link

    private void accept() {
        while (running) {
            try {
                final Socket app = server.accept();
                apps.add(app);
                linked = true;
                connections.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(app);
                    }
                });
            } catch (IOException e) {
                // closed by stop(), or a failed accept
            }
        }
    }

    /** Cuts the stream into top-level {...} packets; text outside braces is a raw frame (audio control). */
    private void serve(Socket app) {
        try {
            Reader in = new InputStreamReader(app.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder packet = new StringBuilder();
            StringBuilder raw = new StringBuilder();
            int depth = 0;
            boolean inString = false;
            boolean escaped = false;
            char[] buffer = new char[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                for (int i = 0; i < n; i++) {
                    char c = buffer[i];
                    if (depth == 0) {
                        if (c == '{') {
                            rawFrame(raw);
                            depth = 1;
                            packet.append(c);
                        } else if (!Character.isWhitespace(c)) {
                            raw.append(c);
                        }
                        continue;
                    }
                    packet.append(c);
                    if (inString) {
                        if (escaped)
                            escaped = false;
                        else if (c == '\\')
                            escaped = true;
                        else if (c == '"')
                            inString = false;
                    } else if (c == '"') {
                        inString = true;
                    } else if (c == '{') {
                        depth++;
                    } else if (c == '}' && --depth == 0) {
                        handle(app, packet.toString());
                        packet.setLength(0);
                    }
                }
                rawFrame(raw);
            }
        } catch (IOException e) {
            // link closed
        } finally {
            apps.remove(app);
            close(app);
        }
    }

    private void rawFrame(StringBuilder raw) {
        if (raw.length() > 0) {
            record("HC <- " + raw);
            raw.setLength(0);
        }
    }

    private synchronized void handle(Socket app, String text) {
        record("HC <- " + text);
        JsonObject request;
        try {
            request = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String cmd = field(request, "cmd");
        Object data = reply(cmd, request);
        if (data != null)
            send(app, packet(field(request, "sid"), field(request, "bad"), field(request, "sad"), cmd, data));
        // a phone that logs in is told where the door unit is
        if ("8208".equals(cmd) && "0".equals(data))
            send(app, packet("9000", "0100", "001", "8216", map("01", twelveDigits(doorUnitIp))));
    }

    /** The reply's data (a String or a Map), or null when the controller does not answer. */
    private Object reply(String cmd, JsonObject request) {
        switch (cmd) {
            case "8208":
                return authenticate(field(request, "data"));
            case "8015":
                return firmwareVersion;
            case "8013": {
                // the firmware file has been uploaded; take the version it announces
                Map<String, String> data = new LinkedHashMap<>(data(request));
                firmwareVersion = data.get("03");
                data.put("02", "0");
                return data;
            }
            case "8011":
                return provisionVersion;
            case "8004":
                return slaveStatus(field(request, "bad"), field(request, "sad"));
            case "8231":
                return map("01", currentUser, "02", users.get(currentUser));
            case "8206": {
                Map<String, String> data = new LinkedHashMap<>();
                for (Map.Entry<String, String> user : users.entrySet()) {
                    data.put(key(data.size() + 1), user.getKey());
                    data.put(key(data.size() + 1), user.getValue());
                }
                return data;
            }
            case "7001":
                return profileList();
            default:
                for (Commands group : commands) {
                    Object data = group.reply(cmd, request);
                    if (data != null)
                        return data;
                }
                return null;
        }
    }

    /**
     * The phone authentication 8208, from the phone's app UUID: "0" a registered phone (login), "1" a
     * phone unknown to a controller that has its owner (register this phone), "2" a new controller,
     * no phone registered yet (provision it, register the owner).
     */
    private String authenticate(String uuid) {
        if (phones.containsKey(uuid))
            return "0";
        return phones.isEmpty() ? "2" : "1";
    }

    /** 01 active profile, 02 DO (32, port 64 last), 03 DI (16, port 1 last), 04 AO (4 x 3 digits, port 152 last), 05 AI (2 x 3). */
    private Object slaveStatus(String bad, String sad) {
        String slave = bad + ":" + sad;
        if (!slaves().contains(slave))
            return null;
        int[] values = ports.get(slave);
        if (values == null) {
            values = new int[256];
            ports.put(slave, values);
        }
        return map("01", String.format("%02d", activeProfile),
                "02", digits(values, 95, 64),
                "03", digits(values, 16, 1),
                "04", groups(values, 155, 152),
                "05", groups(values, 129, 128));
    }

    /** The value of a port of a slave ("0200", "001"): DI 1-16 and DO 64-95 0/1, AO 152-155 0-100. */
    public synchronized int getPort(String bad, String sad, int port) {
        int[] values = ports.get(bad + ":" + sad);
        return values == null ? 0 : values[port];
    }

    /** A port changes at the slave itself (a wall switch, a sensor): the controller reports the slave's status 8004. */
    public synchronized void changePort(String bad, String sad, int port, int value) {
        int[] values = ports.get(bad + ":" + sad);
        if (values == null) {
            values = new int[256];
            ports.put(bad + ":" + sad, values);
        }
        values[port] = value;
        pushStatus(bad, sad);
    }

    /** The user id ("01".."04") the phone has switched to, as 8231 reports it. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Sends the slave's status 8004 to every linked app, as the controller does when a port of it changes. */
    void pushStatus(String bad, String sad) {
        Object data = slaveStatus(bad, sad);
        if (data != null)
            push(packet("9000", bad, sad, "8004", data));
    }

    private static String digits(int[] values, int from, int to) {
        StringBuilder text = new StringBuilder();
        for (int port = from; port >= to; port--)
            text.append(values[port] != 0 ? '1' : '0');
        return text.toString();
    }

    private static String groups(int[] values, int from, int to) {
        StringBuilder text = new StringBuilder();
        for (int port = from; port >= to; port--)
            text.append(String.format("%03d", values[port]));
        return text.toString();
    }

    /** The slaves ("bad:sad") of the Port_prov.txt in the FTP root, read the way the app reads bus and slave lines. */
    Set<String> slaves() {
        Set<String> slaves = new HashSet<>();
        try {
            String bus = "";
            for (String line : Files.readAllLines(new File(ftpRoot, PROVISION_FILE).toPath(), StandardCharsets.UTF_8)) {
                if (line.contains("^"))
                    break;
                if (!(line.contains(",") || line.contains(";") || line.contains(".") || line.contains(">")))
                    continue;
                String trimmed = line.substring(0, line.length() - 1);
                if (trimmed.startsWith("B") && trimmed.length() == 8)
                    bus = trimmed;
                if (trimmed.contains("-") && trimmed.length() == 6 && bus.length() == 8)
                    slaves.add(bus.substring(4) + ":" + trimmed.substring(3));
            }
        } catch (IOException e) {
            // no provisioning, no slaves
        }
        return slaves;
    }

    /** The profiles the app uploaded (Profile_info.txt: {"01":"01","02":"Reaching Home",...}), or "1" when none. */
    private Object profileList() {
        File file = new File(ftpRoot, PROFILE_FILE);
        if (!file.exists())
            return "1";
        try {
            Map<String, String> profiles = gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, String>>() {}.getType());
            return profiles == null || profiles.isEmpty() ? "1" : profiles;
        } catch (IOException | RuntimeException e) {
            return "1";
        }
    }

    private void send(Socket app, String packet) {
        try {
            OutputStream out = app.getOutputStream();
            synchronized (app) {
                out.write(packet.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            record("HC -> " + packet);
        } catch (IOException e) {
            close(app);
        }
    }

    private String packet(String sid, String bad, String sad, String cmd, Object data) {
        Map<String, Object> packet = new LinkedHashMap<>();
        packet.put("sid", sid);
        packet.put("bad", bad);
        packet.put("sad", sad);
        packet.put("cmd", cmd);
        packet.put("data", data);
        return gson.toJson(packet);
    }

    static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    static String key(int n) {
        return String.format("%02d", n);
    }

    static String field(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    static Map<String, String> data(JsonObject request) {
        Map<String, String> data = new LinkedHashMap<>();
        JsonElement value = request.get("data");
        if (value != null && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet())
                data.put(entry.getKey(), entry.getValue().getAsString());
        }
        return data;
    }

    /** "127.0.0.1" as the app reads it back: "127000000001". */
    private static String twelveDigits(String ip) {
        StringBuilder text = new StringBuilder();
        for (String part : ip.split("\\."))
            text.append(String.format("%03d", Integer.parseInt(part)));
        return text.toString();
    }

    private static void close(java.io.Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }

    // ---- FTP: the files the app downloads and uploads ("/" of an anonymous login)

    private void copyProvisioning() throws IOException {
        File target = new File(ftpRoot, PROVISION_FILE);
        if (target.exists())
            return;
        InputStream in = HomeControllerStandIn.class.getResourceAsStream(PROVISION_FILE);
        if (in == null)
            in = new FileInputStream("stubs/standin/" + PROVISION_FILE);
        try {
            Files.copy(in, target.toPath());
        } finally {
            in.close();
        }
    }

    private void startFtp() throws IOException {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(HOST);
        listener.setPort(FTP_PORT);
        DataConnectionConfigurationFactory dataConnection = new DataConnectionConfigurationFactory();
        dataConnection.setPassiveAddress(HOST);
        dataConnection.setPassiveExternalAddress(HOST);
        listener.setDataConnectionConfiguration(dataConnection.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());

        ConnectionConfigFactory connection = new ConnectionConfigFactory();
        connection.setAnonymousLoginEnabled(true);
        factory.setConnectionConfig(connection.createConnectionConfig());

        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(ftpRoot.getAbsolutePath());
        anonymous.setAuthorities(Arrays.<Authority>asList(new WritePermission(), new ConcurrentLoginPermission(0, 0)));

        Map<String, Ftplet> ftplets = new LinkedHashMap<>();
        ftplets.put("log", new DefaultFtplet() {
            @Override
            public FtpletResult onUploadStart(FtpSession session, FtpRequest request) {
                ConfigurationCommands.holdProfileData(HomeControllerStandIn.this, request.getArgument());
                return FtpletResult.DEFAULT;
            }

            @Override
            public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) {
                record("HC <- ftp STOR " + request.getArgument());
                return FtpletResult.DEFAULT;
            }

            @Override
            public FtpletResult onDownloadEnd(FtpSession session, FtpRequest request) {
                record("HC -> ftp RETR " + request.getArgument());
                return FtpletResult.DEFAULT;
            }
        });
        factory.setFtplets(ftplets);
        try {
            factory.getUserManager().save(anonymous);
            ftp = factory.createServer();
            ftp.start();
        } catch (FtpException e) {
            throw new IOException(e);
        }
    }

    private static String bundledFirmwareVersion() {
        try {
            String xml = new String(Files.readAllBytes(new File("src/main/res/values/strings.xml").toPath()), StandardCharsets.UTF_8);
            Matcher matcher = Pattern.compile("<string name=\"latest_firmware_version_with_dot\"[^>]*>([^<]*)</string>").matcher(xml);
            return matcher.find() ? matcher.group(1) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
