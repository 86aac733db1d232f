// Part of the home-controller stand-in (a device): the commands of the general settings (jobs J39-J45).
package standin;

import com.google.gson.JsonObject;

/** The controller's answers to the commands of the general settings (jobs J39-J45). */
class GeneralSettingCommands implements Commands {

    private final HomeControllerStandIn hc;

    GeneralSettingCommands(HomeControllerStandIn hc) {
        this.hc = hc;
    }

    @Override
    public Object reply(String cmd, JsonObject request) {
        switch (cmd) {
            default:
                return null;
        }
    }
}
