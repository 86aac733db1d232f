// Part of the home-controller stand-in (a device): the commands of registration.
package standin;

import static standin.HomeControllerStandIn.data;
import static standin.HomeControllerStandIn.field;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The controller's answers to the commands of registration: the check of its serial
 * and licence numbers, the owner's users and passwords of a new system, and the phones registered
 * under its client licence. Provisioning (8014, 8012) is answered by ConfigurationCommands, the
 * list of registered phones and their removal (8210, 8211) by SystemSettingCommands.
 */
class RegistrationCommands implements Commands {

    // the user types a controller holds (admin, standard, guest, technical)
    private static final int MAX_USERS = 4;

    private final HomeControllerStandIn hc;

    RegistrationCommands(HomeControllerStandIn hc) {
        this.hc = hc;
    }

    @Override
    public Object reply(String cmd, JsonObject request) {
        switch (cmd) {
            case "8228":
                return verifyOrRegisterSystem(data(request));
            case "8202":
                return createUser(data(request));
            case "8200":
                return registerPhone(data(request));
            case "8234":
                return field(request, "data").equals(hc.passwords.get("01")) ? "0" : "1";
            default:
                return null;
        }
    }

    /**
     * 01 "1": serial 02 and licence 03 checked, reply 02 "0" both match, "1" serial does not, "2"
     * licence does not. 01 "2": the owner registers the new system with its admin 02 and standard
     * 03 passwords, name 04, phone 05, email 06; reply of two entries.
     */
    private Map<String, String> verifyOrRegisterSystem(Map<String, String> data) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("01", data.get("01"));
        if ("2".equals(data.get("01"))) {
            hc.passwords.put("01", data.get("02"));
            hc.passwords.put("02", data.get("03"));
            hc.setOwner(data.get("04"), data.get("05"));
            reply.put("02", "0");
        } else {
            reply.put("02", check(data.get("02"), data.get("03")));
        }
        return reply;
    }

    private String check(String serial, String licence) {
        if (!hc.serial.equals(serial))
            return "1";
        return hc.licence.equals(licence) ? "0" : "2";
    }

    /** 02 type name (padded to 10), 03 password (padded to 12): sets a user's password, "1" when no user can be added. */
    private String createUser(Map<String, String> data) {
        String name = data.get("02");
        for (Map.Entry<String, String> user : hc.users.entrySet()) {
            if (user.getValue().trim().equals(name.trim())) {
                hc.passwords.put(user.getKey(), data.get("03"));
                return "0";
            }
        }
        if (hc.users.size() >= MAX_USERS)
            return "1";
        String id = String.format("%02d", hc.users.size() + 1);
        hc.users.put(id, name);
        hc.passwords.put(id, data.get("03"));
        return "0";
    }

    /**
     * Registration of a phone: 01 type, 02 app UUID, 03 name (padded to 30), 04 phone; "0" done, "1"
     * every client licence is taken, "2" another phone has this name.
     */
    private Object registerPhone(Map<String, String> data) {
        String uuid = data.get("02");
        String name = data.get("03");
        for (Map.Entry<String, String> phone : hc.phones.entrySet()) {
            if (!phone.getKey().equals(uuid) && phone.getValue().trim().equalsIgnoreCase(name.trim()))
                return "2";
        }
        if (!hc.phones.containsKey(uuid) && hc.phones.size() >= hc.clientLicences)
            return "1";
        hc.phones.put(uuid, name);
        return "0";
    }
}
