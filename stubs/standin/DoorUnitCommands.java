// Part of the home-controller stand-in (a device): the commands of the door unit through the controller.
package standin;

import static standin.HomeControllerStandIn.field;
import static standin.HomeControllerStandIn.map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The controller's answers to the commands of the door unit through the controller,
 * and the door unit's events it relays to the phones: a ring, a call taken elsewhere, a door unit
 * asking to be registered. It keeps the door units registered with it (at most {@link #CAPACITY}).
 */
public class DoorUnitCommands implements Commands {

    /** Door units a controller takes. */
    static final int CAPACITY = 2;
    /** The door unit that came with the controller. */
    static final String FIRST_DOOR_UNIT = "16HDU2100001";

    private final HomeControllerStandIn hc;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String> doorUnits = new ArrayList<>();

    DoorUnitCommands(HomeControllerStandIn hc) {
        this.hc = hc;
        doorUnits.add(FIRST_DOOR_UNIT);
    }

    @Override
    public Object reply(String cmd, JsonObject request) {
        switch (cmd) {
            case "8240":
                return map("01", "0", "02", hc.licence, "03", hc.ownerName, "04", hc.ownerPhone, "05", hc.serial);
            case "8212":
            case "8217":
                register(cmd, request);
                return null;
            case "8241":
                return doorUnitList();
            case "8242":
                return doorUnits.remove(field(request, "data")) ? "0" : "1";
            default:
                // 1000 call status, 1001/1002 preview: relayed to the door unit, nothing comes back
                return null;
        }
    }

    /** The door unit rings: the controller relays the bell (1000, 02 = 001) to the phones. */
    public void ring() {
        push("9001", "1000", map("01", "1", "02", "001"));
    }

    /** Another phone has taken the call: the controller tells the others (1000, 02 = 002). */
    public void answeredElsewhere() {
        push("9001", "1000", map("01", "2", "02", "002"));
    }

    /**
     * A door unit with this serial number has joined the controller's network and asks to be
     * registered: 8217 when it needs a licence, else 8212; data is its serial number.
     */
    public void detectDoorUnit(String serial, boolean needsLicence) {
        push("9000", needsLicence ? "8217" : "8212", serial);
    }

    /** The serial numbers of the door units registered with the controller. */
    public synchronized List<String> getDoorUnits() {
        return new ArrayList<>(doorUnits);
    }

    /**
     * A registration: 01 serial number, 02 admin password (8212: padded to 12), 03 a licence the
     * maker issued for a door unit ("DU", 8217).
     * The result goes out as 8215: 02 "0" registered, else "1" with 03 = 1 wrong password, 2 licence
     * invalid, 3 both, 4 no room for another door unit. A bare "1" (the phone refused it) is only kept.
     */
    private synchronized void register(String cmd, JsonObject request) {
        JsonElement value = request.get("data");
        if (value == null || !value.isJsonObject())
            return;
        JsonObject data = value.getAsJsonObject();
        String serial = field(data, "01");
        String admin = hc.passwords.get("01");
        boolean passwordOk = admin != null && admin.trim().equals(field(data, "02").trim());
        boolean licenceOk = !"8217".equals(cmd) || "DU".equals(hc.issuedLicences.get(field(data, "03")));
        String reason = null;
        if (!passwordOk && !licenceOk)
            reason = "3";
        else if (!licenceOk)
            reason = "2";
        else if (!passwordOk)
            reason = "1";
        else if (!doorUnits.contains(serial) && doorUnits.size() >= CAPACITY)
            reason = "4";
        if (reason == null) {
            if (!doorUnits.contains(serial))
                doorUnits.add(serial);
            push("9000", "8215", map("01", serial, "02", "0"));
        } else {
            push("9000", "8215", map("01", serial, "02", "1", "03", reason));
        }
    }

    /** 01 how many, then the serial numbers from 02. */
    private synchronized Map<String, String> doorUnitList() {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("01", String.format("%02d", doorUnits.size()));
        for (String serial : doorUnits)
            data.put(String.format("%02d", data.size() + 1), serial);
        return data;
    }

    private void push(String sid, String cmd, Object data) {
        Map<String, Object> packet = new LinkedHashMap<>();
        packet.put("sid", sid);
        packet.put("bad", "0100");
        packet.put("sad", "001");
        packet.put("cmd", cmd);
        packet.put("data", data);
        hc.push(gson.toJson(packet));
    }
}
