// Part of the home-controller stand-in (a device): the commands of the general settings.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The controller's answers to the commands of the general settings. The firmware
 * version that About asks for (8015) is answered by the controller itself.
 */
class GeneralSettingCommands implements Commands {

    private final HomeControllerStandIn hc;

    GeneralSettingCommands(HomeControllerStandIn hc) {
        this.hc = hc;
    }

    @Override
    public Object reply(String cmd, JsonObject request) {
        switch (cmd) {
            case "8213":
                return resetPassword(request.getAsJsonObject("data"));
            default:
                return null;
        }
    }

    /**
     * Forgotten password: 01 user name (as the user list 8206 gives it), 02 licence number, 03 new
     * password. "0" when the licence is this controller's and the user exists, else "1" (the app
     * takes anything but "0" as not changed).
     */
    private String resetPassword(JsonObject data) {
        String name = text(data, "01");
        String licence = text(data, "02");
        String password = text(data, "03");
        if (!hc.licence.equals(licence))
            return "1";
        for (Map.Entry<String, String> user : hc.users.entrySet()) {
            if (user.getValue().trim().equalsIgnoreCase(name.trim())) {
                hc.passwords.put(user.getKey(), password);
                return "0";
            }
        }
        return "1";
    }

    private static String text(JsonObject data, String key) {
        JsonElement value = data == null ? null : data.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }
}
