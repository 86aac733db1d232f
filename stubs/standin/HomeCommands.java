// Part of the home-controller stand-in (a device): the commands of the home screen: rooms, gadgets, profiles, users, notifications.
package standin;

import static standin.HomeControllerStandIn.data;
import static standin.HomeControllerStandIn.field;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The controller's answers to the commands of the home screen: rooms, gadgets, profiles, users, notifications.
 * A port command changes the slave's ports and the controller then sends the slave's status 8004; the Lutron bridge and the
 * LG air-conditioner gateway behind the controller keep their own state (the LG gateway answers every command with its
 * status 12); a profile activation sets the profile number of the following 8004.
 */
class HomeCommands implements Commands {

    private static final String BLANK_PASSWORD = String.format("%-12s", "");

    private final HomeControllerStandIn hc;
    private final Gson gson = new Gson();
    // Lutron levels (0-100) by bus and port ("0200" + "012")
    private final Map<String, Integer> lutron = new HashMap<>();
    // LG units by bus and unit ("0200" + "001"): 01 power, 02 temperature, 03 fan, 04 mode, 05 swing, 06 vent
    private final Map<String, Map<String, String>> lgUnits = new HashMap<>();
    // the phone (UUID) where the admin is logged in, or null
    private String adminPhone;

    HomeCommands(HomeControllerStandIn hc) {
        this.hc = hc;
    }

    @Override
    public Object reply(String cmd, JsonObject request) {
        String bad = field(request, "bad");
        String sad = field(request, "sad");
        switch (cmd) {
            case "2000":
            case "2001":
                return setPort(bad, sad, field(request, "data"), 64, 95, "2000".equals(cmd) ? 1 : 0);
            case "1000":
            case "1001":
                if (!"9000".equals(field(request, "sid")))
                    return null; // the door unit's 1000 (sid 9001) is not a port
                return setPort(bad, sad, field(request, "data"), 1, 16, "1000".equals(cmd) ? 1 : 0);
            case "4002":
                return setAnalogOutput(bad, sad, data(request));
            case "01":
            case "02":
            case "03":
            case "05":
            case "07":
            case "08":
                if (("01".equals(cmd) || "02".equals(cmd)) && "000".equals(sad) && "101".equals(softDevice(bad, field(request, "data"))))
                    return switchLutron(cmd, bad, field(request, "data"));
                if ("101".equals(softDevice(bad, sad)) && "03".equals(cmd))
                    return dimLutron(bad, sad, data(request));
                if ("152".equals(softDevice(bad, sad)))
                    return setLgUnit(cmd, bad, sad, field(request, "data"));
                return null;
            case "7000":
                return "FF".equals(sad) ? activateProfile(data(request).get("02")) : null;
            case "8229":
                return switchUser(data(request));
            case "8230":
                return logout(field(request, "data"));
            default:
                return null;
        }
    }

    /** A digital port on/off: the port ("064") must be one of the slave's ports from..to; no answer otherwise. */
    private Object setPort(String bad, String sad, String port, int from, int to, int value) {
        int[] values = ports(bad, sad);
        int number = number(port);
        if (values == null || number < from || number > to)
            return null;
        values[number] = value;
        hc.pushStatus(bad, sad);
        return port;
    }

    /** 4002 {01: port 152-155, 02: 10|08|05|03|00 tenths}: the port takes 0-100; other values are refused (no answer). */
    private Object setAnalogOutput(String bad, String sad, Map<String, String> data) {
        int[] values = ports(bad, sad);
        int port = number(data.get("01"));
        int tenths = number(data.get("02"));
        if (values == null || port < 152 || port > 155 || tenths < 0 || tenths > 10)
            return null;
        values[port] = tenths * 10;
        hc.pushStatus(bad, sad);
        return data;
    }

    /** Lutron 03 {01: port, 02: level 0-100} (sad = port): answered {01: port, 02: level}; other levels are refused (no answer). */
    private Object dimLutron(String bad, String port, Map<String, String> data) {
        int level = number(data.get("02"));
        if (level < 0 || level > 100 || !port.equals(data.get("01")))
            return null;
        lutron.put(bad + port, level);
        return lutronLevel(port, level);
    }

    /** Lutron on 01 / off 02 (sad 000, data = port): the bridge reports the new level in a 04 {01: port, 02: level}. */
    private Object switchLutron(String cmd, String bad, String port) {
        int level = "01".equals(cmd) ? 100 : 0;
        lutron.put(bad + port, level);
        Map<String, Object> packet = new LinkedHashMap<>();
        packet.put("sid", "9000");
        packet.put("bad", bad);
        packet.put("sad", port);
        packet.put("cmd", "04");
        packet.put("data", lutronLevel(port, level));
        hc.push(gson.toJson(packet));
        return null;
    }

