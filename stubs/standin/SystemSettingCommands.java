// Part of the home-controller stand-in (a device): the commands of the system settings.
package standin;

import static standin.HomeControllerStandIn.key;
import static standin.HomeControllerStandIn.field;
import static standin.HomeControllerStandIn.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The controller's answers to the commands of the system settings: user passwords,
 * its clock, its licences, the registered phones, the curtain travel times and economy-mode
 * temperatures of its provisioning, and the health of its modules. The door units (8241, 8242,
 * 8212/8217 answered by 8215) are DoorUnitCommands'; the firmware upgrade (J48: 8015, 8013) is
 * answered by the controller itself.
 */
class SystemSettingCommands implements Commands {

    // the controller's clock as the app reads and sets it
    private static final String CLOCK_FORMAT = "ddMMyyHHmmss";
    // the clock of a controller that has never been set starts here
    private static final String CLOCK_START = "010120000000";
    // device type of a curtain in the provisioning ("<rr>050-nnn-]ppp-]qqq")
    private static final String CURTAIN = "050";
    private static final String CURTAIN_TIME = "030";
    private static final String ECONOMY_TEMPERATURE = "24";
    private static final String HARDWARE_VERSION = "1.0";
    private static final String SLAVE_FIRMWARE_VERSION = "1.0.0";

    private final HomeControllerStandIn hc;
    // controller time minus host time
    private long clockOffset;
    // travel time in seconds ("001".."100") by curtain "slave:port"
    private final Map<String, String> curtainTimes = new LinkedHashMap<>();
    // economy-mode temperature ("18".."30") by room id
    private final Map<String, String> economyTemperatures = new LinkedHashMap<>();

    SystemSettingCommands(HomeControllerStandIn hc) {
        this.hc = hc;
        clockOffset = parseClock(CLOCK_START).getTime() - System.currentTimeMillis();
    }

    @Override
    public Object reply(String cmd, JsonObject request) {
        switch (cmd) {
            case "8204":
                return changePassword(data(request, "01"), data(request, "02"), data(request, "03"));
            case "8103":
                return new SimpleDateFormat(CLOCK_FORMAT).format(new Date(System.currentTimeMillis() + clockOffset));
            case "8102":
                return setClock(data(request, "02"));
            case "8058":
                return licenceList();
            case "8051":
                return addLicence(field(request, "data"));
            case "8210":
                return phoneList();
            case "8211":
                return unregisterPhone(field(request, "data"));
            case "8028":
                return curtainList();
            case "8027":
                return setCurtainTime(field(request, "sad"), data(request, "01"), data(request, "02"));
            case "7016":
                return economyList();
            case "7015":
                return setEconomyTemperature(data(request, "01"), data(request, "02"));
            case "8016":
                return health();
            default:
                return null;
        }
    }

    /** 01 user name (as the user list 8206 gives it), 02 current and 03 new password (padded to 12): "0" changed, "2" wrong current password, "1" no such user. */
    private String changePassword(String name, String current, String password) {
        for (Map.Entry<String, String> user : hc.users.entrySet()) {
            if (user.getValue().trim().equalsIgnoreCase(name.trim())) {
                if (!current.equals(hc.passwords.get(user.getKey())))
                    return "2";
                hc.passwords.put(user.getKey(), password);
                return "0";
            }
        }
        return "1";
    }

    /** 02 the new time as ddMMyyHHmmss: "1" set, "0" not a time. */
    private String setClock(String time) {
        Date date = time.length() == CLOCK_FORMAT.length() ? parseClock(time) : null;
        if (date == null)
            return "0";
        clockOffset = date.getTime() - System.currentTimeMillis();
        return "1";
    }

