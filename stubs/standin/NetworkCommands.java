// Part of the home-controller stand-in (a device): the commands of the network and door-unit settings.
package standin;

import static standin.HomeControllerStandIn.data;
import static standin.HomeControllerStandIn.field;
import static standin.HomeControllerStandIn.map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The controller's answers to the commands of the network and door-unit settings.
 * It keeps its own network settings and, for the door unit it relays to (sid 9001), the door
 * unit's network settings and keypad users; the door unit takes a restart passcode of 8 digits.
 * Addresses are kept as the app writes them ("192.168.001.020"); "01" is "1" for DHCP, "0" for
 * static.
 */
class NetworkCommands implements Commands {

    // the door unit answers every change of its keypad users with its user list, under this command
    private static final String USER_LIST_REPLY = "9209";
    // replies to the reads a screen sends as it opens, and user lists, come back after a device's reply time
    private static final long READ_MILLIS = 200;

    private final HomeControllerStandIn hc;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final ScheduledExecutorService replies = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "hc-network-replies");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Map<String, String> network = settings("127.000.000.001");
    private final Map<String, String> doorUnitNetwork = settings("127.000.000.002");
    // keypad users in order: id, name, pin, status ("0" enabled, "1" disabled, as 9209/9210 send it)
    private final List<String[]> keypadUsers = new ArrayList<>();
    private int lastUserId = 1;

    NetworkCommands(HomeControllerStandIn hc) {
        this.hc = hc;
        // the door unit's own user (id 1) cannot be deleted
        keypadUsers.add(new String[]{"1", "master", "1234", "0"});
    }

    @Override
    public Object reply(String cmd, JsonObject request) {
        Map<String, String> data = data(request);
        switch (cmd) {
            case "8008":
                later(request, cmd, new LinkedHashMap<>(network));
                return null;
            case "8005":
                return save(network, data);
            case "8227":
                later(request, cmd, new LinkedHashMap<>(doorUnitNetwork));
                return null;
            case "9216":
                return save(doorUnitNetwork, data);
            case "9214":
                return "R";
            case "9215": {
                // the door unit's keypad has digits only
                String code = data.get("01");
                return map("01", code != null && code.matches("\\d{8}") ? "S" : "F");
            }
            case "9212":
                later(request, USER_LIST_REPLY, userList());
                return null;
            case "9209":
                if (user(data.get("01")) != null)
                    return map("01", data.get("01"), "02", "E");
                keypadUsers.add(new String[]{String.valueOf(++lastUserId), data.get("01"), data.get("02"), data.get("03")});
                return userList();
            case "9210": {
                String[] user = user(data.get("01"));
                if (user == null)
                    return map("01", data.get("01"), "02", "F");
                user[2] = data.get("02");
                user[3] = data.get("03");
                later(request, USER_LIST_REPLY, userList());
                return null;
            }
            case "9211": {
                String[] user = user(data.get("01"));
                if (user == null || "1".equals(user[0]))
                    return map("01", data.get("01"), "02", "F");
                keypadUsers.remove(user);
                return map("01", data.get("01"), "02", "S");
            }
            default:
                return null;
        }
    }

    /** DHCP keeps the addresses the unit has; static takes the four the app sends. */
    private static Map<String, String> save(Map<String, String> settings, Map<String, String> data) {
        if ("1".equals(data.get("01"))) {
            settings.put("01", "1");
        } else {
            for (String key : new String[]{"01", "02", "03", "04", "05"})
                settings.put(key, data.get(key));
        }
        return settings;
    }

    private String[] user(String name) {
        for (String[] user : keypadUsers) {
            if (user[1].equals(name))
                return user;
        }
        return null;
    }

    /** The users as the app reads them: 01 id, 02 name, 03 pin, 04 "1" enabled or "0" disabled. */
    private List<Map<String, String>> userList() {
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] user : keypadUsers)
            list.add(map("01", user[0], "02", user[1], "03", user[2], "04", "0".equals(user[3]) ? "1" : "0"));
        return list;
    }

    /** Sends a reply with this command and data after a device's reply time. */
    private void later(JsonObject request, String cmd, Object data) {
        Map<String, Object> packet = new LinkedHashMap<>();
        packet.put("sid", field(request, "sid"));
        packet.put("bad", field(request, "bad"));
        packet.put("sad", field(request, "sad"));
        packet.put("cmd", cmd);
        packet.put("data", data);
        final String text = gson.toJson(packet);
        replies.schedule(new Runnable() {
            @Override
            public void run() {
                hc.push(text);
            }
        }, READ_MILLIS, TimeUnit.MILLISECONDS);
    }

    private static Map<String, String> settings(String ip) {
        return map("01", "0", "02", ip, "03", "255.000.000.000", "04", "127.000.000.001", "05", "127.000.000.001");
    }
}