    private static Map<String, String> lutronLevel(String port, int level) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("01", port);
        reply.put("02", String.valueOf(level));
        return reply;
    }

    /** LG unit (sad = unit): 01 on, 02 off, 03 temperature 18-30, 05 fan 01-04, 07 mode 01-05, 08 swing 0/1; answered by a 12. */
    private Object setLgUnit(String cmd, String bad, String unit, String value) {
        Map<String, String> state = lgUnits.get(bad + unit);
        if (state == null) {
            state = new LinkedHashMap<>();
            state.put("01", "0");
            state.put("02", "24");
            state.put("03", "1");
            state.put("04", "1");
            state.put("05", "0");
            state.put("06", "0");
            lgUnits.put(bad + unit, state);
        }
        int number = number(value);
        switch (cmd) {
            case "01":
            case "02":
                state.put("01", "01".equals(cmd) ? "1" : "0");
                break;
            case "03":
                if (number < 18 || number > 30)
                    return null;
                state.put("02", String.valueOf(number));
                break;
            case "05":
                if (number < 1 || number > 4)
                    return null;
                state.put("03", String.valueOf(number));
                break;
            case "07":
                if (number < 1 || number > 5)
                    return null;
                state.put("04", String.valueOf(number));
                break;
            default:
                if (number < 0 || number > 1)
                    return null;
                state.put("05", String.valueOf(number));
                break;
        }
        Map<String, Object> packet = new LinkedHashMap<>();
        packet.put("sid", "9000");
        packet.put("bad", bad);
        packet.put("sad", unit);
        packet.put("cmd", "12");
        packet.put("data", state);
        hc.push(gson.toJson(packet));
        return null;
    }

    /** 7000 {01: 240, 02: profile}: a profile of Profile_info.txt becomes active (every slave reports it); answered {01: active}. */
    private Object activateProfile(String profile) {
        int number = number(profile);
        if (profileNames().containsKey(String.format("%02d", number))) {
            hc.activeProfile = number;
            for (String slave : hc.slaves()) {
                String[] badSad = slave.split(":");
                hc.pushStatus(badSad[0], badSad[1]);
            }
        }
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("01", String.format("%02d", hc.activeProfile));
        return reply;
    }

    /** 8229 {01: UUID, 02: name, 03: password (12)}: "0" done, "1" admin logged in on another phone, "2" wrong password, "3" no such user. */
    private Object switchUser(Map<String, String> data) {
        String name = data.get("02") == null ? "" : data.get("02").trim();
        String userId = null;
        for (Map.Entry<String, String> user : hc.users.entrySet()) {
            if (user.getValue().trim().equalsIgnoreCase(name))
                userId = user.getKey();
        }
        if (userId == null)
            return "3";
        String password = hc.passwords.get(userId);
        if (!(password == null ? BLANK_PASSWORD : password).equals(data.get("03")))
            return "2";
        String phone = data.get("01");
        if ("01".equals(userId) && adminPhone != null && !adminPhone.equals(phone))
            return "1";
        if ("01".equals(userId))
            adminPhone = phone;
        hc.currentUser = userId;
        return "0";
    }

    /** 8230 (data UUID): "0" back to the phone's default user, "1" when no user was switched to. */
    private Object logout(String phone) {
        if (HomeControllerStandIn.DEFAULT_USER.equals(hc.currentUser))
            return "1";
        if (phone.equals(adminPhone))
            adminPhone = null;
        hc.currentUser = HomeControllerStandIn.DEFAULT_USER;
        return "0";
    }

    /** The port values of a provisioned slave, or null. */
    private int[] ports(String bad, String sad) {
        String slave = bad + ":" + sad;
        if (!hc.slaves().contains(slave))
            return null;
        int[] values = hc.ports.get(slave);
        if (values == null) {
            values = new int[256];
            hc.ports.put(slave, values);
        }
        return values;
    }

    /** The device id of the soft-output device ('"' port) at this bus and port in Port_prov.txt, or null. */
    private String softDevice(String bad, String port) {
        try {
            String bus = "";
            for (String line : Files.readAllLines(new File(hc.ftpRoot, "Port_prov.txt").toPath(), StandardCharsets.UTF_8)) {
                if (line.contains("^"))
                    break;
                if (line.startsWith("B") && line.length() == 9)
                    bus = line.substring(4, 8);
                // <rr>ddd-nnn-"ppp,
                if (line.startsWith("<") && line.length() >= 17 && line.charAt(12) == '"'
                        && bus.equals(bad) && line.substring(13, 16).equals(port))
                    return line.substring(4, 7);
            }
        } catch (IOException e) {
            // no provisioning, no devices
        }
        return null;
    }

    /** The profiles of Profile_info.txt by number ("01" -> name), empty when none were uploaded. */
    private Map<String, String> profileNames() {
        Map<String, String> names = new HashMap<>();
        File file = new File(hc.ftpRoot, "Profile_info.txt");
        if (!file.exists())
            return names;
        try {
            JsonObject profiles = gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), JsonObject.class);
            // pairs: id under an odd key, name under the next
            for (int key = 1; profiles != null && profiles.has(String.format("%02d", key)); key += 2)
                names.put(String.format("%02d", number(profiles.get(String.format("%02d", key)).getAsString())),
                        profiles.has(String.format("%02d", key + 1)) ? profiles.get(String.format("%02d", key + 1)).getAsString() : "");
        } catch (IOException | RuntimeException e) {
            // unreadable: no profiles
        }
        return names;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
