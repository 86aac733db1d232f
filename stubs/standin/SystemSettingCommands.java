// Part of the home-controller stand-in (a device): the commands of the system settings (jobs J46-J54).
package standin;

import com.google.gson.JsonObject;

/** The controller's answers to the commands of the system settings (jobs J46-J54). */
class SystemSettingCommands implements Commands {

    private final HomeControllerStandIn hc;

    SystemSettingCommands(HomeControllerStandIn hc) {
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
