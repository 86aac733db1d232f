// Part of the home-controller stand-in (a device): the commands of the system configuration settings (jobs J55-J62).
package standin;

import com.google.gson.JsonObject;

/** The controller's answers to the commands of the system configuration settings (jobs J55-J62). */
class ConfigurationCommands implements Commands {

    private final HomeControllerStandIn hc;

    ConfigurationCommands(HomeControllerStandIn hc) {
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