    private static Date parseClock(String time) {
        SimpleDateFormat format = new SimpleDateFormat(CLOCK_FORMAT);
        format.setLenient(false);
        try {
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Pairs name, licence number: the controller's own ("HC"), then those added with 8051. */
    private Map<String, String> licenceList() {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("01", "HC");
        data.put("02", hc.licence);
        for (Map.Entry<String, String> licence : hc.licences.entrySet()) {
            data.put(key(data.size() + 1), licence.getKey());
            data.put(key(data.size() + 1), licence.getValue());
        }
        return data;
    }

    /** A licence number the maker issued for this controller enables its feature: "0"; any other number "1". */
    private String addLicence(String number) {
        String name = hc.issuedLicences.get(number);
        if (name == null)
            return "1";
        hc.licences.put(name, number);
        return "0";
    }

    /** Pairs app UUID, user name of the registered phones. */
    private Map<String, String> phoneList() {
        Map<String, String> data = new LinkedHashMap<>();
        for (Map.Entry<String, String> phone : hc.phones.entrySet()) {
            data.put(key(data.size() + 1), phone.getKey());
            data.put(key(data.size() + 1), phone.getValue());
        }
        return data;
    }

    /** Unregisters the phone of this user name: "0" done, "1" no such phone. */
    private String unregisterPhone(String name) {
        for (Map.Entry<String, String> phone : hc.phones.entrySet()) {
            if (phone.getValue().trim().equals(name.trim())) {
                hc.phones.remove(phone.getKey());
                return "0";
            }
        }
        return "1";
    }

    /** Triples slave, port, travel time of every curtain of the provisioning. */
    private Map<String, String> curtainList() {
        Map<String, String> data = new LinkedHashMap<>();
        for (String curtain : curtains()) {
            String[] slavePort = curtain.split(":");
            data.put(key(data.size() + 1), slavePort[0]);
            data.put(key(data.size() + 1), slavePort[1]);
            data.put(key(data.size() + 1), curtainTime(curtain));
        }
        return data;
    }

    /**
     * Sets the travel time ("001".."100" seconds) of the curtain on this slave and port. The reply
     * echoes port and time; for a port that is no curtain, or a time out of range, it gives the time
     * the controller keeps (none for no curtain).
     */
    private Map<String, String> setCurtainTime(String slave, String port, String time) {
        String curtain = slave + ":" + port;
        if (!curtains().contains(curtain))
            return map("01", port, "02", "");
        if (time.matches("\\d{3}") && Integer.parseInt(time) >= 1 && Integer.parseInt(time) <= 100)
            curtainTimes.put(curtain, time);
        return map("01", port, "02", curtainTime(curtain));
    }

    private String curtainTime(String curtain) {
        String time = curtainTimes.get(curtain);
        return time != null ? time : CURTAIN_TIME;
    }

    /** Pairs room id, economy-mode temperature of every room of the provisioning. */
    private Map<String, String> economyList() {
        Map<String, String> data = new LinkedHashMap<>();
        for (String room : rooms()) {
            data.put(key(data.size() + 1), room);
            data.put(key(data.size() + 1), economyTemperature(room));
        }
        return data;
    }

    /** Sets a room's temperature ("18".."30"); the reply gives room and the temperature kept (none for an unknown room). */
    private Map<String, String> setEconomyTemperature(String room, String temperature) {
        if (!rooms().contains(room))
            return map("01", room, "02", "");
        if (temperature.matches("\\d{2}") && Integer.parseInt(temperature) >= 18 && Integer.parseInt(temperature) <= 30)
            economyTemperatures.put(room, temperature);
        return map("01", room, "02", economyTemperature(room));
    }

    private String economyTemperature(String room) {
        String temperature = economyTemperatures.get(room);
        return temperature != null ? temperature : ECONOMY_TEMPERATURE;
    }

    /**
     * Blocks of ten keys per module, seven used: bus address, hardware version, firmware version,
     * slave address, serial number, state (1 active) and health (4 normal). The controller itself
     * ("INDUS") first at 01, then each slave of its provisioning at 11, 21 ...
     */
    private Map<String, String> health() {
        Map<String, String> data = new LinkedHashMap<>();
        module(data, 1, "0100", hc.firmwareVersion, "000", hc.serial);
        int first = 11;
        for (String slave : provisioning().keySet()) {
            String[] busSlave = slave.split(":");
            module(data, first, busSlave[0], SLAVE_FIRMWARE_VERSION, busSlave[1], "SL" + busSlave[0] + busSlave[1] + "00000");
            first += 10;
        }
        return data;
    }

    private static void module(Map<String, String> data, int first, String bus, String firmware, String slave, String serial) {
        String[] values = {bus, HARDWARE_VERSION, firmware, slave, serial, "1", "4"};
        for (int i = 0; i < values.length; i++)
            data.put(key(first + i), values[i]);
    }

    // ---- the controller's provisioning (Port_prov.txt in its FTP root)

    /** Curtains as "slave:port1", in provisioning order. */
    private List<String> curtains() {
        List<String> curtains = new ArrayList<>();
        for (Map.Entry<String, List<String>> slave : provisioning().entrySet()) {
            String sad = slave.getKey().split(":")[1];
            for (String device : slave.getValue()) {
                String[] parts = device.substring(device.indexOf('>') + 1).split("-");
                if (parts[0].equals(CURTAIN) && parts.length > 2 && parts[2].length() >= 4)
                    curtains.add(sad + ":" + parts[2].substring(1, 4));
            }
        }
        return curtains;
    }

    /** The room ids that devices are placed in, in provisioning order. */
    private List<String> rooms() {
        List<String> rooms = new ArrayList<>();
        for (List<String> devices : provisioning().values()) {
            for (String device : devices) {
                String room = device.substring(1, device.indexOf('>'));
                if (!rooms.contains(room))
                    rooms.add(room);
            }
        }
        return rooms;
    }

    /** Device lines ("<rr>ttt-nnn-port...", without the trailing comma) by slave ("bus:sad"), in file order. */
    private Map<String, List<String>> provisioning() {
        Map<String, List<String>> slaves = new LinkedHashMap<>();
        try {
            String bus = "";
            List<String> devices = null;
            for (String line : Files.readAllLines(new File(hc.ftpRoot, "Port_prov.txt").toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("^"))
                    break;
                String trimmed = line.endsWith(",") ? line.substring(0, line.length() - 1) : line;
                if (trimmed.startsWith("B") && trimmed.length() == 8) {
                    bus = trimmed;
                } else if (trimmed.contains("-") && trimmed.length() == 6 && bus.length() == 8) {
                    devices = new ArrayList<>();
                    slaves.put(bus.substring(4) + ":" + trimmed.substring(3), devices);
                } else if (devices != null && trimmed.startsWith("<") && trimmed.indexOf('>') == 3) {
                    devices.add(trimmed);
                }
            }
        } catch (IOException e) {
            // no provisioning, no modules
        }
        return slaves;
    }

    private static String data(JsonObject request, String key) {
        JsonElement data = request.get("data");
        return data != null && data.isJsonObject() ? field(data.getAsJsonObject(), key) : "";
    }
}
