// Part of the home-controller stand-in (a device): the commands of registration (jobs J10-J15).
package standin;

import com.google.gson.JsonObject;

/** The controller's answers to the commands of registration (jobs J10-J15). */
class RegistrationCommands implements Commands {

    private final HomeControllerStandIn hc;

    RegistrationCommands(HomeControllerStandIn hc) {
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
